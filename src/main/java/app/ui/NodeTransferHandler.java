/*
 * Drag-and-drop handler for the device tree. As a source it offers the selected device node only
 * when that node is a container, otherwise null. As a target it accepts data of objectFlavor
 * dropped onto a container device node and asks the project manager to link that data, as a
 * CommObject, to the node.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import app.configtree.CommObject;
import app.configtree.DeviceNode;
import app.ui2.ObjectTransferHandler;

final class NodeTransferHandler extends ObjectTransferHandler
{
	NodeTransferHandler(MainWindow controller, DataFlavor flavor, DataFlavor objectFlavor)
	{
		super(flavor);
		this.controller = controller;
		this.objectFlavor = objectFlavor;
	}

	@Override
	protected Object createData()
	{
		DeviceNode node;

		node = (DeviceNode)controller.deviceTree.getSelectionPath().getLastPathComponent();
		if (node.isContainer())
		{
			return node;
		}
		return null;
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support)
	{
		TreePath path;
		JTree.DropLocation dropLocation;
		Object obj;

		// Only real drops are accepted, not clipboard pastes.
		if (!support.isDrop())
		{
			return false;
		}
		if (!support.isDataFlavorSupported(this.objectFlavor))
		{
			return false;
		}
		// The cast assumes the drop target is a JTree, whose drop location carries a tree path.
		dropLocation = (JTree.DropLocation)support.getDropLocation();
		if ((path = dropLocation.getPath()) == null)
		{
			return false;
		}
		obj = path.getLastPathComponent();
		if (!(obj instanceof DeviceNode) || !((DeviceNode)obj).isContainer())
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support)
	{
		TreePath path;
		DeviceNode target;
		Object data;

		// The check is repeated so a drop never links to a missing or non-container target.
		if (!canImport(support))
		{
			return false;
		}
		path = ((JTree.DropLocation)support.getDropLocation()).getPath();
		target = (DeviceNode)path.getLastPathComponent();
		// Any failure reading or linking the data, including a failed cast to CommObject, reports
		// the drop as rejected instead of throwing.
		try
		{
			data = support.getTransferable().getTransferData(this.objectFlavor);
			this.controller.projectManager.linkObjects(target, (CommObject)data);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private MainWindow controller;
	private DataFlavor objectFlavor;
}

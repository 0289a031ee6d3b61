/*
 * Handles drag and drop within the project tree. A drag exports the selected node only when it is
 * a CommObject; a drop links the dragged DeviceNode under the CommObject it lands on, through the
 * project manager.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import app.configtree.CommObject;
import app.configtree.DeviceNode;
import app.ui2.ObjectTransferHandler;

final class ProjectTreeTransferHandler extends ObjectTransferHandler
{
	private DataFlavor nodeFlavor;
	private MainWindow editor;

	ProjectTreeTransferHandler(MainWindow editor, DataFlavor flavor, DataFlavor nodeFlavor)
	{
		super(flavor);

		this.editor = editor;
		this.nodeFlavor = nodeFlavor;
	}

	@Override
	protected final Object createData()
	{
		Object obj;
		// Relies on a selection path being present; any node that is not a CommObject yields null,
		// so nothing is exported.
		if ((obj=this.editor.projectTree.getSelectionPath().getLastPathComponent()) instanceof CommObject)
			return obj;
		else
			return null;
	}

	@Override
	public final boolean canImport(TransferHandler.TransferSupport support)
	{
		// Rejects paste and other non-drop transfers, data lacking the node flavor, and drops onto
		// empty space or onto any node that is not a CommObject.
		if (!support.isDrop())
			return false;
		if (!support.isDataFlavorSupported(this.nodeFlavor))
			return false;

		JTree.DropLocation dropLocation;
		TreePath path;

		dropLocation = (JTree.DropLocation)support.getDropLocation();
		if ((path = dropLocation.getPath()) != null)
		{
			if (path.getLastPathComponent() instanceof CommObject)
				return true;
		}

		return false;
	}

	@Override
	public final boolean importData(TransferHandler.TransferSupport support)
	{
		// Rechecks the same conditions, so the casts of the drop target below only see a
		// CommObject path.
		if (!canImport(support))
			return false;

		CommObject newParent;
		DeviceNode oldChild;
		JTree.DropLocation dropLocation;
		TreePath path;

		dropLocation = (JTree.DropLocation)support.getDropLocation();
		newParent = (CommObject)((path = dropLocation.getPath()).getLastPathComponent());

		try
		{
			// A dropped object that is not a DeviceNode, an unreadable transfer or a failure while
			// linking all end up in the catch and report false.
			oldChild = (DeviceNode)support.getTransferable().getTransferData(this.nodeFlavor);
			this.editor.projectManager.linkObjects(oldChild, newParent);
			return true;
		}
		catch (Exception e) { return false; }
	}
}

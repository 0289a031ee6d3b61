/*
 * Action that copies the node selected in the controller's device tree through the controller; it
 * does nothing when that tree has no selection.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import app.configtree.DeviceNode;

final class DeviceNodeCopyAction extends AbstractAction
{
	DeviceNodeCopyAction(MainWindow controller, String text, Icon icon)
	{
		super(text, icon);
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TreePath selPath;

		// The cast requires the device tree to hold DeviceNode objects.
		if ((selPath = controller.deviceTree.getSelectionPath()) != null)
		{
			controller.copyDeviceNode((DeviceNode)selPath.getLastPathComponent());
		}
	}

	private MainWindow controller;
}

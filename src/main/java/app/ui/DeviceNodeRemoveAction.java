/*
 * Action that asks the controller to remove the node selected in the device tree and does nothing
 * without a selection; it is built without text or icon.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import app.configtree.DeviceNode;

final class DeviceNodeRemoveAction extends AbstractAction
{
	DeviceNodeRemoveAction(MainWindow controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TreePath selPath;

		if ((selPath = controller.deviceTree.getSelectionPath()) != null)
		{
			controller.removeDeviceNode((DeviceNode)selPath.getLastPathComponent());
		}
	}

	private MainWindow controller;
}

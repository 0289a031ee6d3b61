/*
 * Action that hands the selected device node to the controller's createDeviceNode and does nothing
 * when the device tree has no selection; it takes a text label but no icon.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import app.configtree.DeviceNode;

final class DeviceNodeEditAction extends AbstractAction
{
	DeviceNodeEditAction(MainWindow controller, String text)
	{
		super(text);
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TreePath selPath;

		if ((selPath = controller.deviceTree.getSelectionPath()) != null)
		{
			controller.createDeviceNode((DeviceNode)selPath.getLastPathComponent());
		}
	}

	private MainWindow controller;
}

/*
 * Dispatches menu events by their action command to the controller method for programming,
 * physical addresses, install login or firmware.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuActionListener implements ActionListener
{
	MenuActionListener(MainWindow controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String cmd;

		cmd = e.getActionCommand();
		// Commands must match exactly; an unmatched command is ignored, and a null command throws
		// because equals is called on it.
		if (cmd.equals("menu.program.program"))
		{
			this.controller.programProject();
		}
		else if (cmd.equals("menu.program.physical_address"))
		{
			this.controller.assignPhysicalAddresses();
		}
		else if (cmd.equals("menu.program.install_login"))
		{
			this.controller.uploadInstallLogin();
		}
		else if (cmd.equals("menu.program.firmware"))
		{
			this.controller.programFirmware();
		}
	}

	private MainWindow controller;
}

/*
 * Opens a chooser dialog over the main window for the component's icon set and, unless cancelled,
 * sets the selected entry as the icon parameter's value.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.ui.MainWindow;
import settings.ProjectManager;
import ui.chooser.ChooserDialog;

final class IconChooserListener implements ActionListener {

	private ParameterIcon icon;
	private IconComponent component;

	IconChooserListener(IconComponent c, ParameterIcon icon) {
		component = c;
		this.icon = icon;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ProjectManager pm = ProjectManager.getInstance();
		MainWindow mw = pm.getWindow();
		ChooserDialog cd = new ChooserDialog(mw, component.iconSet);
		cd.showDialog();
		if (!cd.isCancelled()) {
			// The selection goes through setValue, so the change trigger can still veto it.
			icon.setValue(cd.getSelected());
		}
	}
}

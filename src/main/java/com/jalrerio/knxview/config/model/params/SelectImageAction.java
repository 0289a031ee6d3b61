/*
 * Lets the user pick a background image sized to the platform's image width and height, with the
 * component's panel as dialog parent, and sets it as the parameter value.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.jalrerio.knxview.config.util.Background;
import com.jalrerio.knxview.config.util.BackgroundChooser;
import platform.Platform;
import settings.ProjectManager;

final class SelectImageAction extends AbstractAction {

    private ExternalImageComponent component;

    SelectImageAction(ExternalImageComponent c, String name) {
		super(name);
		component = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        Platform platform = ProjectManager.getInstance().getProjectModel().getPlatform();
        Background bg = BackgroundChooser.chooseImage(component.panel, platform.getImageWidth(), platform.getImageHeight());
        // A null result leaves the value unchanged.
        if (bg != null) {
            component.parameter.setValue(bg);
		}
	}
}

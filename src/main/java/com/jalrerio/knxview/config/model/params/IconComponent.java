/*
 * Shows an icon parameter as a button showing the current icon from the definition's icon set, or
 * from "components" when none is named; clicks open the chooser.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

import app.ui.ConfigHolder;
import platform.Platform;

final class IconComponent extends ParameterComponent {

	final ConfigHolder iconSet;
	private final JButton button;

	IconComponent(ParameterIcon param) {
		super(param);
		String ic = param.definition.getIconSet();
		if (ic == null) {
			ic = "components";
		}
		iconSet = Platform.getIconSet(ic);
		button = new JButton();
		button.setMargin(new Insets(4, 4, 4, 4));
		button.addActionListener(new IconChooserListener(this, param));
	}

	@Override
	public final JComponent getComponent() {
		return button;
	}

	@Override
	public final void setValue(Object value) {
		// The value's string form is first resolved through the platform; a resolved name becomes
		// the lookup key, otherwise the value itself is used, and an absent entry leaves the
		// button without an icon.
		String n = Platform.resolveIconName(value.toString());
		if (n != null) {
			value = n;
		}
		Icon i = (Icon) iconSet.getEntries().get(value);
		button.setIcon(i);
	}
}

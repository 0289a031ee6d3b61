/*
 * Presents a parameter as one button captioned with the translated info text of its definition;
 * clicks go to ButtonClickListener, which runs the parameter's change trigger.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import app.i18n.Localization;

final class ButtonComponent extends ParameterComponent {

	private final JPanel panel;

	public ButtonComponent(AbstractParameter param) {
		super(param);
		String caption = param.definition.getInfo();
		JButton button = new JButton(Localization.translate(caption));
		button.addActionListener(new ButtonClickListener(this));
		button.setMargin(new Insets(3, 12, 3, 12));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// Placing the button at WEST keeps it at its preferred width instead of stretching across
		// the panel.
		panel.add(button, BorderLayout.WEST);
	}

    @Override
    public final JComponent getComponent() {
		return panel;
	}
}

/*
 * Shows a parameter as a non-editable label with a span of five.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import app.ui.Icons;

final class LabelComponent extends ParameterComponent {

	private final JLabel label;

	LabelComponent(AbstractParameter param) {
		super(param);
		// A non-null value is first tried as a cached icon key, falling back to plain text; with
		// no value the definition's label is shown, and the "warning" format turns the text red.
		String text = (String) param.getValue();
		if (text != null) {
			ImageIcon icon = Icons.getCachedIcon(text);
			label = (icon != null) ? new JLabel(icon, JLabel.LEFT) : new JLabel(text);
		} else {
			label = new JLabel(param.definition.getLabel());
		}
		if ("warning".equals(param.definition.getFormat())) {
			label.setForeground(Color.red);
		}
	}

	@Override
	public final JComponent getComponent() {
		return label;
	}

	@Override
	public final int getSpan() {
		return 5;
	}
}

/*
 * Displays a bit-size parameter in a disabled text field with a white background, so the value can
 * be read but not typed into.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTextField;

import app.configtree.BitSizeValue;
import app.i18n.Localization;

final class BitSizeComponent extends ParameterComponent {

	private JTextField textField;

	public BitSizeComponent(ParameterBitSize param) {
		super(param);
		textField = new JTextField();
		textField.setEnabled(false);
		textField.setBackground(Color.white);
	}

	@Override
	public final JComponent getComponent() {
		return textField;
	}

	@Override
	public final void setValue(Object value) {
		BitSizeValue sv = (BitSizeValue) value;
		String s = null;
		// A null value clears the text; a byte-sized value is shown as a localized byte count, any
		// other as a bit count.
		if (sv == null) {
			s = "";
		} else if (sv.isByteSized()) {
			s = Localization.format("bitSize.bytes", Integer.valueOf(sv.getBytes()));
		} else {
			s = Localization.format("bitSize.bits", Integer.valueOf(sv.getBits()));
		}
		textField.setText(s);
	}
}

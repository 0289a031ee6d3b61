/*
 * Binds a boolean parameter to a check box whose toggle action writes the new state back, while
 * setValue and setReadOnly mirror the parameter onto the box.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

final class BooleanComponent extends ParameterComponent {

	/**
	 * Package-visible so BooleanToggleAction can read the box state.
	 */
	JCheckBox checkBox;
	private Action action;

	public BooleanComponent(ParameterBoolean param) {
		super(param);
		action = new BooleanToggleAction(this);
		checkBox = new JCheckBox(action);
	}

	@Override
	public final JComponent getComponent() {
		return checkBox;
	}

	@Override
	public final void setValue(Object value) {
		checkBox.setSelected(((Boolean) value).booleanValue());
	}

	@Override
	public final void setReadOnly(boolean readOnly) {
		checkBox.setEnabled(!readOnly);
	}
}

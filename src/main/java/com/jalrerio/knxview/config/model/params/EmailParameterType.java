/*
 * Edits an email parameter through an email-formatted text field with an optional length limit.
 */
package com.jalrerio.knxview.config.model.params;

import knx.model.parse.ParameterDef;
import ui.format.BaseFormattedField;
import ui.format.EmailField;

final class EmailParameterType extends TextParameterEditor {

	public EmailParameterType(ParameterEmail param) {
		super(param);
	}

	@Override
	protected final BaseFormattedField createModel(ParameterDef def) {
		Double d = def.getMax();
		// A missing max is passed as -1; otherwise the max is truncated, so 64.9 gives 64.
		int max = (d == null) ? -1 : ((int) d.doubleValue());
		return new EmailField(max);
	}
}

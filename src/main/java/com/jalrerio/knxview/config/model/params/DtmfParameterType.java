/*
 * Edits a DTMF parameter through an address-formatted text field whose length limit comes from the
 * definition's max.
 */
package com.jalrerio.knxview.config.model.params;

import knx.model.parse.ParameterDef;
import ui.format.AddressField;
import ui.format.BaseFormattedField;

final class DtmfParameterType extends TextParameterEditor {

	DtmfParameterType(ParameterDtmf param) {
		super(param);
	}

	@Override
	protected final BaseFormattedField createModel(ParameterDef def) {
		Double d = def.getMax();
        // With no max the limit is 10; a fractional max is truncated, so 12.7 gives 12.
        double max = (d == null) ? 10 : d.doubleValue();
        return new AddressField((int) max);
	}
}

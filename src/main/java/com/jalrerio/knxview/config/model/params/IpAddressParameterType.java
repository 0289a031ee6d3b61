/*
 * Edits an IP address parameter through an address-formatted text field built with no arguments,
 * so the definition's limits are not applied.
 */
package com.jalrerio.knxview.config.model.params;

import knx.model.parse.ParameterDef;
import ui.format.AddressField;
import ui.format.BaseFormattedField;

final class IpAddressParameterType extends TextParameterEditor {

	public IpAddressParameterType(ParameterIpAddress param) {
		super(param);
	}

	@Override
	protected final BaseFormattedField createModel(ParameterDef parameter) {
		return new AddressField();
	}
}

/*
 * Text parameter whose component is a DtmfParameterType editor.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterDtmf extends ParameterText {

	public final ParameterComponent createComponent() {
		return new DtmfParameterType(this);
	}
}

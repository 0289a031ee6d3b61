package com.jalrerio.knxview.config.model.params;

/**
 * Parameter that is shown as a label.
 * 
 */
public class ParameterComment extends AbstractParameter {

	@Override
	protected final ParameterComponent createComponent() {
		// The value is shown by a label component rather than an editor.
		return new LabelComponent(this);
	}
}

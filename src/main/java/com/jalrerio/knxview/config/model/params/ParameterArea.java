package com.jalrerio.knxview.config.model.params;

import app.areaeditor.StyledShape;

/**
 * Parameter for edit area shapes.
 * 
 */
public class ParameterArea extends AbstractParameter {

	
	/**
	 * @return The area editor component
	 */
	public final ParameterComponent createComponent() {
		return new AreaEditorComponent(this);
	}

	/**
	 * @return A new shape
	 */
	@Override
	protected final Object createDefaultValue() {
		// Each call returns a new StyledShape, so defaults are never shared between parameters.
		return new StyledShape();
	}
}

package com.jalrerio.knxview.config.model.params;

/**
 * A select parameter whose options are nodes.
 * 
 */
public class ParameterNodeSelect extends ParameterSelect {

	@Override
	public final ParameterComponent createComponent() {
		// Options must be ConfigNode objects, as the renderer casts them.
		return new NodeSelectEditor(this);
	}
}

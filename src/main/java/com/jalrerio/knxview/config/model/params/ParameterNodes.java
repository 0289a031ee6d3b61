package com.jalrerio.knxview.config.model.params;

/**
 * Parameter table with sections
 * 
 */
class ParameterNodes extends AbstractParameter {

	/**
	 * @return The table of nodes
	 */
	public final ParameterComponent createComponent() {
		// The owner decides whether the rows are devices or sections.
		return new NodesTablePanel(this);
	}
}

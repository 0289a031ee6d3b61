package com.jalrerio.knxview.config.model.params;

/**
 * Parameter edited as a table of links.
 * When the data type is addresses, a row can
 * be set as the sending one.
 * 
 */
public class ParameterLinks extends AbstractParameter {

	@Override
	public final ParameterComponent createComponent() {
		// The owner must implement LinkRowSource, as the link table reads its rows from it.
		return new LinkTablePanel(this);
	}
}

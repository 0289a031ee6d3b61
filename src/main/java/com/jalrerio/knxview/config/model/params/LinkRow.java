package com.jalrerio.knxview.config.model.params;

import app.configtree.ConfigNode;

/**
 * Descriptor for a link table row
 * 
 */
public interface LinkRow {
	
	/**
	 * @return The row title
	 */
	public String getLabel();
	
	/**
	 * @return The row value
	 */
	public String getValue();
	
	/**
	 * @return The node of the row
	 */
	public ConfigNode getParameter();
}

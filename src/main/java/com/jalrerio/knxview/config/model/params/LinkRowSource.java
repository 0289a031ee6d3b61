package com.jalrerio.knxview.config.model.params;

import java.util.List;

/**
 * Interface an object must implement to act as data source for a linking table
 * 
 */
public interface LinkRowSource {
	
	/**
	 * @return All available rows
	 */
	public List getRows();
	
	/**
	 * Called with a row the user deleted from the table
	 * 
	 * @param row
	 */
	public void removeRow(LinkRow row);
	
	/**
	 * @return The row class used for dragging rows, or null if rows cannot be dragged
	 */
	public Class getRowClass();
}

/*
 * Interface for editors that take a value, a read-only flag and an option list.
 */
package com.jalrerio.knxview.config.model.params;

import java.util.List;

public interface ValueEditor {

	public void setValue(Object value);
	public void setReadOnly(boolean readOnly);
	public void setOptions(List options);
}

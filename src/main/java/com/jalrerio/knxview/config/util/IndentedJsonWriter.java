package com.jalrerio.knxview.config.util;

import json.JsonWriter;

/**
 * A JSON writer that indents with tabs.
 */
public class IndentedJsonWriter extends JsonWriter {

	@Override
	protected String indentUnit() {
		return "\t";
	}
}

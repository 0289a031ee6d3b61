package com.jalrerio.knxview.config.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Filters for the streams a project is read from.
 */
public final class StreamFilters {

	private StreamFilters() {
	}

	/** Buffers the stream. */
	public static InputStream wrap(InputStream in) {
		return new BufferedInputStream(in);
	}
}

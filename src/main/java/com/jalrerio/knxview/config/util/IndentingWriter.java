package com.jalrerio.knxview.config.util;

import java.io.BufferedWriter;
import java.io.Writer;

/**
 * The writer an indented project is written through; it buffers, so the
 * text reaches the wrapped writer on flush.
 */
public final class IndentingWriter {

	private IndentingWriter() {
	}

	public static Writer wrap(Writer out) {
		return new BufferedWriter(out);
	}
}

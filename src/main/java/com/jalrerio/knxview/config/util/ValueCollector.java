package com.jalrerio.knxview.config.util;

/**
 * The context an expression is evaluated in.
 */
public interface ValueCollector {

	/** A value of the owning node: {@code %name}. */
	Object getProperty(String name);

	/** A project-wide value: {@code $name}. */
	Object getVariable(String name);

	/** A program setting: {@code @global:name}. */
	Object getGlobal(String name);
}

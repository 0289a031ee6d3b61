/*
 * Maps parameter type names to AbstractParameter subclasses loaded by class name, and builds a
 * parameter from a definition by instantiating the class registered for its type and calling init.
 */
package com.jalrerio.knxview.config.model.params;

import java.util.HashMap;
import java.util.Map;

import app.configtree.ConfigNode;
import knx.model.parse.ParameterDef;

public final class ParameterRegistry {

	private Map types = new HashMap();

	public ParameterRegistry() {
	}

	public final void register(String name, String clazz) {
		try {
			Class c = Class.forName(clazz);
			if (!AbstractParameter.class.isAssignableFrom(c)) {
				// This exception is caught below and rethrown as "Cannot load class", with it as
				// the cause.
				throw new IllegalArgumentException("Invalid parameter class ");
			}
			// Registering a name again replaces the earlier class.
			types.put(name, c);
		} catch (Exception x) {
			throw new IllegalArgumentException("Cannot load class", x);
		}
	}

	public final boolean isRegistered(String ptype) {
		return types.containsKey(ptype);
	}

	public final AbstractParameter create(ConfigNode owner, ParameterDef def) {
		String ptype = def.getType();
		Class pc = (Class) types.get(ptype);
		if (pc == null) {
			throw new IllegalArgumentException("Unknown parameter type: " + ptype);
		}
		try {
			// Needs an accessible no-argument constructor; any failure, including one thrown
			// inside init, becomes an IllegalArgumentException naming the type.
			AbstractParameter p = (AbstractParameter) pc.newInstance();
			p.init(owner, def);
			return p;
		} catch (Exception x) {
			throw new IllegalArgumentException("Error instantiating parameter type '" + ptype + "': " + x, x);
		}
	}
}

/*
 * Fetches a named property from the ValueCollector on each evaluation and prints in the %name form
 * that the parser reads.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class PropertyExpr implements Expression {
	
	private String name;
	
	public PropertyExpr (String name) {
		this.name = name;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		return collector.getProperty (name);
	}
	
	@Override
	public final String toString () {
		return ("%" + name);
	}
}

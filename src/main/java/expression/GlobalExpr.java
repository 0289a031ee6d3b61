/*
 * Looks up a named global in the ValueCollector on each evaluation and prints in the @global:name
 * form that the parser reads.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class GlobalExpr implements Expression {
	
	private String name;
	
	public GlobalExpr (String name) {
		this.name = name;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		return collector.getGlobal (name);
	}
	
	@Override
	public final String toString () {
		return ("@global:" + name);
	}
}

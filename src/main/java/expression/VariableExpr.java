/*
 * Fetches a named variable from the ValueCollector on each evaluation and prints in the $name form
 * that the parser reads.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class VariableExpr implements Expression {
	
	private String name;
	
	public VariableExpr (String name) {
		this.name = name;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		return collector.getVariable (name);
	}
	
	@Override
	public final String toString () {
		return ("$" + name);
	}
}

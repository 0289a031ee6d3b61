/*
 * Holds a fixed value that every evaluation returns unchanged; the parser reuses the shared NULL,
 * TRUE and FALSE instances for those keywords and wraps any other bare word as a string constant.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class ConstExpr implements Expression {
	
	public static final Expression NULL = new ConstExpr (null);
	public static final Expression TRUE = new ConstExpr (true);
	public static final Expression FALSE = new ConstExpr (false);
	
	private Object value;
	
	public ConstExpr (Object obj) {
		this.value = obj;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		return this.value;
	}
	
	@Override
	public final String toString () {
		return value == null ? "null" : value.toString ();
	}
}

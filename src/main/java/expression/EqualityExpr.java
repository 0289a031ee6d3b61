/*
 * Evaluates == or != between two sub-expressions with LicenseKey.looseEquals, so values of mixed
 * types are coerced before comparing; the equal flag selects the operator.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class EqualityExpr implements Expression {
	
	private Expression left;
	private Expression right;
	private boolean equal;
	
	public EqualityExpr (Expression left, Expression right, boolean equal) {
		this.left = left;
		this.right = right;
		this.equal = equal;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		boolean result;
		Object o1 = left.evaluate (collector);
		Object o2 = right.evaluate (collector);
		result = LicenseKey.looseEquals (o1, o2);
		// For != the flag is false, so the result is inverted: if looseEquals returns true, this
		// gives true == false, which is false.
		return (this.equal == result);
	}
	
	@Override
	public final String toString () {
		return ("(" + left + (equal ? "==" : "!=") + right + ")");
	}
}

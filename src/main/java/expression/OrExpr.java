/*
 * Evaluates a short-circuit logical OR, returning true as soon as the left side converts to true
 * with LicenseKey.toBoolean; otherwise the result is the right side's boolean value.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class OrExpr implements Expression {
	
	private Expression left;
	private Expression right;
	
	public OrExpr (Expression left, Expression right) {
		this.left = left;
		this.right = right;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		boolean b1 = LicenseKey.toBoolean (left.evaluate (collector));
		if (b1) {
			return true;
		}
		boolean b2 = LicenseKey.toBoolean (right.evaluate (collector));
		return (b2);
	}
	
	@Override
	public final String toString () {
		return ("(" + left + "||" + right + ")");
	}
}

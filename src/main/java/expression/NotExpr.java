/*
 * Negates the boolean form of its operand, so a null value or any text other than true yields
 * true; the result is always a Boolean.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class NotExpr implements Expression {
	
	private Expression operand;
	
	public NotExpr (Expression operand) {
		this.operand = operand;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		return !LicenseKey.toBoolean (this.operand.evaluate (collector));
	}
	
	@Override
	public final String toString () {
		return ("!(" + operand + ")");
	}
}

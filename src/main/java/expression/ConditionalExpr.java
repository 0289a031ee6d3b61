/*
 * Evaluates a ternary choice: the condition goes through LicenseKey.toBoolean, so null or any text
 * other than true picks the false branch, and only the chosen branch is evaluated.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class ConditionalExpr implements Expression {
	
	private Expression condition;
	private Expression whenTrue;
	private Expression whenFalse;
	
	public ConditionalExpr (Expression condition, Expression whenTrue,
			Expression whenFalse) {
		this.condition = condition;
		this.whenTrue = whenTrue;
		this.whenFalse = whenFalse;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		// The field is read through this because the local variable shadows it.
		boolean condition = LicenseKey.toBoolean (this.condition.evaluate (collector));
		return condition ? whenTrue.evaluate (collector)
				: whenFalse.evaluate (collector);
	}
	
	@Override
	public final String toString () {
		return ("(" + condition + "?" + whenTrue + ":" + whenFalse + ")");
	}
}

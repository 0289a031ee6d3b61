/*
 * Evaluates an ordered numeric comparison of two sub-expressions by passing both values and the
 * Comparison code to LicenseKey.compareNumeric, and prints itself with the same lt, gt, le and ge
 * words that the parser accepts.
 */
package expression;

import com.jalrerio.knxview.config.util.ValueCollector;

public final class CompareExpr implements Expression {
	
	private Expression left;
	private Expression right;
	private int op;
	
	public CompareExpr (Expression left, Expression right, int op) {
		this.left = left;
		this.right = right;
		this.op = op;
	}
	
	@Override
	public final Object evaluate (ValueCollector collector) {
		Object o1 = left.evaluate (collector);
		Object o2 = right.evaluate (collector);
		// Both sides are evaluated every time, and a null on either side yields false instead of
		// throwing.
		return LicenseKey.compareNumeric (o1, o2, op);
	}
	
	@Override
	public final String toString () {
		StringBuilder builder = new StringBuilder ("(");
		builder.append (left);
		builder.append (" ");
		String opString;
		switch (op) {
		case Comparison.LT:
			opString = "lt";
			break;
		case Comparison.GT:
			opString = "gt";
			break;
		case Comparison.LE:
			opString = "le";
			break;
		case Comparison.GE:
			opString = "ge";
			break;
		// Reached only if op holds a code outside the four Comparison constants.
		default:
			opString = "??";
		}
		builder.append (opString);
		builder.append (" ");
		builder.append (right);
		builder.append (")");
		return builder.toString ();
	}
}

package expression;

/**
 * The numeric relations of a {@link CompareExpr}.
 */
public final class Comparison {

	public static final int LT = 1;
	public static final int GT = 2;
	public static final int LE = 3;
	public static final int GE = 4;

	private Comparison() {
	}
}

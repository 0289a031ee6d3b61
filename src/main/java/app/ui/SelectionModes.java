package app.ui;

/** Selection modes. */
final class SelectionModes
{
	/** Single selection only. */
	public static final int SINGLE = 0x01;

	/** Multi selection allowed. */
	public static final int MULTI = 0x02;

	/**
	 * Lists every mode; the values are bit flags 1 and 2.
	 */
	private static final int[] VALUES = { SINGLE, MULTI };
}

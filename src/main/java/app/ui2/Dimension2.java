package app.ui2;

/**
 * Has no fields or accessors, so width and height cannot be read back.
 */
public final class Dimension2 {

	// Holds no state; the arguments are ignored.
	public Dimension2(float width, float height) {
	}
}

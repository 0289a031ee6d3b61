package ui.format;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * Marks invalid entries by background and text color.
 */
class ColoredTextField extends BaseFormattedField {
	/** Background for invalid entries. */
	private static final Color invalidBackground = new Color(255, 128, 128);
	/** Foreground for invalid entries. */
	private static final Color invalidForeground = Color.black;

	/**
	 * Updates the colors whenever the validity changes.
	 */
	protected ColoredTextField() {
		super();

		// Add visualization upon change of validity
		addPropertyChangeListener("editValid", new ValidityListener(this));
		setColumns(20);

		// Colors are set once here, because the listener fires only on a later change.
		updateColors();
	}

	/**
	 * Uses the system text colors if valid, black on light red otherwise.
	 */
	final void updateColors() {
		boolean valid = isEditValid();
		setBackground(valid ? SystemColor.text : invalidBackground);
		setForeground(valid ? SystemColor.textText : invalidForeground);
	}
}

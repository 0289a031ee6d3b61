package ui.format;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Color switcher.
 */
final class ValidityListener implements PropertyChangeListener {
	/** The field */
	private ColoredTextField owner;

	/**
	 * Remembers the owner.
	 */
	ValidityListener(ColoredTextField field) {
		owner = field;
	}

	/**
	 * Colors the field according to validity.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// Reads the field's current validity rather than the event's new value.
		owner.updateColors();
	}
}

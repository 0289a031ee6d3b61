package ui.format;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Base of the formatted input fields: a field with one formatter at a time.
 */
public class BaseFormattedField extends JFormattedTextField {

	protected BaseFormattedField() {
		super();
	}

	/**
	 * Uses the formatter for display and edit, keeping the current value.
	 */
	protected final void installFormatter(AbstractFormatter formatter) {
		installFormatter(formatter, getValue());
	}

	/**
	 * Uses the formatter for display and edit and starts with the given value.
	 */
	protected void installFormatter(AbstractFormatter formatter, Object initialValue) {
		setFormatterFactory(new DefaultFormatterFactory(formatter));
		setValue(initialValue);
	}
}

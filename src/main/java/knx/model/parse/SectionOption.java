/*
 * Holds one selectable value of a parameter with its display text, its parsed condition and a
 * default flag.
 */
package knx.model.parse;

import expression.Expression;

public final class SectionOption {
	private String value;
	private String text;
	private boolean isDefault;
	private Expression condition;
	
	public SectionOption(String value) {
		this.value = value;
	}
	
	public final String getValue() {
		return this.value;
	}
	
	public final String getDisplayText() {
		// Without text, the raw value is shown, so value "1" with no text displays as "1".
		return this.text != null ? this.text : this.value;
	}
	
	public final void setText(String text) {
		this.text = text;
	}
	
	public final Expression getCondition() {
		return this.condition;
	}
	
	public final void setCondition(Expression cond) {
		this.condition = cond;
	}
	
	public final boolean isDefault() {
		return this.isDefault;
	}
	
	public final void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}

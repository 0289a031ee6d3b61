package app.writer;

/**
 * The kinds of page components: the section of their node and their type in
 * the project file.
 */
enum ControlType {

	NONE("componentId.undefined", "none"),
	BUTTON("componentId.pushButton", "button"),
	INDICATOR("componentId.indicator", "indicator"),
	DIMMER("componentId.lamp", "dimmer"),
	SHUTTER("componentId.blind", "shutter"),
	COLOR("componentId.color", "color"),
	REGULATION_BAR("componentId.regulation", "regulation"),
	KEYPAD("componentId.numberKeypad", "keypad"),
	TEXT_KEYBOARD("componentId.textKeypad", "keyboard"),
	TEMPERATURE("componentId.temperature", "temperature");

	final String nodeType;
	final String typeName;

	ControlType(String nodeType, String typeName) {
		this.nodeType = nodeType;
		this.typeName = typeName;
	}

	/** By type in the project file; null when unknown. */
	static ControlType fromType(String typeName) {
		for (ControlType t : values()) {
			if (t.typeName.equals(typeName)) {
				return t;
			}
		}
		return null;
	}

	/** By section of the node; null when unknown. */
	static ControlType fromName(String nodeType) {
		for (ControlType t : values()) {
			if (t.nodeType.equals(nodeType)) {
				return t;
			}
		}
		return null;
	}
}

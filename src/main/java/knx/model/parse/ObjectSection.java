/*
 * A Section for a communication object, built by ModelSaxHandler, that adds the object's bit size
 * and its default flags string as given in the model.
 */
package knx.model.parse;

import app.configtree.BitSizeValue;

public final class ObjectSection extends Section {
	private BitSizeValue size;
	private String defaultFlags;
	
	public ObjectSection(String type, ModelLoader model) {
		super(type, model);
	}
	
	public final BitSizeValue getSize() {
		return this.size;
	}
	
	public final void setSize(BitSizeValue value) {
		this.size = value;
	}
	
	public final String getDefaultFlags() {
		return this.defaultFlags;
	}
	
	public final void setDefaultFlags(String value) {
		this.defaultFlags = value;
	}
}

/*
 * Holds the definition of one parameter read from the model: its id, type, display strings,
 * numeric bounds, flags and the expressions parsed from its attributes for value, condition,
 * read-only state and options. Attributes that were not set stay null or false. Options and
 * objects nested in the parameter go into collections created on first add, and until then their
 * getters return empty immutable collections.
 */
package knx.model.parse;

import expression.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ParameterDef {
	private String id;
	private String text;
	private String type;
	private Expression readonly;
	private Expression options;
	private Expression condition;
	private Expression value;
	/**
	 * Null means the model gave no bound.
	 */
	private Double max, min;
	private String format;
	private String defaultImage;
	private String iconSet;
	private String trigger;
	private String filter;
	private boolean optional;
	private boolean fixedScale;
	/**
	 * Keyed by option value in insertion order; adding an option with a value already present
	 * replaces the entry but keeps its first position.
	 */
	private Map<String, SectionOption> optionMap;
	private List objects;
	private boolean generated;
	private String info;
	
	public ParameterDef(String id) {
		this.id = id;
	}
	
	public final Expression getReadonly() {
		return this.readonly;
	}
	
	public final void setReadonly(Expression readonly) {
		this.readonly = readonly;
	}
	
	public final String getLabel() {
		// Falls back from the text to the id, but a generated id such as "$0$" gives null instead.
		return this.text != null ? this.text : this.generated ? null : this.id;
	}
	
	public final void setText(String text) {
		this.text = text;
	}
	
	public final void setInfo(String info) {
		this.info = info;
	}

	public final String getInfo() {
		return this.info;
	}

	public final String getType() {
		return this.type;
	}
	
	public final void setType(String type) {
		this.type = type;
	}
	
	public final String getId() {
		return this.id;
	}
	
	public final Expression getOptions() {
		return this.options;
	}
	
	public final void setOptions(Expression options) {
		this.options = options;
	}
	
	public final Expression getCondition() {
		return this.condition;
	}
	
	public final void setCondition(Expression cond) {
		this.condition = cond;
	}
	
	public final Double getMax() {
		return this.max;
	}
	
	public final void setMax(Double max) {
		this.max = max;
	}
	
	public final Double getMin() {
		return this.min;
	}
	
	public final void setMin(Double min) {
		this.min = min;
	}
	
	public final Expression getValue() {
		return this.value;
	}
	
	public final void setValue(Expression value) {
		this.value = value;
	}	
	
	public final String getDefaultImage() {
		return defaultImage;
	}

	public final void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public final String getIconSet() {
		return iconSet;
	}

	public final void setIconSet(String iconSet) {
		this.iconSet = iconSet;
	}

	public final String getTrigger() {
		return trigger;
	}

	public final void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public final String getFilter() {
		return filter;
	}

	public final void setFilter(String filter) {
		this.filter = filter;
	}

	public final boolean isOptional() {
		return this.optional;
	}
	
	public final void setOptional(boolean optional) {
		this.optional = optional;
	}

	public final boolean isFixedScale() {
		return this.fixedScale;
	}
	
	public final void setFixedScale(boolean fixedScale) {
		this.fixedScale = fixedScale;
	}

	/** The columns of a links table: the label keys, the one marked '*' shows the node icon. */
	public final String getColumns() {
		// This reads the same field as setText, so getLabel on a links parameter returns this
		// column list.
		return this.text;
	}

	/** What a links table lists; "addresses" for the addresses of a communication object. */
	public final String getDataType() {
		// This reads the same field as getId.
		return this.id;
	}

	public final String getFormat() {
		return this.format;
	}
	
	public final void setFormat(String format) {
		this.format = format;
	}
		
	/**
	 * Marks whether the id was generated rather than given in the model
	 */
	public final void setGenerated(boolean value) {
		this.generated = value;
	}
	
	public final void addOption(SectionOption option) {
		// Created on the first option, so parameters without options keep the field null.
		if (this.optionMap == null) this.optionMap = new LinkedHashMap<String, SectionOption>();
		this.optionMap.put(option.getValue(), option);
	}
	
	public final Map<String, SectionOption> getOptionMap() {
		// Once options exist, the live map is returned, so changes made through it reach this
		// definition.
		if (this.optionMap == null) return Collections.emptyMap();
		return this.optionMap;
	}

	public final void addObject(ObjectSection obj) {
		// Objects keep the order in which the parser met them.
		if (this.objects == null) this.objects = new ArrayList();
		this.objects.add(obj);
	}
	
	public final List getObjects() {
		if (this.objects == null) return Collections.emptyList();
		return this.objects;
	}
}

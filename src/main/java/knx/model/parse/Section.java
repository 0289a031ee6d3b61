/*
 * Holds one model section: its type and id, whether it can be inserted and under what condition,
 * its parameters, its communication objects and the types of the sections it references, plus a
 * parent link and an index. The lists are created on first add, and their getters return an empty
 * immutable list until then. The owning ModelLoader is kept and returned by getModel.
 */
package knx.model.parse;

import expression.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Section {
	private ModelLoader model;
  	private String id;
	private String type;
	private boolean insertable;
	private Expression condition;
	private List parameters;
	private List objects;
	private List sectionRefs;
	/**
	 * Set after parsing, to the section that an insertable declaration inside this one names; null
	 * otherwise.
	 */
	private Section parent;
	/**
	 * Set by the parser only for object sections, where it counts objects within the enclosing
	 * section; other sections keep 0.
	 */
	private int index;
	
	public Section(String type, ModelLoader model) {
		this.type = type;
		this.model = model;
	}
	
	public final ModelLoader getModel() {
		return this.model;
	}
	
	public final boolean isInsertable() {
		return this.insertable;
	}
	
	public final void setInsertable(boolean insertable) {
		this.insertable = insertable;
	}
	
	public final Expression getCondition() {
		return this.condition;
	}
	
	public final void setCondition(Expression condition) {
		this.condition = condition;
	}
	
	public final String getType() {
		return this.type;
	}

  public final void setId(String id) {
    this.id = id;
  }

  public final String getId() {
    return this.id;
  }
	
	public final void addObject(ObjectSection obj) {
		if (this.objects == null) this.objects = new ArrayList();
		this.objects.add(obj);
	}
	
	public final List getObjects() {
		if (this.objects == null) return Collections.emptyList();
		return this.objects;
	}
	
	/**
	 * Ids are not checked for duplicates, so adding the same id twice keeps both definitions in
	 * order.
	 */
	public final ParameterDef addParameter(String paramId) {
		if (this.parameters == null) this.parameters = new ArrayList();
		ParameterDef ref = new ParameterDef(paramId);
		this.parameters.add(ref);
		return ref;
	}
	
	public final List getParameters() {
		if (this.parameters == null) return Collections.emptyList();
		return this.parameters;
	}
	
	/**
	 * References are stored as type names and resolved only when a tree is built, so a reference
	 * may name a section declared later in the model.
	 */
	public final void addSectionRef(String sectionType) {
		if (this.sectionRefs == null) this.sectionRefs = new ArrayList();
		this.sectionRefs.add(sectionType);
	}
	
	public final List getSectionRefs() {
		if (this.sectionRefs == null) return Collections.emptyList();
		return this.sectionRefs;
	}
	
	public final Section getParent() {
		return this.parent;
	}
	
	public final void setParent(Section parent) {
		this.parent = parent;
	}
	
	public final int getIndex() {
		return this.index;
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}
}

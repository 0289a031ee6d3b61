package app.configtree;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

import app.i18n.Localization;
import knx.model.parse.ObjectSection;
import knx.model.parse.ParameterDef;
import knx.model.parse.Section;
import settings.ProjectManager;

/**
 * A node of the project tree: an instance of a model section, holding its
 * parameters and communication objects. Communication objects are child nodes
 * too, after the child sections.
 */
public class ConfigNode extends DefaultMutableTreeNode {

	private final Section section;
	private final Map<String, AbstractParameter> parameters = new LinkedHashMap<String, AbstractParameter>();
	private final List<CommObject> commObjects = new ArrayList<CommObject>();
	/** The parameters whose expressions read a parameter of this node */
	private final ValueStore dependents = new ValueStore(this);
	private final List<BaseListener> listeners = new ArrayList<BaseListener>();
	private String title;
	private String index;

	public ConfigNode(Section section) {
		this.section = section;
		for (Object o : section.getParameters()) {
			ParameterDef def = (ParameterDef) o;
			// The parameter is stored before parameterChanged runs, so dependents that read it
			// find the new value.
			parameters.put(def.getId(), section.getModel().resolveValue(this, def));
			// expressions read before this parameter existed see it now
			parameterChanged(def.getId());
		}
		for (Object o : section.getObjects()) {
			// Communication objects are added after all parameters, so their flag parameters exist
			// when setFlags runs.
			addCommObject(new CommObject((ObjectSection) o));
		}
	}

	public final Section getSection() {
		return section;
	}

	/** The template of the children that can be inserted here. */
	public final Section getChildTemplate() {
		return section.getParent();
	}

	public final String getSectionId() {
		return section.getType();
	}

	public final String getType() {
		return getSectionId();
	}

	/** Icon key. */
	public final String getKey() {
		return getSectionId();
	}

	/** 1-based position among the parent's child sections, 0 without a parent. */
	public final int getNumber() {
		if (parent == null) {
			return 0;
		}
		int number = 1;
		// Counts the sections before this node. Communication objects are skipped, though since
		// they come after the sections, none should come before. The loop relies on this node
		// being a child of parent. For the third section the result is 3.
		for (int i = 0; parent.getChildAt(i) != this; i++) {
			if (!(parent.getChildAt(i) instanceof CommObject)) {
				number++;
			}
		}
		return number;
	}

	public final int getId() {
		return getNumber();
	}

	/** Slot number as text; the position unless one was set. */
	public final String getIndex() {
		// Only a slot number set with setIndex survives a move. Otherwise the number follows the
		// position.
		return index != null ? index : String.valueOf(getNumber());
	}

	public final void setIndex(String index) {
		this.index = index;
	}

	public final String getContents() {
		return getIndex();
	}

	public final void setContents(String contents) {
		setIndex(contents);
	}

	public final void setTitle(String title) {
		this.title = title;
		// The loop runs over a copy, so a listener may remove itself while being told.
		for (BaseListener l : new ArrayList<BaseListener>(listeners)) {
			l.refreshHeader();
		}
		// The tree model is told only when this node is in the tree it shows. A detached node
		// changes without tree events.
		DefaultTreeModel model = attachedModel();
		if (model != null) {
			model.nodeChanged(this);
		}
	}

	/** The translation key of the node's name when no title is set. */
	protected String getLabelKey() {
		return getSectionId();
	}

	@Override
	public String toString() {
		// An empty title counts as no title and shows the translated section name.
		return title == null || title.isEmpty() ? Localization.translate(getLabelKey()) : title;
	}

	// ----- parameters

	public final AbstractParameter getParameter(String id) {
		return parameters.get(id);
	}

	public final List<AbstractParameter> getParameters() {
		return new ArrayList<AbstractParameter>(parameters.values());
	}

	public final Object getValue(String id) {
		AbstractParameter p = parameters.get(id);
		// An unknown id gives null, the same as a parameter whose value is null.
		return p == null ? null : p.getValue();
	}

	public final Object getParam(String id) {
		return getValue(id);
	}

	public final Object getParamValue(String id) {
		return getValue(id);
	}

	public final Object getAttribute(String id) {
		return getValue(id);
	}

	public final Object getProperty(String id) {
		return getValue(id);
	}

	public final void setValue(String id, Object value) {
		// Unlike getValue, an unknown id here throws NullPointerException.
		getParameter(id).setValue(value);
	}

	public final void setParamValue(String id, Object value) {
		setValue(id, value);
	}

	/** Registers a parameter whose property depends on the parameter with that id. */
	public final void addListener(String paramId, AbstractParameter p, String property) {
		dependents.update(paramId, p, property);
	}

	/** Updates the dependents of a parameter after its value changed. */
	public final void parameterChanged(String paramId) {
		// The form is rebuilt only when a dependent property other than "value" was told.
		if (dependents.fireChanged(paramId)) {
			fireRebuild();
		}
	}

	public final void addListener(BaseListener l) {
		listeners.add(l);
	}

	public final void removeListener(BaseListener l) {
		listeners.remove(l);
	}

	private void fireRebuild() {
		for (BaseListener l : new ArrayList<BaseListener>(listeners)) {
			l.rebuildForm();
		}
	}

	// ----- children

	/** Child sections by section id. */
	// a view of the child sections as they stand, so a section rebuilt later is the one found
	public final Map<String, ConfigNode> getSections() {
		// The map is rebuilt on every read. When two sections share an id, the later one is found.
		return new AbstractMap<String, ConfigNode>() {
			public Set<Entry<String, ConfigNode>> entrySet() {
				Map<String, ConfigNode> map = new LinkedHashMap<String, ConfigNode>();
				for (ConfigNode n : getChildren()) {
					if (!(n instanceof CommObject)) {
						map.put(n.getSectionId(), n);
					}
				}
				return map.entrySet();
			}
		};
	}

	public final Map getChildSections() {
		return getSections();
	}

	public final List<ConfigNode> getChildren() {
		List<ConfigNode> list = new ArrayList<ConfigNode>();
		for (int i = 0; i < getChildCount(); i++) {
			list.add((ConfigNode) getChildAt(i));
		}
		return list;
	}

	/** Number of child sections, communication objects left out. */
	public final int countChildren() {
		// This count assumes every communication object in the list is also a child of this node.
		// With 3 sections and 2 objects it gives 3.
		return getChildCount() - commObjects.size();
	}

	public final boolean hasChildren() {
		return countChildren() > 0;
	}

	public final boolean hasSections() {
		return hasChildren();
	}

	public final int getChildNodeCount() {
		return getChildCount();
	}

	/** Where new child sections go: after the others, before the communication objects. */
	public final int getInsertIndex() {
		// Inserting at this index keeps communication objects after all sections.
		return countChildren();
	}

	/** Removes all child sections through the project model. */
	public final void clearSections() {
		// getChildren returns a copy, so removals through the project model do not disturb the
		// loop.
		for (ConfigNode n : getChildren()) {
			if (!(n instanceof CommObject)) {
				removeChildSection(n);
			}
		}
	}

	public final void deleteAllChildren() {
		clearSections();
	}

	public final void removeChildSection(ConfigNode n) {
		ProjectManager.getInstance().getProjectModel().removeSection(n);
	}

	public final void deleteChild(ConfigNode n) {
		removeChildSection(n);
	}

	public final void fireChildAdded() {
		fireRebuild();
	}

	public final void fireChildRemoved() {
		fireRebuild();
	}

	/** Shows the node again after its position changed. */
	public final void refresh() {
		// Setting the same title again refreshes the headers and the tree row without changing the
		// name.
		setTitle(title);
	}

	/** Detaches the listeners of a node that left the tree; its values stay readable. */
	public final void dispose() {
		listeners.clear();
		// After this, changes to this node's parameters reach no dependent and no form.
		dependents.clear();
	}

	/** The tree model this kind of node is shown in. */
	protected DefaultTreeModel getTreeModel() {
		ConfigTreeModel model = ProjectManager.getInstance().getProjectModel();
		return model == null ? null : model.getTreeModel();
	}

	private DefaultTreeModel attachedModel() {
		DefaultTreeModel model = getTreeModel();
		// The node must be under the model's root. Nodes still being built, or removed ones, are
		// changed directly.
		return model != null && model.getRoot() == getRoot() ? model : null;
	}

	// ----- communication objects

	public void addCommObject(CommObject obj) {
		commObjects.add(obj);
		DefaultTreeModel model = attachedModel();
		if (model != null) {
			// The object goes to the end, after the sections, through the model so tree views see
			// the insert.
			model.insertNodeInto(obj, this, getChildCount());
		} else {
			add(obj);
		}
	}

	public void removeCommObject(CommObject obj) {
		commObjects.remove(obj);
		DefaultTreeModel model = attachedModel();
		if (model != null) {
			model.removeNodeFromParent(obj);
		} else {
			// DefaultMutableTreeNode.remove throws IllegalArgumentException when obj is not a
			// child of this node.
			remove(obj);
		}
	}

	/** The communication objects by object id. */
	public final Map<String, CommObject> getCommObjects() {
		Map<String, CommObject> map = new LinkedHashMap<String, CommObject>();
		for (CommObject obj : commObjects) {
			// Only the first object with an id is kept. getCommObjs returns all of them.
			if (!map.containsKey(obj.getObjectId())) {
				map.put(obj.getObjectId(), obj);
			}
		}
		return map;
	}

	public final CommObject getCommObj(String id) {
		return getCommObjects().get(id);
	}

	public final CommObject getCommObject(String id) {
		return getCommObj(id);
	}

	/** All communication objects with that id, in order. */
	public final List<CommObject> getCommObjs(String id) {
		List<CommObject> list = new ArrayList<CommObject>();
		for (CommObject obj : commObjects) {
			// A null id throws NullPointerException.
			if (id.equals(obj.getObjectId())) {
				list.add(obj);
			}
		}
		return list;
	}

	public final List getCommObjectList(String id) {
		return getCommObjs(id);
	}

	public final boolean hasObjs() {
		return !commObjects.isEmpty();
	}
}

/*
 * Rebuilds a page's component children when its layout parameter changes. "hvac" clears the page
 * and inserts one hvac section; any other value is looked up in ProjectManager.layoutModes, and
 * the children are trimmed or padded to that count and then renumbered. Extending BaseListener, it
 * only gets events while the owner's update depth is zero.
 */
package settings;

import app.configtree.ConfigNode;
import com.jalrerio.knxview.config.model.params.AbstractParameter;

/**
 * Component handler for ProjectManager.
 */
final class ComponentHandler extends BaseListener {

	private ProjectManager owner;


	ComponentHandler(ProjectManager owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		ConfigNode parent = param.getOwner();
		String layoutId = (String)param.getValue();

		if("hvac".equals(layoutId)) {
			// hvac has special handling
			setCells(parent, 0);
			parent.deleteAllChildren();
			owner.project.insertNode(parent, owner.model.buildTree("componentId.hvac"), parent.getChildCount());
			return;
		}

		if(layoutId != null) {
			int layoutCount = ProjectManager.layoutModes.get(layoutId).intValue();
			int oldChildren = parent.getChildCount();

			// A lone hvac child is left over from an earlier "hvac" layout; it is dropped and
			// counted as zero so the whole layout is rebuilt.
			if(oldChildren == 1) {
				ConfigNode firstChild = (ConfigNode)parent.getChildAt(0);
				if(firstChild.getSectionId().equals("componentId.hvac")) {
					// delete hvac layout
					parent.deleteAllChildren();
					oldChildren = 0;
				}
			}

			// Each deletion shifts later children left, so index layoutCount is removed on every
			// pass; e.g. 5 children and layout 2 delete three times at index 2.
			for(int i = layoutCount; i<oldChildren; i++) {
				parent.deleteChild((ConfigNode)parent.getChildAt(layoutCount));  // delete
			}
			for(int i = 0; i<layoutCount-oldChildren; i++) {
				ConfigNode componentNode = owner.model.buildTree("componentId.undefined");
				owner.project.insertNode(parent, componentNode, parent.getChildCount());
			}
			setCells(parent, layoutCount);
		}
	}

	/** Puts the page's components in its first count cells and marks the others as empty; no marks while the page is built. */
	private static void setCells(ConfigNode page, int count) {
		for(int i = 0; i<count; i++) {
			((ConfigNode)page.getChildAt(i)).setIndex(Integer.toString(i+1));
		}
		for(int i = 0; i<8 && page.getParameter("component" + i) != null; i++) {
			page.setParamValue("component" + i, Boolean.valueOf(i<count));
		}
	}
}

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
			parent.deleteAllChildren();
			owner.project.insertNode(parent, owner.model.buildTree("componentId.hvac"), parent.getChildCount());
			return;
		}

		if(layoutId != null) {
			int layoutCount = ProjectManager.layoutModes.get(layoutId).intValue();
			int oldChildren = parent.getChildCount();

			if(oldChildren == 1) {
				ConfigNode firstChild = (ConfigNode)parent.getChildAt(0);
				if(firstChild.getSectionId().equals("componentId.hvac")) {
					// delete hvac layout
					parent.deleteAllChildren();
					oldChildren = 0;
				}
			}

			for(int i = layoutCount; i<oldChildren; i++) {
				parent.deleteChild((ConfigNode)parent.getChildAt(layoutCount));  // delete
			}
			for(int i = 0; i<layoutCount-oldChildren; i++) {
				ConfigNode componentNode = owner.model.buildTree("componentId.undefined");
				owner.project.insertNode(parent, componentNode, parent.getChildCount());
			}
		}
	}
}

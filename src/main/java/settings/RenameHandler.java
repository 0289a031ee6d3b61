/*
 * When a node's section id changes, swaps the node for a fresh tree of the new section, carries
 * over its name and index, and shows the new page. Unlike the BaseListener subclasses, it has no
 * update-depth check of its own.
 */
package settings;

import app.configtree.ConfigNode;
import com.jalrerio.knxview.config.model.params.AbstractParameter;
import knx.model.parse.ValueListener;

/**
 * Section rename handler for ProjectManager.
 */
final class RenameHandler extends ValueListener {

	private ProjectManager owner;


	RenameHandler(ProjectManager owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		ConfigNode configNode = param.getOwner();
		String id = (String)param.getValue();
		if(id == null || id.equals(configNode.getSectionId())) {
			return;
		}

		ConfigNode newNode = owner.model.buildTree(id);
		owner.project.replaceNode(configNode, newNode);
		newNode.setParamValue("name", configNode.getParamValue("name"));
		newNode.setIndex(configNode.getIndex());

		owner.showPage(newNode);
	}
}

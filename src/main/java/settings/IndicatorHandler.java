/*
 * Adds or removes one indicator cell on a page when its boolean parameter changes, then mirrors
 * that state in the page's layout preview. The cell number is the last digit of the parameter id,
 * and children are kept sorted by their 1-based index.
 */
package settings;

import app.configtree.ConfigNode;
import app.i18n.Localization;
import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.model.params.ParameterLayoutPreview;
import java.util.Enumeration;

/**
 * Indicator handler for ProjectManager.
 */
final class IndicatorHandler extends BaseListener {

	private ProjectManager owner;


	IndicatorHandler(ProjectManager owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		ConfigNode parent = param.getOwner();
		boolean enabled = ((Boolean)param.getValue()).booleanValue();
		if(!enabled && !parent.hasSections()) {
			return;
		}

		String paramName = param.getId();
		// The last character gives a 0-based cell number; e.g. an id ending in '2' gives 2 and
		// matches the child whose index is "3".
		int ind = paramName.charAt(paramName.length()-1) - '0';

		// find existing node and insertion index
		ConfigNode indNode = null;
		int i = 0;
		for(Enumeration<?> children = parent.children(); children.hasMoreElements();) {
			ConfigNode cn = (ConfigNode)children.nextElement();
			int indCmp = Integer.parseInt(cn.getIndex())-1;
			if(indCmp==ind) {
				indNode = cn;
				break;
			}
			if(indCmp>ind) {
				break;
			}
			// i counts the children before the match or before the first larger index, which is
			// the insert position that keeps the order; with indices 1 and 4 and cell 2, i stops
			// at 1.
			i++;
		}

		if(!enabled) {
			if(indNode != null && !"componentId.hvac".equals(indNode.getSectionId())) {
				// delete existing node; the hvac control fills the page and has no cell
				owner.project.removeSection(indNode);
			}
		} else {
			if(indNode == null) {
				// create new node
				indNode = owner.model.buildTree("componentId.indicator");
				indNode.setIndex(Integer.toString(ind+1));
				indNode.setParamValue("name", Localization.translate("sectionId.component"));
				owner.project.insertNode(parent, indNode, i);
			}
		}

		// update layout preview
		ParameterLayoutPreview pback = (ParameterLayoutPreview)parent.getParameter("layoutPreview");
		pback.setLayoutEnabled(ind, enabled);
	}
}

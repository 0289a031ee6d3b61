/*
 * Adds, retitles or removes the input section for one channel when its type parameter changes,
 * keeping the children sorted by their "channel" value. The node and parameter are then handed to
 * the project's updateNtc.
 */
package settings;

import app.configtree.ConfigNode;
import app.i18n.Localization;
import com.jalrerio.knxview.config.model.params.AbstractParameter;
import java.util.Enumeration;

/**
 * Input channel handler for ProjectManager.
 */
final class SectionInputHandler extends BaseListener {

	private ProjectManager owner;


	SectionInputHandler(ProjectManager owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		Object value = param.getValue();
		if(value == null) {
			return;
		}

		ConfigNode parent = param.getOwner();
		String paramName = param.getId();
		// The channel is the id's last digit and is 0-based; titles show it plus one, so channel 0
		// reads as input 1.
		int channel = paramName.charAt(paramName.length()-1) - '0';

		ConfigNode chNode = null;
		int i = 0;
		for(Enumeration<?> children = parent.children(); children.hasMoreElements();) {
			ConfigNode cn = (ConfigNode)children.nextElement();
			int chCmp = Integer.parseInt((String)cn.getParamValue("channel"));
			if(chCmp==channel) {
				chNode = cn;
				break;
			}
			if(chCmp>channel) {
				break;
			}
			i++;
		}

		// "none" removes the channel's section; updateNtc below still runs, with a null node when
		// no section existed.
		if("none".equals(value)) {
			if(chNode != null) {
				// delete existing node
				owner.project.removeSection(chNode);
			}
		} else {
			if(chNode == null) {
				// create new node
				chNode = owner.model.buildTree("sectionId.input");
				chNode.setParamValue("channel", Integer.toString(channel));
				// i is the number of children with a lower channel, so inserting there keeps the
				// order.
				owner.project.insertNode(parent, chNode, i);
			}

			// update name
			chNode.setTitle(Localization.format("sectionId.input",
					Integer.valueOf(channel+1),
					Localization.translate("sectionId.input."+param.getValue())));
			chNode.setParamValue("type", param.getValue());
		}
		owner.project.updateNtc(chNode, param);
	}
}

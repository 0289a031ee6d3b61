/*
 * Copies a changed text value into its node's title, null included; the owner passed to the
 * constructor is not kept.
 */
package settings;

import app.configtree.ConfigNode;
import com.jalrerio.knxview.config.model.params.AbstractParameter;
import knx.model.parse.ValueListener;

/**
 * Text handler for ProjectManager.
 */
final class TextHandler extends ValueListener {

	TextHandler(ProjectManager owner) {}

	@Override
	public final void handle(AbstractParameter param) {
		ConfigNode configNode = param.getOwner();
		String text = (String)param.getValue();
		configNode.setTitle(text);
	}
}

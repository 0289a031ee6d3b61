/*
 * When its node changes, reads the node's "dpt" and "format" values and passes them to every
 * parameter of type "telegram" on that node.
 */
package settings;

import app.configtree.ConfigNode;
import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.model.params.ParameterTelegram;
import knx.model.parse.ValueListener;

/**
 * Telegram handler for ProjectManager.
 */
final class TelegramHandler extends ValueListener {

	/**
	 * The owner is not kept, since the handler holds no state.
	 */
	TelegramHandler(ProjectManager owner) {}

	@Override
	public final void handle(AbstractParameter param) {
		ConfigNode configNode = param.getOwner();
		String text = (String)configNode.getParamValue("dpt");
		String dimension = (String)configNode.getParamValue("format");

		// search for telegram parameters, update
		Iterable<AbstractParameter> params = (Iterable<AbstractParameter>)configNode.getParameters();
		for(AbstractParameter p: params) {
			if(!p.getType().equals("telegram")) {
				continue;
			}

			ParameterTelegram telegram = (ParameterTelegram)p;
			telegram.setTypeAndFormat(text, dimension);
		}
	}
}

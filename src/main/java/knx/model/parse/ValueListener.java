package knx.model.parse;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

/**
 * Handler of a parameter trigger, registered in the model loader under the
 * name that the model's trigger attributes use.
 */
public abstract class ValueListener {

	/** Whether the handler runs now. */
	public boolean isEnabled() {
		return true;
	}

	/** Called after the parameter took a new value; may veto it. */
	public abstract void handle(AbstractParameter param);
}

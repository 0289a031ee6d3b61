package settings;

import knx.model.parse.ValueListener;

/**
 * Base class for all config node listeners.
 */
abstract class BaseListener extends ValueListener {
	private ProjectManager owner;

	BaseListener(ProjectManager owner) {
		this.owner = owner;
	}

	@Override
	public final boolean isEnabled() {
		// deliver events only if updates are enabled
		return owner.updateDepth==0;
	}
}

package settings;

import java.util.List;

import app.i18n.Localization;
import app.ui.Dialogs;
import knx.model.parse.ValueListener;

/**
 * Base class for all config node listeners.
 */
abstract class BaseListener extends ValueListener {
	private ProjectManager owner;

	BaseListener(ProjectManager owner) {
		this.owner = owner;
	}

	/**
	 * Events are dropped while owner.updateDepth is non-zero.
	 */
	@Override
	public final boolean isEnabled() {
		// deliver events only if updates are enabled
		return owner.updateDepth==0;
	}

	/** True when nothing is lost, or when the user accepts the question with the list of what is. */
	final boolean confirm(String questionKey, List warnings) {
		// With no warnings no dialog is shown. Otherwise each warning goes on its own line below
		// the translated question.
		if (warnings.isEmpty()) {
			return true;
		}
		StringBuilder message = new StringBuilder(Localization.translate(questionKey));
		for (Object warning : warnings) {
			message.append("\n - ").append(warning);
		}
		return Dialogs.confirm(owner.getWindow(), message.toString());
	}
}

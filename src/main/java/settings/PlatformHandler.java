package settings;

import java.util.List;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

import app.configtree.ConfigTreeModel;
import app.i18n.Localization;
import app.ui.Dialogs;
import platform.Platform;

/**
 * Platform handler for ProjectManager: changes the project's target platform
 * when its platform parameter changes, after the user accepts what is lost.
 */
final class PlatformHandler extends BaseListener {

	private ProjectManager owner;

	PlatformHandler(ProjectManager owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		ConfigTreeModel project = owner.project;
		Platform platform = Platform.forProduct(null, (String) param.getValue(), null);
		if (platform == null || platform.equals(project.getPlatform())) {
			return;
		}

		List warnings = project.getChangeWarnings(platform);
		if (!warnings.isEmpty()) {
			StringBuilder message = new StringBuilder(Localization.translate("general.platform.confirmation"));
			for (Object warning : warnings) {
				message.append("\n - ").append(warning);
			}
			if (!Dialogs.confirm(owner.getWindow(), message.toString())) {
				param.veto();
				return;
			}
		}
		project.setPlatform(platform);
	}
}

package settings;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

import app.configtree.ConfigTreeModel;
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
		// An unknown id is ignored. Equality is by id, so the same product is never treated as a
		// change.
		if (platform == null || platform.equals(project.getPlatform())) {
			return;
		}

		// The warnings are computed for the new platform before the switch.
		if (!confirm("general.platform.confirmation", project.getChangeWarnings(platform))) {
			param.veto();
			return;
		}
		project.setPlatform(platform);
	}
}

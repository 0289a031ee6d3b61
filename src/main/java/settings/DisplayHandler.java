package settings;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

import app.configtree.ConfigTreeModel;
import platform.Platform;

/**
 * Display handler for ProjectManager: gives the platform the project's display
 * size when its display parameter changes, after the user accepts that the
 * backgrounds and maps made for the old size are removed.
 */
final class DisplayHandler extends BaseListener {

	private ProjectManager owner;

	DisplayHandler(ProjectManager owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		ConfigTreeModel project = owner.project;
		Platform platform = project.getPlatform();
		// The parameter holds "WIDTHxHEIGHT", for example "800x480". If it matches the current
		// size, nothing needs to be cleared.
		if ((platform.getDisplayWidth() + "x" + platform.getDisplayHeight()).equals(param.getValue())) {
			return;
		}

		// A refusal vetoes the change, so the parameter keeps its old value and the backgrounds
		// stay.
		if (!confirm("general.display.confirmation", project.getBackgroundWarnings())) {
			param.veto();
			return;
		}
		project.clearBackgrounds();
	}
}

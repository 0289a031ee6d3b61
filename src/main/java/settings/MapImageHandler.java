package settings;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import knx.model.parse.ValueListener;

/**
 * Map image handler for ProjectManager: shows the map's new image in the
 * editor of its areas.
 */
final class MapImageHandler extends ValueListener {

	private ProjectManager owner;

	MapImageHandler(ProjectManager owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		owner.getMapEditors().showImage(param.getOwner());
	}
}

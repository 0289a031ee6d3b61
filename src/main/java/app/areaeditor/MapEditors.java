package app.areaeditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.jalrerio.knxview.config.util.Background;

import app.configtree.ConfigNode;
import platform.Platform;
import zenvelor.PolygonEditor;
import zenvelor.PolygonShape;

/**
 * The area editor of each map, made on first use.
 */
public final class MapEditors {

	private final Map<ConfigNode, AreaEditorPanel> panels = new HashMap<ConfigNode, AreaEditorPanel>();
	private Platform platform;

	public MapEditors(Platform platform) {
		this.platform = platform;
	}

	/** The editor of the map, showing its image. */
	public final AreaEditorPanel getPanel(ConfigNode map) {
		AreaEditorPanel panel = panels.get(map);
		if (panel == null) {
			// The panel goes into the map before showImage runs, because showImage calls getPanel
			// again and would otherwise recurse without end.
			panels.put(map, panel = new AreaEditorPanel(platform));
			showImage(map);
		}
		return panel;
	}

	/** Shows the map's image, or none, in its editor. */
	public final void showImage(ConfigNode map) {
		Background image = (Background) map.getValue("image");
		getPanel(map).setImage(image == null ? null : image.getImage());
	}

	/** The polygons of the map's areas. */
	public final PolygonEditor getEditor(ConfigNode map) {
		return getPanel(map).imageCanvas;
	}

	/** Makes the editors again for the platform's display, with the areas they had. */
	public final void setPlatform(Platform platform) {
		this.platform = platform;
		// The loop works on a copy of the keys because each map is removed and put back while it
		// runs.
		for (ConfigNode map : new ArrayList<ConfigNode>(panels.keySet())) {
			// With the map removed, getPanel builds a new panel for the new platform and shows the
			// image again. The polygons are then added back from the areas' values.
			panels.remove(map);
			AreaEditorPanel panel = getPanel(map);
			for (ConfigNode area : map.getChildren()) {
				panel.addShape((PolygonShape) area.getValue("polygon"));
			}
		}
	}
}

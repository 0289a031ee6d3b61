/*
 * Shows an area parameter through the map editor panel belonging to the parent of the parameter's
 * owner node, fetched on first request and reused after; refreshArea selects the current polygon
 * value in that panel.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

import app.areaeditor.AreaEditorPanel;
import app.configtree.ConfigNode;
import settings.ProjectManager;
import zenvelor.PolygonShape;

public final class AreaEditorComponent extends ParameterComponent {

	private AreaEditorPanel panel;

	public AreaEditorComponent(ParameterArea param) {
		super(param);
	}

	@Override
	public final JComponent getComponent() {
		if (panel == null) {
			// The owner's parent is cast to ConfigNode and used as the key for the panel lookup.
			ConfigNode node = (ConfigNode) parameter.getOwner().getParent();
			panel = ProjectManager.getInstance().getMapEditors().getPanel(node);
		}
		return panel;
	}

	public final void refreshArea() {
		AreaEditorPanel p = (AreaEditorPanel) getComponent();
		PolygonShape shape = (PolygonShape) parameter.value;
		p.selectShape(shape);
	}

	@Override
	public final int getSpan() {
		return 2;
	}
}

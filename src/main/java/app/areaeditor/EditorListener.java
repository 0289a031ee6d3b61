/*
 * Relays canvas edit callbacks to the panel: any vertex add, remove or select refreshes the point
 * count and edit buttons, and a zoom change refreshes the zoom buttons.
 */
package app.areaeditor;

import zenvelor.EditListener;

final class EditorListener implements EditListener
{
	private AreaEditorPanel panel;

	EditorListener(AreaEditorPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void vertexAdded() { this.panel.updateButtons(); }

	@Override
	public final void vertexRemoved() { this.panel.updateButtons(); }

	@Override
	public final void vertexSelected() { this.panel.updateButtons(); }

	@Override
	public final void zoomChanged() { this.panel.updateZoomButtons(); }
}

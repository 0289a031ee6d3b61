/*
 * Callbacks through which the polygon editor reports zoom and vertex changes.
 */
package zenvelor;

public interface EditListener {
	public void zoomChanged();

	public void vertexSelected();

	public void vertexAdded();

	public void vertexRemoved();
}

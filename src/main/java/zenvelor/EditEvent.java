/*
 * Event object for polygon edits; the shorter constructors default the vertex to -1 and the
 * position to 0, 0.
 */
package zenvelor;

public final class EditEvent {
	public EditEvent(PolygonShape polygon, int polygonIndex) {
		this(polygon, polygonIndex, -1, 0, 0);
	}

	public EditEvent(PolygonShape polygon, int polygonIndex, int vertex) {
		this(polygon, polygonIndex, vertex, 0, 0);
	}

	public EditEvent(PolygonShape polygon, int polygonIndex, int vertex, int x, int y) {
	}
}

/*
 * Holds one editable polygon as a mutable list of image-space points, plus fill and stroke colours
 * for its normal and selected states. The editor changes the list returned by getPoints directly
 * and keeps a screen-space copy in polygonCache, which it nulls whenever the points or the zoom
 * change. Defaults are a white fill and a black stroke; selected colours start unset.
 */
package zenvelor;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

public class PolygonShape {
	private Color fillColor = Color.WHITE;
	private Color strokeColor = Color.BLACK;
	private Color selectedFillColor = null;
	private Color selectedStrokeColor = null;
	private List<Point> points = new ArrayList<Point>();
	Polygon polygonCache;

	public PolygonShape() {
		this(null);
	}

	/**
	 * Copies the first npoints coordinates of the given polygon; null gives an empty shape.
	 */
	public PolygonShape(Polygon polygon) {
		if (polygon != null) {
			for (int i = 0; i < polygon.npoints; i++)
				points.add(new Point(polygon.xpoints[i], polygon.ypoints[i]));
		}
	}

	public final List<Point> getPoints() {
		return points;
	}

	public final Color getFillColor() {
		return fillColor;
	}

	public final void setFillColor(Color fill) {
		this.fillColor = fill;
	}

	public final Color getStrokeColor() {
		return strokeColor;
	}

	public final void setStrokeColor(Color stroke) {
		this.strokeColor = stroke;
	}

	public final Color getSelectedFillColor() {
		// A null selected colour falls back to the normal one, as in getSelectedStrokeColor.
		return selectedFillColor == null ? fillColor : selectedFillColor;
	}

	public final void setSelectedFillColor(Color fill) {
		this.selectedFillColor = fill;
	}

	public final Color getSelectedStrokeColor() {
		return selectedStrokeColor == null ? strokeColor : selectedStrokeColor;
	}

	public final void setSelectedStrokeColor(Color stroke) {
		this.selectedStrokeColor = stroke;
	}
}

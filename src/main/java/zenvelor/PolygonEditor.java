/*
 * Shows polygons over a zoomable, pannable image and lets the mouse select, drag, insert and
 * delete vertices of the selected polygon. Mouse callbacks branch on a mode field: 0 select, 1
 * add, 2 delete, 3 dragging a vertex. In add mode, hover tracking picks a pending insert position,
 * and in delete mode it picks the vertex to remove; the next left press acts on that choice.
 * Points are kept in image coordinates and mirrored in a per-shape cache of zoomed screen
 * coordinates, which must be dropped whenever points or zoom change. Listener callbacks report
 * selection, insertion, removal and zoom changes.
 */
package zenvelor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import app.ui2.Dimension2;
import app.ui2.ZoomableImagePanel;

public final class PolygonEditor extends ZoomableImagePanel implements MouseListener, MouseMotionListener, MouseWheelListener {
	/**
	 * Order matters: index 0 is painted last, so it ends up on top, and selectedPolygonIndex
	 * refers to positions in this list.
	 */
	private List<PolygonShape> polygons = new ArrayList<PolygonShape>();
	/**
	 * Index into the selected polygon's point list, or -1; it is set by a click in select mode, by
	 * hover in delete mode and by an insert.
	 */
	private int selectedVertex = -1;
	private int selectedPolygonIndex = -1;
	/**
	 * Distance from the pointer to the grabbed vertex's centre at press time; it is subtracted
	 * while dragging so the vertex does not jump under the pointer.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	/**
	 * Panel offset plus pointer position at the pan press; dragging sets the offset to this minus
	 * the current pointer, so the image follows the pointer.
	 */
	private int panStartX;
	private int panStartY;
	/**
	 * Image-space position and insert index of the previewed vertex in add mode; a pendingIndex of
	 * -1 means there is nothing to insert.
	 */
	private int pendingX = -1;
	private int pendingY = -1;
	private int pendingIndex = -1;
	private boolean showAllPolygons;
	private boolean panning;
	/**
	 * Only a left press on a vertex in select mode enters mode 3, and releasing the left button
	 * returns to 0.
	 */
	private int mode = 0;
	private float minZoom = 0.1f;
	private float maxZoom = 10f;
	private EditListener listener;

	public PolygonEditor() {
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	/**
	 * Only one listener is kept; setting another replaces it, and null stops notifications.
	 */
	public final void setListener(EditListener editListener) {
		this.listener = editListener;
	}

	/**
	 * When false, only the selected polygon is painted.
	 */
	public final void setShowAllPolygons(boolean value) {
		showAllPolygons = value;
	}

	public final void setAddMode() {
		mode = 1;
		updateCursor();
	}

	public final void setDeleteMode() {
		mode = 2;
		updateCursor();
	}

	public final void setSelectMode() {
		mode = 0;
		updateCursor();
	}

	public final int getSelectedPolygonIndex() {
		return selectedPolygonIndex;
	}

	/**
	 * A shape that is not in the list gives index -1 and clears the selection; the vertex
	 * selection is always cleared.
	 */
	public final void selectPolygon(PolygonShape polygon) {
		selectedPolygonIndex = polygons.indexOf(polygon);
		selectedVertex = -1;
	}

	/**
	 * Needed after any zoom change, since every cached screen point scales with the zoom.
	 */
	public final void invalidateCaches() {
		for (int i = 0; i < polygons.size(); i++)
			invalidateCache(i);
	}

	/**
	 * Out-of-range indices, including -1, are ignored.
	 */
	private void invalidateCache(int index) {
		if (index >= 0 && index < polygons.size()) {
			PolygonShape p = (PolygonShape) polygons.get(index);
			p.polygonCache = null;
		}
	}

	/**
	 * Builds the screen polygon lazily. Its coordinates are zoomed but not panned: painting
	 * applies the pan as a graphics translation, and hit tests subtract it.
	 */
	private Polygon getScreenPolygon(PolygonShape p) {
		Polygon poly = p.polygonCache;
		if (poly == null) {
			poly = p.polygonCache = new Polygon();
			for (Point pt : p.getPoints())
				poly.addPoint(toScreen(pt.x), toScreen(pt.y));
		}
		return poly;
	}

	/**
	 * Maps an image coordinate to the centre of its zoomed pixel: at zoom 4, 10 becomes 40 + 2 =
	 * 42; at zoom 0.5, 10 becomes round(5.25) = 5.
	 */
	private int toScreen(int coord) {
		float zoom = getZoom();
		return Math.round(coord * zoom + zoom / 2);
	}

	/**
	 * Rejects a minimum outside 0.1..10, then pulls the current zoom inside the new range through
	 * setZoom, which also drops the caches.
	 */
	public final void setMinZoom(float minZoom, float maxZoom) {
		if (minZoom < 0.1f || minZoom > 10f)
			throw new IllegalArgumentException("Invalid zoom range");
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;

		if (getZoom() < minZoom) {
			setZoom(minZoom);
		} else if (getZoom() > maxZoom) {
			setZoom(maxZoom);
		}
	}

	/**
	 * Clamps to minZoom..maxZoom, so with the defaults 12 becomes 10. When the clamped value
	 * equals the current zoom, neither the superclass call nor the cache drop happens.
	 */
	@Override
	public final void setZoom(float zoom) {
		float curr = getZoom();
		float min = minZoom;
		float max = maxZoom;
		float newZoom = zoom;
		if (zoom < min)
			newZoom = min;
		else if (zoom > max)
			newZoom = max;

		if (curr != newZoom) {
			super.setZoom(newZoom);
			invalidateCaches();
		}
	}

	public final void addPolygon(PolygonShape polygon) {
		polygons.add(polygon);
		// Clears any cache the shape still holds from an earlier zoom.
		invalidateCache(polygons.size() - 1);
	}

	public final void removePolygon(PolygonShape polygon) {
		int index;
		if ((index = polygons.indexOf(polygon)) >= 0)
			polygons.remove(index);
		// Keeps the selection on the same shape: with 3 selected, removing index 1 makes it 2.
		// Removing the selected shape clears the selection. A shape not in the list gives index
		// -1, which changes nothing unless the selection was already -1.
		if (index == selectedPolygonIndex)
			selectedPolygonIndex = -1;
		else if (index >= 0 && index < selectedPolygonIndex)
			selectedPolygonIndex--;
	}

	@Override
	public final void paintComponent(Graphics graphics) {
		final Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(graphics);
		AffineTransform origTransform = g.getTransform();
		// Shifts drawing by the pan offset so the cached screen polygons, which ignore panning,
		// land in the right place.
		g.translate(-getOffsetX(), -getOffsetY());

		PolygonShape selectedPolygon = selectedPolygonIndex == -1 ? null : (PolygonShape) polygons.get(selectedPolygonIndex);
		if (showAllPolygons) {
			// Walking backwards draws index 0 last, on top of the others.
			for (int i = polygons.size() - 1; i >= 0; i--) {
				PolygonShape p = (PolygonShape) polygons.get(i);
				paintPolygon(g, p, i == selectedPolygonIndex);
			}
		} else if (selectedPolygon != null) {
			paintPolygon(g, selectedPolygon, true);
		}
		if (selectedPolygon != null) {
			// Handles are drawn without antialiasing so the 6-pixel squares have sharp edges;
			// antialiasing is switched back on afterwards.
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

			// paint all vertices
			Polygon polygon = getScreenPolygon(selectedPolygon);
			for (int i = 0; i < polygon.npoints; i++) {
				boolean selected = i == selectedVertex;
				int x = polygon.xpoints[i];
				int y = polygon.ypoints[i];
				// Centres the 6x6 handle on the vertex; mousePressed uses the same ±3 box for
				// hit-testing.
				x -= 3;
				y -= 3;
				g.setPaint(selected ? Color.black : Color.white);
				g.fillRect(x, y, 6, 6);
				g.setPaint(selected ? Color.white : Color.black);
				g.drawRect(x, y, 6, 6);
			}

			// paint pending vertex
			if (pendingIndex != -1) {
				// Drawn only as an outline, so the insert preview is told apart from the filled
				// handles of real vertices.
				g.setPaint(Color.black);
				g.drawRect(
					toScreen(pendingX) - 3,
					toScreen(pendingY) - 3,
					6, 6);
			}

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		// zoom level label
		String text = null;
		float zoom = getZoom();
		// Above 1 the label is rounded to a whole number, below 1 the raw float is shown (for
		// example 0.25x), and at exactly 1 no label is drawn.
		if (zoom > 1) {
			text = Math.round(zoom) + "x";
		} else if (zoom < 1) {
			text = zoom + "x";
		}
		if (text != null) {
			// Restores the untranslated transform so the label stays in the bottom-left corner
			// whatever the pan; the black copy one pixel down and right acts as a shadow.
			g.setTransform(origTransform);
			graphics.setColor(EditCursors.translucentBlack);
			graphics.drawString(text, 9, getHeight() - 7);
			graphics.setColor(EditCursors.translucentWhite);
			graphics.drawString(text, 8, getHeight() - 8);
		}
	}

	/**
	 * A null fill or stroke colour skips that part; selected shapes use the selected colours,
	 * which fall back to the normal ones in PolygonShape.
	 */
	private void paintPolygon(Graphics2D g, PolygonShape p, boolean selected) {
		Polygon polygon = getScreenPolygon(p);

		Color fill = selected ? p.getSelectedFillColor() : p.getFillColor();
		if (fill != null) {
			g.setPaint(fill);
			g.fill(polygon);
		}

		Color stroke = selected ? p.getSelectedStrokeColor() : p.getStrokeColor();
		if (stroke != null) {
			g.setPaint(stroke);
			g.draw(polygon);
		}
	}

	public final PolygonShape getPolygon(int index) {
		return (PolygonShape) polygons.get(index);
	}

	/**
	 * A left press acts by mode: grab a vertex to drag, insert the pending vertex, or delete the
	 * selected vertex. A right or middle press starts a pan.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		if (!isEnabled())
			return;

		if (SwingUtilities.isLeftMouseButton(e)) {
			if (mode == 0) {
				boolean changed = false;

				if (selectedPolygonIndex != -1) {
					int px = e.getX();
					int py = e.getY();
					PolygonShape polygon = (PolygonShape) polygons.get(selectedPolygonIndex);
					Polygon polygon2 = getScreenPolygon(polygon);
					int selected = -1;
					for (int i = 0; i < polygon2.npoints; i++) {
						// Cached points are unpanned, so the offset is removed before comparing
						// them with the pointer; the first vertex within 3 pixels on both axes
						// wins.
						int x = Math.round(polygon2.xpoints[i] - getOffsetX());
						int y = Math.round(polygon2.ypoints[i] - getOffsetY());
						if (px >= x - 3 && px <= x + 3 && py >= y - 3 && py <= y + 3) {
							selected = i;
							break;
						}
					}

					if (selected != -1) {
						// Repaints only when a different vertex is picked; grabbing the same
						// vertex again still enters drag mode.
						changed = selected != selectedVertex;

						// Mode 3 makes mouseDragged move this vertex until the left button is
						// released.
						mode = 3;
						updateCursor();
						selectedVertex = selected;
						dragOffsetX = Math.round(px - (polygon2.xpoints[selected] - getOffsetX()));
						dragOffsetY = Math.round(py - (polygon2.ypoints[selected] - getOffsetY()));

						if (listener != null) {
							new EditEvent(polygon, selectedVertex);
							listener.vertexSelected();
						}
					}
				}

				if (changed)
					this.repaint();
			} else if (mode == 1) {
				// no pending vertex after an insert until the pointer moves again
				if (selectedPolygonIndex != -1 && pendingIndex != -1) {
					PolygonShape polygon = (PolygonShape) polygons.get(selectedPolygonIndex);
					// Inserting at pendingIndex places the point between the edge endpoints that
					// updateHover chose.
					polygon.getPoints().add(pendingIndex, new Point(pendingX, pendingY));
					// The cached screen polygon no longer matches the points and must be rebuilt.
					invalidateCache(selectedPolygonIndex);
					selectedVertex = pendingIndex;
					pendingIndex = -1;

					if (listener != null) {
						new EditEvent(polygon, selectedPolygonIndex, selectedVertex, pendingX, pendingY);
						listener.vertexAdded();
					}

					repaint();
				}
			} else if (mode == 2) {
				// The vertex removed is the one that hover selected in delete mode, so a click
				// away from every vertex does nothing.
				if (selectedPolygonIndex != -1 && selectedVertex != -1) {
					PolygonShape polygon = (PolygonShape) polygons.get(selectedPolygonIndex);
					int polygonIndex = selectedPolygonIndex;
					int vertex = selectedVertex;
					polygon.getPoints().remove(selectedVertex);
					invalidateCache(selectedPolygonIndex);
					selectedVertex = -1;

					if (listener != null) {
						new EditEvent(polygon, polygonIndex, vertex);
						listener.vertexRemoved();
					}

					this.repaint();
				}
			}
		} else if (SwingUtilities.isRightMouseButton(e) || SwingUtilities.isMiddleMouseButton(e)) {
			// panning
			panStartX = Math.round(getOffsetX() + e.getX());
			// Example: an offset of 100 and a press at x 50 give 150; dragging to x 70 then sets
			// the offset to 80.
			panStartY = Math.round(getOffsetY() + e.getY());
			panning = true;
			updateCursor();
		}
	}

	/**
	 * The pan hand takes precedence over the mode cursor; modes 0 and 3 both get the default
	 * arrow.
	 */
	private void updateCursor() {
		if (panning) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			switch (mode) {
				case 1 :
					setCursor(EditCursors.addCursor);
					break;
				case 2 :
					setCursor(EditCursors.deleteCursor);
					break;
				default :
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (!isEnabled())
			return;

		if (SwingUtilities.isLeftMouseButton(e)) {
			// Ending a drag returns to select mode, which also resets the cursor.
			if (mode == 3)
				setSelectMode();
		} else if (SwingUtilities.isRightMouseButton(e) || SwingUtilities.isMiddleMouseButton(e)) {
			panning = false;
			updateCursor();
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!isEnabled())
			return;

		// Panning and vertex dragging are checked separately, so a drag with both active does
		// both.
		if (panning) {
			MouseEvent e2 = e;
			PolygonEditor component2 = this;
			component2.setOffset(component2.panStartX - e2.getX(), component2.panStartY - e2.getY());
			component2.repaint();
		}

		if (mode == 3)
			dragVertex(e);
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		if (!isEnabled())
			return;

		// Keeps the image point under the pointer fixed. That point is (offset + pointer) /
		// oldZoom, and keeping it at the same pointer position under newZoom gives the offset
		// below. Example: going from zoom 1 to 2 with offset 0 and pointer x 100 gives offset 100,
		// so image x 100 stays under the pointer.
		float ox = getOffsetX();
		float oy = getOffsetY();
		float oldZoom = getZoom();
		// Wheel rotation away from the user is negative, so it is negated: rolling away zooms in.
		zoomBy(-e.getWheelRotation());
		float newZoom = getZoom();
		if (oldZoom != newZoom) {
			setOffset(((newZoom - oldZoom) * e.getX() + newZoom * ox) / oldZoom,
				((newZoom - oldZoom) * e.getY() + newZoom * oy) / oldZoom);

			if (listener != null) {
				new Dimension2(oldZoom, newZoom);
				listener.zoomChanged();
			}
		}

		// After the view shifts, the dragged vertex or the hover preview is recomputed for the
		// same pointer position.
		if (mode == 3)
			dragVertex(e);
		else
			updateHover(e);
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		updateHover(e);
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		updateHover(e);
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		// Drops the insert preview so no stale vertex is shown once the pointer has left.
		PolygonEditor component2 = this;
		component2.pendingIndex = -1;
		component2.repaint();
	}

	/**
	 * Steps the zoom by doubling or halving below 1 and by whole units from 1 up. Delta 3 from 0.5
	 * gives 1, 2, 3; delta -4 from 3 gives 2, 1, 0.5, 0.25. setZoom then clamps the result.
	 */
	public final void zoomBy(int delta) {
		// Clearing the preview stops it showing at a position computed for the old zoom.
		pendingIndex = -1;

		float ratio = getZoom();

		for (int i = 0, len = Math.abs(delta); i < len; i++) {
			if (delta > 0) {
				if (ratio < 1)
					ratio *= 2;
				else
					ratio++;
			} else if (delta < 0) {
				if (ratio > 1)
					ratio--;
				else
					ratio /= 2;
			}
		}

		setZoom(ratio);

		repaint();
	}

	/**
	 * In add mode, chooses where a click would insert a vertex; in delete mode, selects the vertex
	 * a click would remove. Both work in image coordinates.
	 */
	private void updateHover(MouseEvent e) {
		if (mode == 1) {
			int px = e.getX();
			int py = e.getY();
			float x = toImageX(px);
			float y = toImageY(py);
			int closestIndex = -1;
			int closestX = -1;
			int closestY = -1;
			// 400 / zoom² is a squared distance in image units equal to 20 screen pixels at the
			// current zoom.
			float minDistance = 400 / (getZoom() * getZoom());

			// find if there's an edge near the pointer
			boolean mouseOverShape = selectedPolygonIndex != -1;
			if (mouseOverShape) {
				PolygonShape polygon = (PolygonShape) polygons.get(selectedPolygonIndex);
				List<Point> polyPoints = polygon.getPoints();
				for (int i = 0, len = polyPoints.size(); i < len; i++) {
					Point p1 = (Point) polyPoints.get(i);
					// Wrapping to index 0 makes the last edge close the polygon.
					Point p2 = (Point) polyPoints.get((i + 1) % len);
					long xDiff = p2.x - p1.x;
					long yDiff = p2.y - p1.y;
					if (xDiff == 0 && yDiff == 0) {
						// edge of length 0
						float xOver = x - p1.x;
						float yOver = y - p1.y;
						float dist = xOver * xOver + yOver * yOver;
						if (dist < minDistance) {
							minDistance = dist;
							closestIndex = i;
							closestX = p1.x;
							closestY = p1.y;
						}
					} else {
						// These terms equal twice the area of the triangle formed by p1, p2 and
						// the pointer, which is the edge length times the perpendicular distance.
						// Squaring that and dividing by the squared length leaves the squared
						// perpendicular distance.
						float dist = (p1.x * p2.y - p1.y * p2.x)
							+ (p2.x * y - p2.y * x)
							+ (x * p1.y - y * p1.x);
						dist = (dist * dist) / (xDiff * xDiff + yDiff * yDiff);
						if (dist < minDistance) {
							// position of the pointer's projection along the edge
							double u = ((x - p1.x) * xDiff + (y - p1.y) * yDiff) / (double) (xDiff * xDiff + yDiff * yDiff);
							// Projections at or beyond an endpoint are rejected, so only the open
							// segment counts.
							if (u > 0 && u < 1) {
								minDistance = dist;
								// i + 1 inserts between p1 and p2; for the closing edge it equals
								// len, which appends after the last point.
								closestIndex = i + 1;
								closestX = (int) Math.round(p1.x + u * xDiff);
								closestY = (int) Math.round(p1.y + u * yDiff);
							}
						}
					}
				}

				// With no edge near, the vertex goes after the selected one, or at index 0 when
				// none is selected, at the pointer clamped to the image.
				if (closestIndex == -1) {
					closestIndex = selectedVertex + 1;
					closestX = clamp(Math.round(x), 0, getImageWidth() - 1);
					closestY = clamp(Math.round(y), 0, getImageHeight() - 1);
				}
			}

			boolean changed;
			// When no polygon is selected, changed is false and the old preview is left as it is.
			if (changed = mouseOverShape && (pendingIndex != closestIndex || pendingX != closestX || pendingY != closestY)) {
				this.pendingIndex = closestIndex;
				this.pendingX = closestX;
				this.pendingY = closestY;
			}
			if (changed)
				repaint();
		}

		if (mode == 2) {
			int x = e.getX();
			int y = e.getY();
			float xf = toImageX(x);
			float yf = toImageY(y);
			int selected = -1;
			// Same 20-screen-pixel threshold; the nearest vertex within it wins, and -1 means
			// none.
			float minDistance = 400 / (getZoom() * getZoom());

			boolean mouseOverShape = selectedPolygonIndex != -1;
			if (mouseOverShape) {
				PolygonShape polygon = (PolygonShape) polygons.get(selectedPolygonIndex);
				List<Point> polyPoints = polygon.getPoints();
				for (int i = 0, len = polyPoints.size(); i < len; i++) {
					Point p1 = (Point) polyPoints.get(i);
					float xDiff = xf - p1.x;
					float yDiff = yf - p1.y;
					float dist = xDiff * xDiff + yDiff * yDiff;
					if (dist < minDistance) {
						selected = i;
						minDistance = dist;
					}
				}

				// The listener is told only when the hovered vertex changes, including a change to
				// -1.
				boolean changed = selectedVertex != selected;
				if (changed) {
					selectedVertex = selected;

					if (listener != null) {
						new EditEvent(polygon, selectedPolygonIndex, selectedVertex);
						listener.vertexSelected();
					}
				}
				if (changed)
					repaint();
			}
		}
	}

	private void dragVertex(MouseEvent e) {
		if (selectedPolygonIndex == -1)
			return;

		// Subtracting the grab offset gives the vertex centre the pointer is holding.
		int x = e.getX() - dragOffsetX;
		int y = e.getY() - dragOffsetY;
		x = clamp(Math.round(toImageX(x)), 0, getImageWidth() - 1);
		y = clamp(Math.round(toImageY(y)), 0, getImageHeight() - 1);
		PolygonShape polygon = (PolygonShape) polygons.get(selectedPolygonIndex);
		Point pt = (Point) polygon.getPoints().get(selectedVertex);
		pt.setLocation(x, y);
		Polygon polygon2;
		(polygon2 = getScreenPolygon(polygon)).xpoints[selectedVertex] = toScreen(pt.x);
		polygon2.ypoints[selectedVertex] = toScreen(pt.y);
		polygon2.invalidate();
		repaint();

		if (listener != null) {
			EditEvent ev = new EditEvent(polygon, selectedPolygonIndex, selectedVertex, x, y);
		}
	}

	/**
	 * Pins value into 0..max, so a dragged or inserted vertex stays on an image pixel.
	 */
	private static int clamp(int value, int min, int max) {
		if (value < 0)
			value = 0;
		else if (value > max)
			value = max;
		return value;
	}
}

package zenvelor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Exercises PolygonEditor by calling its mouse handlers and paintComponent directly, with no
 * visible window. Each test starts from a 200x200 image and a selected square with corners (10,10)
 * and (100,100). Mouse events carry button 1 down.
 */
class PolygonEditorTest {

	private PolygonEditor editor;
	private PolygonShape shape;

	@BeforeEach
	void square() {
		editor = new PolygonEditor();
		editor.setImage(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB));
		editor.setSize(200, 200);
		// The two arguments bound the zoom, as zoomStaysWithinTheGivenRange shows, and 1 keeps
		// screen and image pixels the same here.
		editor.setMinZoom(1f, 10f);
		shape = new PolygonShape(new Polygon(new int[] { 10, 100, 100, 10 }, new int[] { 10, 10, 100, 100 }, 4));
		editor.addPolygon(shape);
		editor.selectPolygon(shape);
	}

	private MouseEvent mouse(int id, int x, int y) {
		return new MouseEvent(editor, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	void addInsertsOnTheNearestEdge() {
		editor.setAddMode();
		// Hovering first lets the editor find the nearest edge. (55,12) is 2 pixels below the top
		// edge from (10,10) to (100,10).
		editor.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 55, 12));
		editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 55, 12));
		List<Point> points = shape.getPoints();
		assertEquals(5, points.size());
		// The point is projected onto that edge as (55,10) and inserted after vertex 0.
		assertEquals(new Point(55, 10), points.get(1));
	}

	@Test
	void deleteRemovesTheHoveredVertex() {
		editor.setDeleteMode();
		// (99,101) lies within a pixel of the vertex (100,100), which is index 2 and is removed.
		editor.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 99, 101));
		editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 99, 101));
		assertEquals(List.of(new Point(10, 10), new Point(100, 10), new Point(10, 100)), shape.getPoints());
	}

	@Test
	void dragMovesAVertexWithinTheImage() {
		editor.setSelectMode();
		editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 11, 11));
		// Dragging by (+20,+30) from near (10,10) moves the vertex to about (30,40), within 1
		// pixel.
		editor.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 31, 41));
		Point moved = shape.getPoints().get(0);
		assertEquals(30, moved.x, 1);
		assertEquals(40, moved.y, 1);
		editor.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 500, -20));
		// Points outside the image are clamped, x to 199 (the last column of 200) and y to 0.
		assertEquals(new Point(199, 0), shape.getPoints().get(0));
		editor.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 500, -20));
	}

	@Test
	void theSelectedPolygonPaintsInItsSelectionColours() {
		PolygonShape other = new PolygonShape(new Polygon(new int[] { 120, 180, 180 }, new int[] { 120, 120, 180 }, 3));
		editor.addPolygon(other);
		editor.setShowAllPolygons(true);
		shape.setSelectedFillColor(Color.GREEN);
		other.setSelectedFillColor(Color.GREEN);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		editor.paintComponent(image.createGraphics());
		// (50,50) lies inside the selected square, filled in its selected colour.
		assertEquals(Color.GREEN.getRGB(), image.getRGB(50, 50));
		// (170,130) lies inside the other triangle, which is not selected and so does not use its
		// selected fill.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(170, 130));
		// no selection stroke set: the stroke colour
		assertEquals(Color.BLACK.getRGB(), image.getRGB(55, 11));
	}

	@Test
	void removingAnEarlierPolygonKeepsTheSelection() {
		PolygonShape first = new PolygonShape();
		editor.addPolygon(first);
		editor.addPolygon(new PolygonShape());
		editor.selectPolygon(first);
		// The list is shape, first, unnamed, with first at index 1. Removing shape moves first to
		// index 0, and the selection follows it.
		editor.removePolygon(shape);
		assertEquals(0, editor.getSelectedPolygonIndex());
		editor.removePolygon(first);
		// Removing the selected polygon leaves no selection.
		assertEquals(-1, editor.getSelectedPolygonIndex());
	}

	@Test
	void zoomStaysWithinTheGivenRange() {
		editor.setMinZoom(1f, 4f);
		editor.setZoom(8f);
		// 8 is clamped to the maximum 4, and zoomBy(-10) stops at the minimum 1.
		assertEquals(4f, editor.getZoom());
		editor.zoomBy(-10);
		assertEquals(1f, editor.getZoom());
	}
}

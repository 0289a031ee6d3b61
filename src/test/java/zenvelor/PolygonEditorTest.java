package zenvelor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PolygonEditorTest {

	private PolygonEditor editor;
	private PolygonShape shape;

	@BeforeEach
	void square() {
		editor = new PolygonEditor();
		editor.setImage(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB));
		editor.setSize(200, 200);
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
		editor.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 55, 12));
		editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 55, 12));
		List<Point> points = shape.getPoints();
		assertEquals(5, points.size());
		assertEquals(new Point(55, 10), points.get(1));
	}

	@Test
	void deleteRemovesTheHoveredVertex() {
		editor.setDeleteMode();
		editor.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 99, 101));
		editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 99, 101));
		assertEquals(List.of(new Point(10, 10), new Point(100, 10), new Point(10, 100)), shape.getPoints());
	}

	@Test
	void dragMovesAVertexWithinTheImage() {
		editor.setSelectMode();
		editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 11, 11));
		editor.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 31, 41));
		Point moved = shape.getPoints().get(0);
		assertEquals(30, moved.x, 1);
		assertEquals(40, moved.y, 1);
		editor.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 500, -20));
		assertEquals(new Point(199, 0), shape.getPoints().get(0));
		editor.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 500, -20));
	}
}

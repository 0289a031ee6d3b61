/*
 * Loads the add and delete mouse cursors from GIF resources beside this class when the class is
 * initialized, with hot spot (11, 6), and holds the half-transparent colours used for the editor's
 * zoom label.
 */
package zenvelor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

public class EditCursors {
	static final Color translucentWhite = new Color(255, 255, 255, 128);
	static final Color translucentBlack = new Color(0, 0, 0, 128);

	static Cursor addCursor = createCursor("cursorAdd.gif", "add", 11, 6);
	static Cursor deleteCursor = createCursor("cursorDel.gif", "delete", 11, 6);

	private static Cursor createCursor(String imageResourceName, String cursorName, int hotSpotX, int hotSpotY) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image image = toolkit.getImage(EditCursors.class.getResource(imageResourceName));
		return toolkit.createCustomCursor(image, new Point(hotSpotX, hotSpotY), cursorName);
	}
}

/*
 * A panel that paints either its image at the top-left corner or, when no image is set, one
 * antialiased line of text. The image wins if both are set.
 */
package app.ui2;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

// A panel for displaying images and text.
public class ImagePanel extends JPanel {

	private Image image = null;
	private String text = null;

	public final void setImage(Image val) {
		image = val;
	}

	public final Image getImage() {
		return image;
	}

	public final void setText(String val) {
		text = val;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			paintImage(g);
		} else if (text != null) {
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			FontMetrics fm = g2.getFontMetrics();
			// The baseline sits one font height down and 8 pixels in, so the first line of text is
			// fully inside the panel.
			g2.drawString(text, 8, fm.getHeight());
		}
	}
	
	/**
	 * Subclasses override this to change how the image is drawn. The panel is passed as the image
	 * observer.
	 */
	protected void paintImage(Graphics g) {
		g.drawImage(image, 0, 0, this);
	}
}

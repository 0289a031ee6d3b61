package app.ui2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

// A panel that zooms and pans on its image.
//
// The virtual origin of this panel is lifted up and left
// by "offset x" and "offset y" pixels. The "offset x"
// and "offset y" properties are the coordinates of the
// top left corner of the visible canvas.
// 
// When setting the offset, the actual offset
// values are normalized to allow full edge-to-edge
// scrolling.
// 
// A rectangle's top left corner at (x, y) pixels with
// width w and height h should be painted at
// drawRect(x * z - offsetX, y * z - offsetY, w * z, h * z).

public class ZoomableImagePanel extends ImagePanel {
	private float zoom = 1.0f;
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	/**
	 * A value of -1 means the image's own size is used.
	 */
	private int fixedWidth = -1;
	private int fixedHeight = -1;

	public final float getZoom() {
		return zoom;
	}

	// Change the image zoom level while keeping the point at the
	// center of the panel in the same position.
	public void setZoom(float val) {
		if (val <= 0) {
			throw new IllegalArgumentException("Invalid zoom level");
		}
		// The current center of the view in image coordinates.
		double cx = (offsetX + getWidth() / 2.) / zoom;
		double cy = (offsetY + getHeight() / 2.) / zoom;
		// Change zooming. Keeps the center unchanged.
		zoom = val;
		setOffset((float)(cx * zoom - getWidth() / 2),
				(float)(cy * zoom - getHeight() / 2));
	}

	public final float getOffsetX() {
		return offsetX;
	}

	public final float getOffsetY() {
		return offsetY;
	}

	public final float toImageX(float x) {
		// Inverse of the paint mapping: panel x plus the offset, divided by zoom, gives image x.
		return (x + offsetX) / zoom;
	}

	public final float toImageY(float y) {
		return (y + offsetY) / zoom;
	}

	public final void setFixedWidth(int val) {
		fixedWidth = val;
	}

	public final void setFixedHeight(int val) {
		fixedHeight = val;
	}

	// Set the top left corner of the transformed image.
	public final void setOffset(float x, float y) {
		offsetX = clampOffset(x, getWidth(), getImageWidth());
		offsetY = clampOffset(y, getHeight(), getImageHeight());
	}

	/**
	 * ax is the offset, aw the panel extent and bw the unscaled image extent. With aw 400 and bw
	 * 1000 at zoom 1, ax 700 becomes 600. With bw 300, ax becomes -50, which centres the image.
	 */
	private float clampOffset(float ax, int aw, int bw) {
		bw = Math.round(bw * zoom);
		if (bw >= aw) {
			if (ax + aw > bw) {
				// Adding ax to aw results in a coordinate larger than
				// bw. Move ax to left so that (ax + aw <= bw) holds.
				ax = (float)bw - aw;
			}
			if (ax < 0) {
				// ax is on the left of the image.
				// Move ax to right so that ax = 0 holds.
				ax = 0;
			}
		} else {
			// bw < aw. Place the image in the center of aw.
			ax = (bw - aw) / 2;
		}
		return ax;
	}

	protected final int getImageWidth() {
		if (fixedWidth >= 0) return fixedWidth;
		Image image = getImage();
		return image != null ? image.getWidth(null) : 0;
	}

	protected final int getImageHeight() {
		if (fixedHeight >= 0) return fixedHeight;
		Image image = getImage();
		return image != null ? image.getHeight(null) : 0;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Re-clamps after layout changes such as a resize, so the offset stays in range.
		setOffset(offsetX, offsetY);
	}

	@Override
	protected final void paintImage(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		AffineTransform prevTransform = g2.getTransform();
		g2.translate(-offsetX, -offsetY);
		g2.scale(zoom, zoom);
		int w = getImageWidth();
		int h = getImageHeight();
		// Source and destination rectangles match, so all scaling comes from the transform.
		// Restoring the transform afterwards keeps later painting unzoomed.
		g2.drawImage(getImage(), 0, 0, w, h, 0, 0, w, h, this);
		g2.setTransform(prevTransform);
	}
}

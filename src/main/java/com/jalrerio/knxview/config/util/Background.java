package com.jalrerio.knxview.config.util;

import java.awt.image.BufferedImage;

/**
 * A background image, the value of an image parameter.
 */
public final class Background {

	private final BufferedImage image;

	public Background(BufferedImage image) {
		this.image = image;
	}

	public final BufferedImage getImage() {
		return image;
	}
}

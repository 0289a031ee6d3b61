package com.jalrerio.knxview.config.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.i18n.Localization;
import app.ui.Dialogs;

/**
 * Lets the user choose an image file and fits it to the display.
 */
public final class BackgroundChooser {

	private BackgroundChooser() {
	}

	/**
	 * @return The image scaled to the given size, or null when the user cancels or the file is no image
	 */
	public static Background chooseImage(Component parent, int width, int height) {
		File file = Dialogs.chooseOpenFile(parent, "png");
		if (file == null || !Dialogs.checkReadable(parent, file)) {
			return null;
		}
		try {
			BufferedImage source = ImageIO.read(file);
			if (source != null) {
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(source, 0, 0, width, height, null);
				g.dispose();
				return new Background(image);
			}
		} catch (IOException e) {
			// shown below
		}
		Dialogs.showError(parent, Localization.translate("image.error"));
		return null;
	}
}

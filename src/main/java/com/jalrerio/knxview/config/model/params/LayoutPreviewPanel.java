/*
 * Panel that paints a cached background image at its top-left corner after the normal panel
 * painting.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import app.ui.Icons;

final class LayoutPreviewPanel extends JPanel {

	private final ImageIcon background=Icons.getCachedIcon("layoutPreview_bg.png"); //$NON-NLS-1$

	LayoutPreviewPanel() {
	}

	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);

		// If the icon cache gave null, only the default panel background is painted.
		if (background!=null)
			g.drawImage(background.getImage(), 0, 0, null);

	}
}

/*
 * Edits an image parameter: a zoomable preview sized from the platform's view and image
 * dimensions, plus select and clear buttons arranged with FormLayout. The value is a Background;
 * when it is null the preview falls back to the definition's default image, loaded through the
 * platform once and cached until updateImageArea resets the geometry. A non-null value also makes
 * the project manager check the project size.
 */
package com.jalrerio.knxview.config.model.params;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import app.i18n.Localization;
import app.ui2.ZoomableImagePanel;
import com.jalrerio.knxview.config.util.Background;
import platform.Platform;
import settings.ProjectManager;

final class ExternalImageComponent extends ParameterComponent {

	private ZoomableImagePanel imagePanel;
	private Action clearAction;
	private Action selectAction;
	private Image cachedImage;
	/**
	 * Package-visible so SelectImageAction can use it as the parent of the image chooser.
	 */
	JPanel panel;

	public ExternalImageComponent(ParameterExternalImage param) {
		super(param);
		clearAction = new ClearImageAction(this, Localization.translate("image.panel.clear"));
        selectAction = new SelectImageAction(this, Localization.translate("image.panel.select"));
		imagePanel = new ZoomableImagePanel();
		updateImageArea();
		imagePanel.setText(Localization.translate("area.editor.no_image"));
        imagePanel.setFont(Font.decode(null).deriveFont(Font.BOLD, 18.0F));
		imagePanel.setForeground(Color.WHITE);
		imagePanel.setBackground(Color.GRAY);
		JPanel myPane = new JPanel(new BorderLayout());
		myPane.setBorder(BorderFactory.createLoweredBevelBorder());
		myPane.add(imagePanel);
		// The preview spans all four rows of column one, the buttons sit in rows one and three of
		// column three, and the last row grows so the buttons stay at the top.
		FormLayout layout = new FormLayout("pref, 5dlu, fill:max(50dlu;pref):none",
				"p, 2dlu, p, fill:pref:grow");
		CellConstraints cc = new CellConstraints();
		panel = new JPanel();
		panel.setLayout(layout);
		panel.add(myPane, cc.xywh(1, 1, 1, 4));
		panel.add(new JButton(selectAction), cc.xy(3, 1));
		panel.add(new JButton(clearAction), cc.xy(3, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
	}

	final void updateImageArea() {
		ProjectManager pm = ProjectManager.getInstance();
		Platform p = pm.getProjectModel().getPlatform();
		Dimension d = new Dimension(p.getViewWidth(), p.getViewHeight());
		imagePanel.setFixedWidth(p.getImageWidth());
		imagePanel.setFixedHeight(p.getImageHeight());
		imagePanel.setZoom(p.getScaling());
		imagePanel.setSize(d);
		imagePanel.setPreferredSize(d);
		imagePanel.setOffset(0.0F, 0.0F);
		// Dropping the cached image makes the next null value reload the default image through
		// loadImage.
		cachedImage = null;
	}

	@Override
	public final JComponent getComponent() {
		return panel;
	}

	@Override
	public final void setValue(Object value) {
		Background bg = (Background) value;
		Image i = (bg == null) ? loadImage() : bg.getImage();
		imagePanel.setImage(i);
		imagePanel.repaint();
		// Clear is enabled only while an image is set, since a null value already shows the
		// default.
		clearAction.setEnabled(value != null);
		if (value != null) {
			ProjectManager.getInstance().checkProjectSize();
		}
	}

	private synchronized Image loadImage() {
		String path = parameter.definition.getDefaultImage();
		// The default image is loaded at most once while cached; a definition with no default path
		// yields null.
		if (cachedImage == null && path != null) {
			Platform p = ProjectManager.getInstance().getProjectModel().getPlatform();
			cachedImage = p.loadImage(path);
		}
		return cachedImage;
	}

	@Override
	public final int getSpan() {
		return 2;
	}
}

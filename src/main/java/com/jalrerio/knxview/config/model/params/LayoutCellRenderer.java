/*
 * Combo list renderer for layout options: each entry shows its layout icon and, when the parameter
 * definition has a matching option, that option's translated display text instead of the raw
 * value.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;

import app.i18n.Localization;
import knx.model.parse.SectionOption;
import app.ui.Icons;

final class LayoutCellRenderer extends DefaultListCellRenderer {
	private LayoutSelectFactory owner;

	/** Stores the creating factory */
	LayoutCellRenderer(LayoutSelectFactory factory) {
		this.owner=factory;
	}

	/**
	 * Renders the layout icon for the preview
	 * 
	 * @param obj The option to be rendered
	 * @return The prepared renderer
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object obj, int nr, boolean selected, boolean focus) {
		super.getListCellRendererComponent(list, obj, nr, selected, focus);

		SectionOption option;
		ImageIcon icon;

		// The option map is keyed by the value's string form; a missing key leaves option null,
		// and the raw string is then shown as the text.
		option=(SectionOption) owner.parameter.definition.getOptionMap().get(obj.toString());

		icon=Icons.getLayoutIcon(obj.toString());
		setIcon(icon);
		setText((option==null) ? obj.toString() : Localization.translate(option.getDisplayText()));
		// Text with no icon is centred; with an icon it sits left, beside the icon.
		setHorizontalAlignment((icon==null) ? SwingConstants.CENTER : SwingConstants.LEFT);
		return this;
	}
}

package com.jalrerio.knxview.config.model.params;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Combo editor that shows the options of a layout select
 * parameter with their preview icons.
 * 
 */
final class LayoutSelectFactory extends ComboParameterEditor {

	/**
	 * @param select The layout select parameter
	 */
	public LayoutSelectFactory(ParameterLayoutSelect select) {
		super(select);
	}

	@Override
	protected final ListCellRenderer createRenderer() {
		DefaultListCellRenderer renderer;
		
		renderer=new LayoutCellRenderer(this);
		renderer.setVerticalAlignment(SwingConstants.CENTER);
		// Every option row has a fixed size of 200 by 130 pixels.
		renderer.setPreferredSize(new Dimension(200, 130));
		renderer.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		return renderer;
	}

	@Override
	protected final int getMaxRowCount() {
		// At most three of these tall rows are shown in the popup at once.
		return 3;
	}
}

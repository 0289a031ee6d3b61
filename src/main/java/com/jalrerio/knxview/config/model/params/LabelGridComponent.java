/*
 * Previews up to eight numbered labels in a LabelGridLayout inside a LayoutPreviewPanel; every
 * label starts hidden, and callers switch single labels on and mark one as selected.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import layout.LabelGridLayout;

final class LabelGridComponent extends ParameterComponent {

	/**
	 * White with alpha 220 of 255, so the labels are slightly translucent over the preview.
	 */
	private static final Color LABEL_BACKGROUND = new Color(255, 255, 255, 220);
	private static final Font LABEL_FONT = new Font("Arial", Font.PLAIN, 15);

    private final JPanel panel;
	private final JPanel grid;
	private final LabelGridLayout gridLayout;
	private final JLabel[] labels = new JLabel[8];

	LabelGridComponent(AbstractParameter param) {
		super(param);
		grid = new LayoutPreviewPanel();
		for (int i = 0; i < 8; i++) {
			// Labels are numbered from 1, so index 0 shows "1" and index 7 shows "8".
			labels[i] = new JLabel(String.valueOf(i + 1), JLabel.CENTER);
			labels[i].setFont(LABEL_FONT);
			labels[i].setBackground(LABEL_BACKGROUND);
			labels[i].setOpaque(true);
			labels[i].setVisible(false);
			grid.add(labels[i]);
		}
		grid.setPreferredSize(new Dimension(200, 120));
		grid.setBorder(new EmptyBorder(12, 4, 20, 4));
        grid.setLayout(gridLayout = new LabelGridLayout(4, 2, 4, 4));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// WEST keeps the grid at its 200 by 120 preferred size rather than stretching it.
		panel.add(grid, BorderLayout.WEST);
	}

	final void setLabelVisible(int index, boolean on) {
		// Indexes outside 0 to 7 are ignored.
		if (index >= 0 && index < 8) {
			labels[index].setVisible(on);
		}
	}

    final void setSelectedLabel(int index) {
		gridLayout.setSelectedIndex(index);
		// Revalidating lays the grid out again so the new selection takes effect.
		grid.revalidate();
	}

    @Override
    public final JComponent getComponent() {
		return panel;
	}

    @Override
    public final int getSpan() {
        return 5;
    }
}

/*
 * Renders table cells so that a selected cell shows the table's own selection colors only while
 * that cell has focus, and plain system text and control colors otherwise.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer with selected colors copied from the table.
 */
public class SelectionColorRenderer extends DefaultTableCellRenderer {
    /** Foreground color for selected cell. */
    private Color selectionForeground;

    /** Background color for selected cell. */
    private Color selectionBackground;

    /**
     * Constructor.
     */
    protected SelectionColorRenderer() {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            // The table's original selection colors are captured on the first selected render,
            // because the lines below overwrite them on the table and they would otherwise be
            // lost.
            if (selectionForeground == null) {
                selectionForeground = table.getSelectionForeground();
                selectionBackground = table.getSelectionBackground();
            }
            table.setSelectionForeground(hasFocus ? selectionForeground : SystemColor.textText);
            table.setSelectionBackground(hasFocus ? selectionBackground : SystemColor.control);
        }
        // Called after the table colors are changed, because DefaultTableCellRenderer takes a
        // selected cell's colors from the table's selection foreground and background.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return this;
    }
}

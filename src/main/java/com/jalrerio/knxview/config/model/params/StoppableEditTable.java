package com.jalrerio.knxview.config.model.params;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table for editing scenes.
 */
final class StoppableEditTable extends JTable {
    /**
     * Constructor.
     * @param model table model
     */
    StoppableEditTable(TableModel model) {
        super(model);
    }

    /**
     * Stop editing when we leave the panel.
     */
    @Override
    public final void removeNotify() {
        if (isEditing()) {
            // Commits instead of cancels, so text typed into a cell is kept when the table leaves
            // the screen.
            cellEditor.stopCellEditing();
        }
        super.removeNotify();
    }
}

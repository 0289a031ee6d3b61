package com.jalrerio.knxview.config.model.params;

import javax.swing.table.AbstractTableModel;

import app.i18n.Localization;

/**
 * Model for children's table.
 */
final class ChildrenTableModel extends AbstractTableModel {
    /** Parent. */
    private NodesTablePanel owner;

    /**
     * Constructor.
     *
     * @param owner owner
     */
    ChildrenTableModel(final NodesTablePanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * Get the column name.
     *
     * @param column column index
     * @return column name
     */
    @Override
    public final String getColumnName(final int column) {
        return Localization.translate("generic.name");
    }

    /**
     * Get the column count.
     *
     * @return column count
     */
    @Override
    public final int getColumnCount() {
        return 1;
    }

    /**
     * Get the row count.
     *
     * @return row count
     */
    @Override
    public final int getRowCount() {
        // Rows are read live from the owning node's children, so the count always matches the node
        // without a separate copy.
        return owner.parameter.getOwner().countChildren();
    }

    /**
     * Get the cell value.
     *
     * @param row row index
     * @param column column index
     * @return cell value
     */
    @Override
    public final Object getValueAt(final int row, final int column) {
        // The column is ignored because there is only one column, which shows the child node
        // itself.
        return owner.parameter.getOwner().getChildAt(row);
    }
}

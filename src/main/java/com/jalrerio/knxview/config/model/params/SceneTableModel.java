package com.jalrerio.knxview.config.model.params;

import javax.swing.table.AbstractTableModel;

import app.configtree.ConfigNode;

/**
 * Model for scene table.
 */
final class SceneTableModel extends AbstractTableModel {

    /** Parent. */
    private SceneParameterPanel owner;

    private String[] columnNames;

    /**
     * Constructor.
     *
     * @param owner owner
     * @param columnNames column names
     */
    SceneTableModel(final SceneParameterPanel owner, String[] columnNames) {
        super();
        this.owner = owner;
        this.columnNames = columnNames;
    }

    /**
     * Get the column count.
     *
     * @return column count
     */
    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Get the row count.
     *
     * @return row count
     */
    @Override
    public final int getRowCount() {
        ParameterScene parameter = (ParameterScene)owner.parameter;
        // A missing parameter or option list shows as an empty table.
        if(parameter == null || parameter.sceneOptions == null)
            return 0;
        return parameter.sceneOptions.size();
    }

    /**
     * Get the class.
     *
     * @param column column index
     * @return class
     */
    @Override
    public final Class getColumnClass(final int column) {
        // Row 0 decides the class of the whole column, so at least one row with non-null values is
        // needed. A Boolean column therefore gets JTable's checkbox renderer and editor.
        Class type = getValueAt(0, column).getClass();
        // Numbers use the generic renderer and editor
        if (Number.class.isAssignableFrom(type)) {
            return Object.class;
        }
        return type;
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
        ParameterScene parameter = (ParameterScene)owner.parameter;
        if(parameter == null)
            return null;
        ConfigNode node = (ConfigNode) parameter.sceneOptions.get(row);
        // valueStates maps each option node to an array indexed by model column.
        Object[] values = (Object[]) parameter.valueStates.get(node);
        return values[column];
    }

    /**
     * Update the cell value.
     *
     * @param aValue aValue
     * @param row row index
     * @param column column index
     */
    @Override
    public final void setValueAt(final Object aValue, final int row, final int column) {
        ParameterScene parameter = (ParameterScene)owner.parameter;
        if(owner.parameter != null) {
            ConfigNode node = (ConfigNode) parameter.sceneOptions.get(row);
            Object[] values = (Object[]) parameter.valueStates.get(node);
            // Writes into the parameter's own array in place, so the state changes without any
            // setter on the parameter.
            values[column] = aValue;
            // Every row is marked changed, not just the edited cell.
            fireTableDataChanged();
        }
    }

    /**
     * Check if a cell is editable.
     *
     * @param row row index
     * @param column column index
     * @return true if valid
     */
    @Override
    public final boolean isCellEditable(final int row, final int column) {
        // Column 0 is read-only and every other column is editable, whether or not it is currently
        // shown.
        return column != 0;
    }

    /**
     * Get the column name.
     *
     * @param column column index
     * @return column name
     */
    @Override
    public final String getColumnName(final int column) {
        return columnNames[column];
    }
}

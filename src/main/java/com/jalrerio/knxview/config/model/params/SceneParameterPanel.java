/*
 * Shows a scene parameter as a three-column table (actuator name, participates in scene, initial
 * value) that reads and writes the parameter's per-row value arrays through SceneTableModel. Edits
 * in the last column go through SceneCellEditor, which uses this panel's shared DptField and sets
 * its type from each row's node. The last column is kept aside so updateColumns can remove or
 * restore it from a project-wide flag, both when the panel is built and whenever new options
 * arrive.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import app.configtree.ConfigTreeModel;
import app.i18n.Localization;
import settings.ProjectManager;
import ui.format.DptField;

/**
 * Panel for scene parameter.
 */
final class SceneParameterPanel extends ParameterComponent {


    /** Main container. */
    private JPanel panel;

    /** Scene table. */
    private JTable table;

    /** Editor for DPT fields. */
    DptField valueEditor = new DptField(false, true);

    /**
     * Reads each row from the parameter's scene options and value states.
     */
    private AbstractTableModel tableModel;

    private DefaultCellEditor cellEditor;

    private TableColumn column;

    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public SceneParameterPanel(final ParameterScene parameter) {
        super(parameter);

        String[] columnNames = new String[3];
        columnNames[0] = Localization.translate("column.id.nombre.actuador");
        columnNames[1] = Localization.translate("column.id.participa.escena");
        columnNames[2] = Localization.translate("column.id.valor.inicial");

        tableModel = new SceneTableModel(this,columnNames);

        // This table subclass ends any open edit when it is removed from its parent, so a pending
        // value is not lost when the page changes.
        table = new StoppableEditTable(tableModel);
        
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(table.getRowHeight() + 2);
        table.getTableHeader().setReorderingAllowed(false);
        // Swing's standard client property that ends editing when the table loses focus.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // The field given to the editor is the same valueEditor the editor reads back in
        // getCellEditorValue.
        cellEditor = new SceneCellEditor(this,valueEditor,parameter);
        // One click starts editing instead of the default two.
        cellEditor.setClickCountToStart(1);

        TableColumnModel columnModel = table.getColumnModel();
        // The last column, index 2 while all three show, is the initial-value column; it is kept
        // so it can be added back after removal.
        column = columnModel.getColumn(columnModel.getColumnCount() - 1);
        column.setCellEditor(cellEditor);

        updateColumns();

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // The header is added by hand because the table is not inside a scroll pane, which would
        // normally show it.
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Set options.
     *
     * @param options options
     */
    @Override
    public final void setOptions(final List options) {
        // The options list is ignored; only the column set is re-evaluated.
        updateColumns();
    }

    /**
     * Add or remove the end value column.
     */
    private void updateColumns() {
        ConfigTreeModel model = ProjectManager.getInstance().getProjectModel();
        // The flag must be non-null, since it is unboxed in the test below.
        Boolean editable = (Boolean) model.updateValue("scenes.editable", null, null);


        TableColumnModel columnModel = table.getColumnModel();
        int columnCount = columnModel.getColumnCount();

        // The column-count checks make repeated calls harmless: the column is removed only while
        // three show and restored only while two show.
        if (editable && columnCount == 3) {
            columnModel.removeColumn(column);
        } else if (!editable && columnCount == 2) {
            columnModel.addColumn(column);
        }
    }

    /**
     * Get the GUI component.
     *
     * @return component
     */
    @Override
    public final JComponent getComponent() {
        return panel;
    }

    /**
     * Get the span.
     *
     * @return span
     */
    @Override
    public final int getSpan() {
        // Takes three columns of the parameter page.
        return 3;
    }
}

package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import app.configtree.ConfigNode;
import ui.format.DptField;

/**
 * Cell editor for scene table.
 */
final class SceneCellEditor extends DefaultCellEditor {

    private ParameterScene scene;

    private SceneParameterPanel owner;

    /**
     * Constructor.
     *
     * @param owner owner
     * @param field    editor field
     * @param scene    scene parameter
     */
    SceneCellEditor(final SceneParameterPanel owner, final JTextField field, final ParameterScene scene) {
        // The field passed in is the owner's valueEditor, a DptField, which the cast in
        // getTableCellEditorComponent depends on.
        super(field);
        this.owner = owner;
        this.scene = scene;
    }

    /**
     * Get the value.
     *
     * @return value
     */
    @Override
    public final Object getCellEditorValue() {
        // The value is read from the shared DptField, not from the delegate, so the field's parsed
        // value is returned.
        return owner.valueEditor.getValue();
    }

    /**
     * Create the editor component.
     *
     * @param table      the table
     * @param value      the objects value to display
     * @param isSelected true if the cell is to be rendered
     *                   with highlighting
     * @param row        the row of the cell being edited
     * @param column     the column of the cell being edited
     * @return edited component
     */
    @Override
    public final Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
                                                                final int row, final int column) {
        DptField editor = (DptField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // The row index is used directly as an index into sceneOptions, so table rows must stay in
        // model order.
        ConfigNode node = (ConfigNode) scene.sceneOptions.get(row);
        editor.setValue(value);
        // Each scene option node must carry an Integer "editorType" attribute.
        editor.setType(((Integer) node.getAttribute("editorType")).intValue());
        return editor;
    }
}

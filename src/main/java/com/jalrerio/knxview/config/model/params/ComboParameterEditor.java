package com.jalrerio.knxview.config.model.params;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

import app.ui.ParameterComboModel;

/**
 * Editor component for parameter with options.
 */
class ComboParameterEditor extends ParameterComponent {
    /** Combo box component. */
    private JComboBox combo;

    /** Combo box model. */
    private ParameterComboModel model = new ParameterComboModel();

    /**
     * Create a constructor for the parameter.
     *
     * @param parameter parameter
     */
    public ComboParameterEditor(final AbstractParameter parameter)
    {
        super(parameter);
        // The model is bound to the parameter before it is attached to the combo.
        this.model.setSource(parameter);
        this.combo = new JComboBox();
        this.combo.setRenderer(createRenderer());
        // This hook is called from the constructor, so an override runs before its own class's
        // fields are initialized.
        this.combo.setMaximumRowCount(getMaxRowCount());
        this.combo.setModel(model);
    }

    /**
     * Number of rows in the list.
     *
     * @return rows count
     */
    protected int getMaxRowCount() {
        // At most 15 entries are shown before the drop-down list scrolls.
        return 15;
    }

    /**
     * Create the renderer for the combobox.
     *
     * @return renderer
     */
    protected ListCellRenderer createRenderer() {
        return new ComboItemRenderer(this);
    }

    /**
     * Get the component.
     *
     * @return component
     */
    @Override
    public final JComponent getComponent() {
        return combo;
    }

    /**
     * Enable or disable the component.
     *
     * @param readOnly read-only state
     */
    @Override
    public final void setReadOnly(final boolean readOnly) {
        combo.setEnabled(!readOnly);
    }
}

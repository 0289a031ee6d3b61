package com.jalrerio.knxview.config.model.params;

import java.util.List;

import javax.swing.JComponent;

import app.i18n.Localization;

/**
 * Generic class for parameter editor component.
 */
public abstract class ParameterComponent implements ValueEditor {
    /**
     * Can be null, which is why the value listeners check it before writing back.
     */
    protected AbstractParameter parameter;

    /**
     * Constructor for all parameters.
     *
     * @param parameter parameter
     */
    protected ParameterComponent(final AbstractParameter parameter)
    {
        if (parameter != null) {
            parameter.removeListener(this);
        }
        this.parameter = parameter;
        if (parameter != null) {
            parameter.addListener(this);
        }
    }

    /**
     * Get the editor component to show the value.
     *
     * @return editor component
     */
    public abstract JComponent getComponent();

    /**
     * Get the parameter description label.
     *
     * @return parameter label
     */
    public final String getLabel() {
        // Returns null when the parameter has no description; otherwise the description is used as
        // a translation key.
        String label = parameter.getDescription();
        if (label == null) {
            return null;
        }
        return Localization.translate(label);
    }

    /**
     * Set editor value.
     *
     * @param value editor value
     */
    @Override
    public void setValue(final Object value) {
    }

    /**
     * Change read-only flag.
     *
     * @param readOnly read-only flag
     */
    @Override
    public void setReadOnly(final boolean readOnly) {
    }

    /**
     * New values for the editor must be gotten.
     *
     * @param options options
     */
    @Override
    public void setOptions(final List options) {
    }

    /**
     * Get the number of columns that this parameter editor requires
     * when it is put on the parameter page.
     *
     * @return number of columns
     */
    public int getSpan() {
        // Default of one column. Tables and the scene panel use three, and separators use zero.
        return 1;
    }
}

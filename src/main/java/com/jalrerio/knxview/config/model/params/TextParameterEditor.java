package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

import knx.model.parse.ParameterDef;
import ui.format.AddressField;
import ui.format.BaseFormattedField;
import ui.format.TextField;

/**
 * Generic editor component for text parameters.
 */
class TextParameterEditor extends ParameterComponent {
    /** Entry field. */
    protected BaseFormattedField editor;

    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public TextParameterEditor(final ParameterText parameter) {
        // No mask, so the field comes from createModel.
        this(parameter, null);
    }

    /**
     * Constructor.
     *
     * @param parameter parameter
     * @param mask      address mask
     */
    public TextParameterEditor(final ParameterText parameter, final String mask) {
        super(parameter);

        if (mask == null) {
            // createModel is overridden by the numeric, phone, password and telegram editors. It
            // runs during construction, so overrides should use only the definition argument.
            editor = createModel(parameter.definition);
        } else {
            ParameterDef definition = parameter.definition;
            Double min = definition.getMin();
            Double max = definition.getMax();
            // With a mask the lower bound defaults to 0, not Integer.MIN_VALUE. A maximum of 255.0
            // gives 255.
            int minValue = min == null ? 0 : min.intValue();
            int maxValue = max == null ? Integer.MAX_VALUE : max.intValue();
            editor = new AddressField(minValue, maxValue, mask);
        }
        // Attached after either branch, so both plain and masked fields write back through the
        // same listener.
        editor.addPropertyChangeListener("value", new TextValueListener(this));
    }

    /**
     * Get the component.
     *
     * @return component
     */
    @Override
    public final JComponent getComponent() {
        return editor;
    }

    /**
     * Create document model.
     *
     * @param definition definition
     * @return model
     */
    protected BaseFormattedField createModel(final ParameterDef definition) {
        TextField editor;
        Double max = definition.getMax();
        // The definition's maximum is used as a length limit; 40.0 gives 40 characters.
        int maxLength = max == null ? Integer.MAX_VALUE : max.intValue();
        editor = new TextField(maxLength);
        return editor;
    }

    /**
     * Update component value.
     *
     * @param value value
     */
    @Override
    public final void setValue(final Object value) {
        editor.setValue(value);
    }

    /**
     * Enable or disable the component.
     *
     * @param readOnly read-only state
     */
    @Override
    public final void setReadOnly(final boolean readOnly) {
        editor.setEnabled(!readOnly);
    }
}

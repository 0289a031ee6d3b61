package com.jalrerio.knxview.config.model.params;

import knx.model.parse.ParameterDef;
import ui.format.AddressField;
import ui.format.BaseFormattedField;

/**
 * Editor component for parameter with phone number.
 */
final class PhoneParameterEditor extends TextParameterEditor {
    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public PhoneParameterEditor(final ParameterPhone parameter) {
        super(parameter);
    }

    /**
     * Create document model.
     *
     * @param definition definition
     * @return model
     */
    @Override
    protected final BaseFormattedField createModel(final ParameterDef definition) {
        AddressField editor;
        // Only a format of exactly "+" enables the plus sign; a null format disables it.
        boolean plus = "+".equals(definition.getFormat());
        Double max = definition.getMax();
        // The definition's maximum is used as a length limit: 15.0 gives 15 characters, and a
        // missing value gives no practical limit.
        int maxLength = max == null ? Integer.MAX_VALUE : max.intValue();
        boolean optional = definition.isOptional();
        editor = new AddressField(optional, plus, maxLength);
        return editor;
    }
}

package com.jalrerio.knxview.config.model.params;

import knx.model.parse.ParameterDef;
import ui.format.BaseFormattedField;
import ui.format.FourDigitField;

/**
 * Editor component for password.
 */
final class PasswordParameterEditor extends TextParameterEditor {
    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public PasswordParameterEditor(final ParameterPassword parameter) {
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
        FourDigitField editor;
        // The definition is not consulted, so range and optional settings do not apply to
        // passwords.
        editor = new FourDigitField(4);
        return editor;
    }
 }

package com.jalrerio.knxview.config.model.params;

import knx.model.parse.ParameterDef;
import ui.format.BaseFormattedField;
import ui.format.DptField;

/**
 * Editor component for telegrams.
 */
final class TelegramEditor extends TextParameterEditor {
    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public TelegramEditor(final ParameterTelegram parameter) {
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
        DptField editor;

        // Fixed scale and optional flags come from the definition; ParameterTelegram may set fixed
        // scale just before this is called.
        editor = new DptField(true, definition.isFixedScale(), definition.isOptional());
        return editor;
    }
}

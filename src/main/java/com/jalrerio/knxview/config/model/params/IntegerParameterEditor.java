/*
 * Supplies the entry field for whole-number parameters: the shared text editor's constructor,
 * given no mask, calls createModel, which here builds an integer field limited to the definition's
 * min and max.
 */
package com.jalrerio.knxview.config.model.params;

import knx.model.parse.ParameterDef;
import ui.format.BaseFormattedField;
import ui.format.IntegerField;

/**
 * Editor component for parameter with integer.
 */
final class IntegerParameterEditor extends TextParameterEditor {
    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public IntegerParameterEditor(final ParameterNumberInteger parameter) {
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
        IntegerField editor;
        Double min = definition.getMin();
        Double max = definition.getMax();
        // The bounds are stored as Double, so intValue truncates toward zero, for example min 2.7
        // gives 2 and max 9.9 gives 9; a bound beyond the int range narrows to Integer.MIN_VALUE
        // or MAX_VALUE.
        int minValue = min == null ? Integer.MIN_VALUE : min.intValue();
        int maxValue = max == null ? Integer.MAX_VALUE : max.intValue();
        editor = new IntegerField();
        editor.setRange(minValue, maxValue);
        editor.setNullIfEmpty(definition.isOptional());
        return editor;
    }
}

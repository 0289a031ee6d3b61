/*
 * Supplies the entry field for floating-point number parameters: the shared text editor's
 * constructor, given no mask, calls createModel, which here builds a double field limited to the
 * definition's min and max.
 */
package com.jalrerio.knxview.config.model.params;

import knx.model.parse.ParameterDef;
import ui.format.BaseFormattedField;
import ui.format.DoubleField;

/**
 * Editor component for parameter with double.
 */
final class DoubleParameterEditor extends TextParameterEditor {
    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public DoubleParameterEditor(final ParameterNumberDouble parameter) {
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
        DoubleField editor;
        Double min = definition.getMin();
        Double max = definition.getMax();
        // A missing bound widens to the largest finite double on either side; the floor must be
        // -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double, not the most
        // negative one.
        double minValue = min == null ? -Double.MAX_VALUE : min.doubleValue();
        double maxValue = max == null ? Double.MAX_VALUE : max.doubleValue();
        editor = new DoubleField();
        editor.setRange(minValue, maxValue);
        // The definition's optional flag is passed straight to the field as its empty-means-null
        // setting.
        editor.setNullIfEmpty(definition.isOptional());
        return editor;
    }
}

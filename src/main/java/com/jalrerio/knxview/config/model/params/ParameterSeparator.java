package com.jalrerio.knxview.config.model.params;

/**
 * Parameter separator.
 */
public class ParameterSeparator extends AbstractParameter {
    /**
     * Create an editor component for this parameter.
     *
     * @return editor component or null
     */
    @Override
    protected final ParameterComponent createComponent() {
        // A separator's editor has no component and spans zero columns.
        return new SeparatorEditor(this);
    }
}

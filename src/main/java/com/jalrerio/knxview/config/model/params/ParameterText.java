package com.jalrerio.knxview.config.model.params;

/**
 * Parameter with text.
 */
class ParameterText extends AbstractParameter {
    /**
     * Create an editor component for this parameter.
     *
     * @return editor component or null
     */
    @Override
    public ParameterComponent createComponent() {
        // Plain text uses the unmasked constructor, so the field comes from createModel.
        return new TextParameterEditor(this);
    }

    /**
     * Create a default value of this parameter.
     *
     * @return default value
     */
    @Override
    protected Object createDefaultValue() {
        // The default is an empty string, never null.
        return "";
    }
}

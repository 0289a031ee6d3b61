package com.jalrerio.knxview.config.model.params;

/**
 * Parameter multi-line text.
 */
class ParameterTextArea extends AbstractParameter {
    /**
     * Create an editor component for this parameter.
     *
     * @return editor component or null
     */
    @Override
    public final ParameterComponent createComponent() {
        // Multi-line text gets a scrolling text area instead of a formatted field.
        return new TextAreaEditor(this);
    }

    /**
     * Create a default value of this parameter.
     *
     * @return default value
     */
    @Override
    protected final Object createDefaultValue() {
        // The default is an empty string, never null.
        return "";
    }
}

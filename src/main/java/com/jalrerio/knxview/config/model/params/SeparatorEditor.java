package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

/**
 * Editor component for parameter separator.
 */
final class SeparatorEditor extends ParameterComponent {
    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public SeparatorEditor(final AbstractParameter parameter) {
        super(parameter);
    }

    /**
     * Get the component.
     *
     * @return component
     */
    @Override
    public final JComponent getComponent() {
        // Separators have no component, so callers must handle a null component.
        return null;
    }

    /**
     * Get the span.
     *
     * @return span
     */
    @Override
    public final int getSpan() {
        // Zero columns, so a separator takes no space in the grid.
        return 0;
    }
}

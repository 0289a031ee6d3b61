/*
 * Copies an entry field's value into its parameter whenever the field's "value" property changes;
 * TextParameterEditor registers it on the field it creates.
 */
package com.jalrerio.knxview.config.model.params;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * ValueListener for Text parameters.
 */
final class TextValueListener implements PropertyChangeListener {
    /** Owner. */
    private TextParameterEditor owner;

    /**
     * Constructor.
     *
     * @param owner owner
     */
    TextValueListener(final TextParameterEditor owner) {
        this.owner = owner;
    }

    /**
     * PropertyChange.
     *
     * @param event change event
     */
    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        AbstractParameter parameter = owner.parameter;
        if (parameter != null) {
            // A null parameter is skipped; otherwise the field's current value is stored through
            // setValueNoNotify with false.
            parameter.setValueNoNotify(owner.editor.getValue(), false);
        }
    }
}

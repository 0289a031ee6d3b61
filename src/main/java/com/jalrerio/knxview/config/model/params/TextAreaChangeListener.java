package com.jalrerio.knxview.config.model.params;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * DocumentListener for text area.
 */
final class TextAreaChangeListener implements DocumentListener {
    /** Owner. */
    private TextAreaEditor owner;

    /**
     * Constructor.
     *
     * @param owner owner
     */
    TextAreaChangeListener(final TextAreaEditor owner) {
        this.owner = owner;
    }

    /**
     * Action when inserting new lines.
     *
     * @param event the document event
     */
    @Override
    public final void insertUpdate(final DocumentEvent event) {
        // Every document change writes the text back, including the remove and insert that setText
        // performs when the editor is updated from the parameter.
        notifyChange();
    }

    /**
     * Action when removing text.
     *
     * @param event the document event
     */
    @Override
    public final void removeUpdate(final DocumentEvent event) {
        notifyChange();
    }

    /**
     * Action when updating text.
     *
     * @param event the document event
     */
    @Override
    public final void changedUpdate(final DocumentEvent event) {
        notifyChange();
    }

    /**
     * Notify change.
     */
    private void notifyChange() {
        AbstractParameter parameter = owner.parameter;
        if (parameter != null) {
            // Writes the whole current text, not the changed range.
            parameter.setValueNoNotify(owner.textArea.getText(), false);
        }
    }
}

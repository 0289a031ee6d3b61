package com.jalrerio.knxview.config.model.params;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Editor component for multi-line text.
 */
final class TextAreaEditor extends ParameterComponent {

    /** Preferred size. */
    private static final Dimension PREFERRED_SIZE = new Dimension(320, 160);

    /** Font. */
    private static final Font MONOSPACE_FONT = new Font("Courier", Font.PLAIN, 12);

    /** Text area component. */
    protected JTextArea textArea;

    /** Scroll pane. */
    private JScrollPane scrollPane;

    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    public TextAreaEditor(final ParameterTextArea parameter) {
        super(parameter);

        // Zero rows and columns, so the size comes from the scroll pane settings below.
        textArea = new JTextArea(0, 0);
        textArea.setFont(MONOSPACE_FONT);
        scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(PREFERRED_SIZE);
        // The minimum equals the preferred 320 by 160 size so layouts cannot shrink the area.
        scrollPane.setMinimumSize(PREFERRED_SIZE);

        // The listener is added after setup, so the construction steps above do not write back to
        // the parameter.
        textArea.getDocument().addDocumentListener(new TextAreaChangeListener(this));
    }

    /**
     * Get the component.
     *
     * @return component
     */
    @Override
    public final JComponent getComponent() {
        return scrollPane;
    }

    /**
     * Update component value.
     *
     * @param value value
     */
    @Override
    public final void setValue(final Object value) {
        // The value must be a String or null; null clears the area.
        textArea.setText((String) value);
    }

    /**
     * Enable or disable the component.
     *
     * @param readOnly read-only state
     */
    @Override
    public final void setReadOnly(final boolean readOnly) {
        textArea.setEnabled(!readOnly);
    }
}

package com.jalrerio.knxview.config.model.params;

import app.configtree.ConfigNode;
import ui.format.DptField;

/**
 * Parameter telegram.
 */
public class ParameterTelegram extends ParameterText {
    /** Has a format. */
    private boolean hasFormat;

    /** Forced. */
    private boolean forced;

    /**
     * Constructor.
     */
    public ParameterTelegram() {
        // By default the "format" attribute is used and the scale is not forced.
        this(true, false);
    }

    /**
     * Constructor.
     *
     * @param hasFormat has a format
     * @param forced forced
     */
    protected ParameterTelegram(boolean hasFormat, boolean forced) {
        this.hasFormat = hasFormat;
        this.forced = forced;
    }

    /**
     * Create an editor component for this parameter.
     *
     * @return editor component or null
     */
    @Override
    public final ParameterComponent createComponent() {
        // This writes to the shared definition before the editor exists, because TelegramEditor
        // reads isFixedScale when it builds its field.
        if (forced)
            definition.setFixedScale(true);
        TelegramEditor editor = new TelegramEditor(this);

        ConfigNode cfg = getOwner();
        String type = (String) cfg.getAttribute("dpt");
        // When hasFormat is false, any "format" attribute is ignored and null is passed instead.
        String format = hasFormat ? (String) cfg.getAttribute("format") : null;
        // Without a "dpt" attribute, setDatapoint is not called at all.
        if (type != null) {
            DptField dptField = (DptField) editor.getComponent();
            dptField.setDatapoint(type, format);
        }
        return editor;
    }

    /**
     * Update the interpreter.
     *
     * @param type type
     * @param format format
     */
    public final void setTypeAndFormat(String type, String format) {
        // This relies on this parameter's component being the TelegramEditor created above, whose
        // component is a DptField.
        DptField dptField = (DptField) getComponent().getComponent();
        dptField.setDatapoint(type, hasFormat ? format : null);
    }

    /**
     * Create a default value of this parameter.
     *
     * @return default value
     */
    @Override
    protected final Object createDefaultValue() {
        // Telegrams default to Integer 0, not the empty string used by ParameterText.
        return Integer.valueOf(0);
    }
}

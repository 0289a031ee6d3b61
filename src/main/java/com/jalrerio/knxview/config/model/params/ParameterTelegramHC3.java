package com.jalrerio.knxview.config.model.params;

/**
 * Parameter telegram for HC3.
 */
public class ParameterTelegramHC3 extends ParameterTelegram {
    /**
     * Constructor.
     */
    public ParameterTelegramHC3() {
        // HC3 telegrams ignore the format attribute and always force a fixed scale.
        super(false, true);
    }
}

package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import app.i18n.Localization;
import knx.model.parse.SectionOption;

/**
 * Cell renderer for combobox.
 */
final class ComboItemRenderer extends DefaultListCellRenderer {
    /** Owner. */
    private ComboParameterEditor owner;

    /**
     * Constructor.
     *
     * @param owner owner
     */
    ComboItemRenderer(final ComboParameterEditor owner) {
        super();
        this.owner = owner;
    }

    /**
     * Get the component that renders the cell value.
     *
     * @param list         the JList we're painting
     * @param value        the value returned by list.getModel().getElementAt(index)
     * @param index        the cell's index
     * @param isSelected   true is the specified cell is selected
     * @param cellHasFocus true if the specified cell has the focus
     * @return component
     */
    @Override
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
                                                         final boolean cellHasFocus) {
        // The superclass sets colors, border and font for the selection state; only the text is
        // replaced afterwards.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The raw value is the key into the option map. A value without an option falls back to
        // its own string, and either text goes through translation.
        SectionOption option = (SectionOption) owner.parameter.definition.getOptionMap().get(value);
        String text = option == null ? value.toString() : option.getDisplayText();
        setText(Localization.translate(text));
        return this;
    }
}

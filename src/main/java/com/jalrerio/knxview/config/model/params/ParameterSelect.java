/*
 * Recomputes a choice parameter's list of allowed values and picks its current value from that
 * list. refresh gathers candidates from a conditional option map or an options expression, narrows
 * them through the section model's filter, stores the list, then sets the value chosen by
 * selectValue. createDefaultValue reads the list that refresh stored.
 */
package com.jalrerio.knxview.config.model.params;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import knx.model.parse.SectionOption;

/**
 * Parameter with options.
 */
public class ParameterSelect extends AbstractParameter {

    /**
     * Process change.
     */
    @Override
    protected final void refresh() {
        Object value = null;
        Collection options = null;

        // A hidden parameter gathers no options, so it ends with an empty list and a null value.
        if (isVisible()) {
            if (definition.getOptionMap().isEmpty()) {
                options = (Collection) evalValue(definition.getOptions(), "options");
            } else {
                options = new ArrayList<Object>();
                for (SectionOption opt : definition.getOptionMap().values()) {
                    // Only map entries whose condition evaluates to true are offered.
                    if (evalBoolean(opt.getCondition(), "options"))
                        options.add(opt.getValue());
                }
            }
            // Every candidate list, from either source, is passed through the definition's filter.
            options = owner.getSection().getModel().collectValues(definition.getFilter(), this, options);
        }

        if (options == null)
            options = Collections.emptyList();

        // An empty list leaves the value null, which also keeps selectValue from reading the first
        // element of an empty collection.
        if (options.isEmpty() == false)
            value = selectValue(options);

        setValues(new ArrayList(options));
        setValue(value);
    }

    /**
     * Keeps the current value if it is still offered, otherwise takes the default option,
     * otherwise the first option; the caller ensures options is not empty.
     */
    private Object selectValue(Collection options) {
        if (value != null && options.contains(value))
            return value;

        for (SectionOption opt : definition.getOptionMap().values()) {
            if (opt.isDefault()) {
                String preferredDefault = opt.getValue();
                if (options.contains(preferredDefault)) {
                    return preferredDefault;
                }
                // Only the first option marked default is tried; if it is not offered, later
                // defaults are ignored.
                break;
            }
        }
        return options.iterator().next();
    }

    /**
     * Create a default value of this parameter.
     *
     * @return default value
     */
    @Override
    protected final Object createDefaultValue() {
        List<Object> options = getValues();
        if (options != null && !options.isEmpty())
            return options.get(0);
        return null;
    }

    /**
     * Create an editor component for this parameter.
     *
     * @return editor component or null
     */
    @Override
    public ParameterComponent createComponent() {
        return new ComboParameterEditor(this);
    }
}

package com.jalrerio.knxview.config.model.params;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.configtree.CommObject;
import app.configtree.ConfigNode;
import com.jalrerio.knxview.config.util.ParameterLookup;
import expression.Expression;
import expression.LicenseKey;
import knx.model.parse.ObjectSection;
import knx.model.parse.ParameterDef;

/**
 * Base class for a KNX parameter. The AbstractParameter class is responsible to create, initialize
 * and validate a value.
 */
public abstract class AbstractParameter {

	/**
	 * Property names matched in propertyChanged to pick which state to re-evaluate; the visible
	 * and readOnly names are also passed to the expression lookup.
	 */
	private static final String VISIBLE_PROPERTY = "visible";
	private static final String VALUE_PROPERTY = "value";
	private static final String OPTIONS_PROPERTY = "options";
	private static final String READONLY_PROPERTY = "readOnly";

	/** The current parameter value */
	protected Object value;

	/** The parent ConfigNode */
	protected ConfigNode owner;

	/** The model parameter definition */
	protected ParameterDef definition;

	private boolean visible;
	private boolean readOnly;

	private ParameterComponent component;
	private List values;
	private List options = null;

	private List listeners;

	private boolean vetoed;

	/**
	 * Internal initialization. Called by the parameter registry, this method contains the
	 * standard initialization of a parameter, like reading initial visibility and
	 * readonly state. If a specific parameter needs to perform an initialization, it must override
	 * the {@link #setup()} method.
	 */
	final void init(ConfigNode owner, ParameterDef definition) {
		this.owner = owner;
		this.definition = definition;
		List l;
		// The definition's communication objects are wrapped once here; options stays null when
		// there are none, so updateVisibility has nothing to add or remove.
		if (!(l = definition.getObjects()).isEmpty()) {
			options = new ArrayList();
			Iterator i = l.iterator();
			while (i.hasNext()) {
				options.add(new CommObject((ObjectSection) i.next()));
			}
		}
		// Order matters: subclass setup runs before the value is loaded, visibility is settled
		// before refresh, and updateReadOnly runs last because it may reload the value again.
		setup();
		updateValue();
		updateVisibility();
		refresh();
		updateReadOnly();
	}

	/**
	 * Perform initializations that are specific to the parameter type. For example,
	 * the list parameters read static option elements in this method.
	 */
	protected void setup() {
	}

	private Object loadValue() {
		if (definition.getValue() != null) {
			return evalValue(definition.getValue(), "value");
		}
		else
			return createDefaultValue();
	}

	/**
	 * Evaluate the expression in the value attribute of the parameter definition. After that,
	 * pass the result to the {@link #setValueFull} method. If the value expression is null, the
	 * default value created by {@link #createDefaultValue} is used. This method is called
	 * during initialization and whenever a referenced property changes.
	 */
	private void updateValue() {
		Object o = loadValue();
		// A null loaded value skips both the trigger and the editors, but the owner still gets
		// parameterChanged.
		setValueFull(o, o != null, o != null);
	}

	/**
	 * Reset the value to its initial state. Unlike {@link #updateValue()}, the listeners are
	 * notified and the value is validated even if the loaded value is null.
	 */
	public final void resetValue() {
		Object o = loadValue();
		setValueFull(o, true, true);
	}

	/**
	 * Evaluate the expression in the condition attribute of the parameter definition. After that,
	 * update the communication objects based on the new state:
	 *
	 * 1) if the visibility was true and is now false, every object in the list is removed
	 *    from the owner.
	 * 2) if the visibility was false and is now true, every object is added to the owner.
	 *
	 * If the condition expression is null, the parameter is always visible. This method is
	 * called during initialization and whenever a referenced property changes.
	 */
	private void updateVisibility() {
		boolean v = evalBooleanOr(definition.getCondition(), VISIBLE_PROPERTY, true);
		if (options != null) {
			// Objects are touched only on a transition, so repeated evaluations with the same
			// result never add or remove twice; visible starts false, so a visible parameter adds
			// its objects during init.
			if (visible && !v) {
				for (Iterator it = options.iterator(); it.hasNext(); ) {
					CommObject obj = (CommObject) it.next();
					owner.removeCommObject(obj);
				}
			} else if (!visible && v) {
				for (Iterator it = options.iterator(); it.hasNext(); ) {
					CommObject obj = (CommObject) it.next();
					owner.addCommObject(obj);
				}
			}
		}
		visible = v;
	}

	/**
	 * Received when another object has changed.
	 *
	 * @param sender the object which has changed
	 * @param parameter the parameter that has changed
	 * @param property the name of the property
	 */
	public void propertyChanged(ConfigNode sender, String parameter, String property) {
		if (VISIBLE_PROPERTY.equals(property)) {
			// Visibility can change what the component offers, so refresh follows.
			updateVisibility();
			refresh();
		} else if (READONLY_PROPERTY.equals(property)) {
			updateReadOnly();
		} else if (OPTIONS_PROPERTY.equals(property)) {
			refresh();
		} else if (VALUE_PROPERTY.equals(property)) {
			updateValue();
		}
	}

	/**
	 * Set the new options of the parameter component. This method should be called
	 * if the list-options has changed.
	 */
	protected void refresh() {
	}

	/**
	 * Evaluate the expression in the readonly attribute of the parameter definition. Notify
	 * the listeners and, if the parameter is read-only, reload the value.
	 */
	private void updateReadOnly() {
		readOnly = evalBooleanOr(definition.getReadonly(), READONLY_PROPERTY, false);
		notifyReadOnly(readOnly);
		// Only read-only parameters follow their value expression; editable ones keep the value
		// the user set.
		if (readOnly) {
			updateValue();
		}
	}

	/**
	 * Returns the parameter id.
	 */
	public final String getId() {
		return definition.getId();
	}

	/**
	 * Returns the parameter label. This is a human-readable description of the parameter
	 */
	public final String getDescription() {
		return definition.getLabel();
	}

	/**
	 * Returns the parameter type.
	 */
	public final String getType() {
		return definition.getType();
	}

	@Override
	public String toString() {
		return owner.toString() + "/" + definition.getId();
	}

	/**
	 * Create the default value for the parameter. A custom parameter type can override this method
	 * to return the default value.
	 *
	 * @return the default value for the parameter or null.
	 */
	protected Object createDefaultValue() {
		return null;
	}

	/**
	 * Return the list of values set by {@link #setValues(List)}.
	 *
	 * @return the list of values, or null
	 */
	public final List getValues() {
		return values;
	}

	public final void setValues(List l) {
		values = l;
		// A null listener list means no editor is registered.
		if (listeners != null) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				((ValueEditor) it.next()).setOptions(l);
			}
		}
	}

	/**
	 * Returns the parameter current value.
	 */
	public final Object getValue() {
		return value;
	}

	/**
	 * Change the value of the parameter. The new value is converted and validated by the
	 * trigger script, which may veto the change by calling {@link #veto()}. After validation,
	 * the owner and the listeners are notified.
	 *
	 * @param value new parameter value
	 */
	public final void setValue(Object value) {
		setValueFull(value, true, true);
	}

	protected final void setValueNoNotify(Object newValue, boolean validate) {
		setValueFull(newValue, false, true);
	}

	public final void setValueFull(Object newValue, boolean notify, boolean validate) {
		// The converted value is stored before the trigger runs so the script reads it through
		// getValue; on veto the old value is restored and pushed to the editors to undo any
		// rejected input, and the owner is not told.
		Object oldValue = value;
		newValue = convertValue(newValue);
		value = newValue;
		if (validate) {
			// Cleared before dispatch so a veto from an earlier change cannot block this one.
			vetoed = false;
			owner.getSection().getModel().dispatchValue(definition.getTrigger(), this);
			if (vetoed) {
				value = oldValue;
				notifyValue(value);
				return;
			}
		}
		// The owner is told even when notify is false; notify only controls the editors.
		owner.parameterChanged(definition.getId());
		if (notify) {
			notifyValue(value);
		}
	}

	/**
	 * Stop a value change. This method may be called by a script from a change trigger.
	 * Invoking this method prevents the modification of the parameter value.
	 */
	public final void veto() {
		vetoed = true;
	}

	/**
	 * Remove the value.
	 */
	public final void clear() {
		setValue(null);
	}

	protected Object convertValue(Object newValue) {
		return newValue;
	}

	/**
	 * Return the parameter component. If this is the first call, the component is created
	 * and the current state is published to the listeners, else the previously created
	 * component is returned.
	 */
	public final ParameterComponent getComponent() {
		// Created on first request, then the current read-only state and value are pushed to the
		// listeners registered by then.
		if (component == null) {
			component = createComponent();
			notifyReadOnly(readOnly);
			notifyValue(value);
		}
		return component;
	}

	/**
	 * Return a boolean evaluation of the parameter.
	 *
	 * @param expression the value to evaluate
	 * @param name the property name passed to the lookup
	 * @return the boolean value
	 */
	protected final boolean evalBoolean(Expression expression, String name) {
		// A null expression counts as true here.
		return evalBooleanOr(expression, name, true);
	}

	/**
	 * Return a boolean evaluation of the parameter. If the expression is null,
	 * return the default value.
	 *
	 * @param expression the value to evaluate
	 * @param name the property name passed to the lookup
	 * @param def the default value to return if the expression is null
	 * @return the boolean value
	 */
	private boolean evalBooleanOr(Expression expression, String name, boolean def) {
		boolean b = def;
		if (expression != null) {
			Object res = evalValue(expression, name);
			// A null expression never evaluates; it simply yields def.
			b = LicenseKey.toBoolean(res);
		}
		return b;
	}

	/**
	 * Evaluate an expression in the current parameter context.
	 *
	 * @param expression the expression to evaluate
	 * @param name the property name passed to the lookup
	 * @return the expression value before its conversion to a boolean value
	 */
	protected final Object evalValue(Expression expression, String name) {
		if (expression == null)
			return null;
		// Each evaluation gets a fresh lookup bound to this parameter and the property name.
		return expression.evaluate(new ParameterLookup(this, name));
	}

	protected abstract ParameterComponent createComponent();

	public final ConfigNode getOwner() {
		return owner;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void addListener(ValueEditor w) {
		if (w != null) {
			// The list exists only while at least one listener is registered and is dropped again
			// when the last one is removed.
			if (listeners == null)
				listeners = new ArrayList();
			listeners.add(w);
		}
	}

	public final void removeListener(ValueEditor w) {
		if (w != null && listeners != null) {
			listeners.remove(w);
			if (listeners.isEmpty()) {
				listeners = null;
			}
		}
	}

	private void notifyValue(Object value) {
		if (listeners != null) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ValueEditor w = (ValueEditor) it.next();
				w.setValue(value);
			}
		}
	}

	private void notifyReadOnly(boolean b) {
		if (listeners != null) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ValueEditor w = (ValueEditor) it.next();
				w.setReadOnly(b);
			}
		}
	}
}

package com.jalrerio.knxview.config.util;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

import settings.ProjectManager;

/**
 * Evaluates an expression of a parameter. Every value read registers the
 * parameter as a dependent, so that a change updates the property again.
 */
public final class ParameterLookup extends NodeConditionContext {

	private final AbstractParameter parameter;
	private final String property;

	/**
	 * @param parameter The parameter whose expression is evaluated
	 * @param property What the expression gives: value, visible, readOnly or options
	 */
	public ParameterLookup(AbstractParameter parameter, String property) {
		super(parameter.getOwner());
		this.parameter = parameter;
		this.property = property;
	}

	@Override
	public final Object getProperty(String name) {
		parameter.getOwner().addListener(name, parameter, property);
		return super.getProperty(name);
	}

	@Override
	public final Object getVariable(String name) {
		return ProjectManager.getInstance().getProjectModel().updateValue(name, parameter, property);
	}
}

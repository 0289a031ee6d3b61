package com.jalrerio.knxview.config.util;

import app.configtree.ConfigNode;
import settings.AppConfig;
import settings.ProjectManager;

/**
 * Evaluates an expression against a node: %name reads its parameters, $name
 * the project's values and @global:name the program settings.
 */
public class NodeConditionContext implements ValueCollector {

	private final ConfigNode node;

	public NodeConditionContext(ConfigNode node) {
		this.node = node;
	}

	@Override
	public Object getProperty(String name) {
		return node.getValue(name);
	}

	@Override
	public Object getVariable(String name) {
		return ProjectManager.getInstance().getProjectModel().getValue(name);
	}

	@Override
	public final Object getGlobal(String name) {
		return Boolean.valueOf(AppConfig.hasProperty(name));
	}
}

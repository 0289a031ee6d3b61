/*
 * Image parameter that registers with the project model for "display" updates in setup. On a
 * displayChanged operation it refreshes the editor's image area and clears its own value; any
 * other operation goes to the base class.
 */
package com.jalrerio.knxview.config.model.params;

import app.configtree.ConfigNode;
import app.configtree.ConfigTreeModel;
import settings.ProjectManager;

/**
 * Parameter for an external image that is reset
 * when the display changes.
 * 
 */
public class ParameterExternalImage extends AbstractParameter {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void setup() {
		ConfigTreeModel config;
		
		config=ProjectManager.getInstance().getProjectModel();
		config.updateValue("display", this, "displayChanged"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public final ParameterComponent createComponent() {
		return new ExternalImageComponent(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void propertyChanged(ConfigNode node, String name, String operation) {
		
		if ("displayChanged".equals(operation)) { //$NON-NLS-1$
			ExternalImageComponent component;

			// The component must be the ExternalImageComponent that createComponent makes; its
			// image area is updated before the value is cleared.
			component=(ExternalImageComponent) getComponent();
			component.updateImageArea();
			setValue(null);
		}
		else
			super.propertyChanged(node, name, operation);
	}
}

package com.jalrerio.knxview.config.model.params;

import javax.swing.ListCellRenderer;

/**
 * Editor for node select parameters.
 * Shows the options with their node icons.
 * 
 */
final class NodeSelectEditor extends ComboParameterEditor {

	public NodeSelectEditor(ParameterSelect select) {
		super(select);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ListCellRenderer createRenderer() {
		// The renderer only adds node icons to the default option text.
		return new NodeSelectCellRenderer();
	}
}

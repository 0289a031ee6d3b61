package com.jalrerio.knxview.config.model.params;

/**
 * Parameter that shows a layout preview.
 * 
 */
public class ParameterLayoutPreview extends AbstractParameter {
		
	/**
	 * @return The component to edit the label position
	 */
	@Override
	protected final ParameterComponent createComponent() {
		// The setters below cast the component back to LabelGridComponent.
		return new LabelGridComponent(this);
	}
	
	/**
	 * Shows or hides a layout label
	 * 
	 * @param layout The layout to change
	 * @param enabled True to show, false to hide
	 */
	public final void setLayoutEnabled(int layout, boolean enabled) {
		LabelGridComponent gc;
		
		// getComponent must return the LabelGridComponent created above, or this cast fails.
		gc=(LabelGridComponent) getComponent();
		gc.setLabelVisible(layout, enabled);
	}
	
	/**
	 * Selects the label of the given layout
	 * 
	 * @param layout The layout to select
	 */
	public final void setLayout(int layout) {
		LabelGridComponent gc;
		
		gc=(LabelGridComponent) getComponent();
		gc.setSelectedLabel(layout);
	}
}

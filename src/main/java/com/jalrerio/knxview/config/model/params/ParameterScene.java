package com.jalrerio.knxview.config.model.params;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.configtree.ConfigNode;
import app.configtree.ConfigTreeModel;
import settings.ProjectManager;

/**
 * Parameter that stores an enabled flag and a value per scene option
 * 
 */
public class ParameterScene extends AbstractParameter {
	
	/** Stores the states per option: option, enabled flag, value */
	protected Map valueStates=new WeakHashMap();
	
	/** List of all available options */
	protected List sceneOptions;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void setup() {
		ConfigTreeModel config;
		
		config=ProjectManager.getInstance().getProjectModel();
		// Registers for changes of scenes.editable, delivered here as the editable operation.
		config.updateValue("scenes.editable", this, "editable"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void propertyChanged(ConfigNode node, String name, String operation) {
	
		if (operation.equals("values")) { //$NON-NLS-1$
			Object[] state;
			
			// Changing an option's editor type resets its stored value to 0; the node must already
			// have a state from refresh.
			state=(Object[]) valueStates.get(node);
			state[2]=Integer.valueOf(0);
		}
		else if (operation.equals("editable")) //$NON-NLS-1$
			setValues(null);
		else
			super.propertyChanged(node, name, operation);
	}

	/**
	 * Creates the scene parameter
	 */
	public final ParameterComponent createComponent() {
		return new SceneParameterPanel(this);
	}
	
	/**
	 * Get all options and create their data
	 */
	@Override
	protected final void refresh() {
		// A null result leaves no options, so getOptionCount returns 0, while earlier states are
		// kept.
		sceneOptions=(List) evalValue(definition.getOptions(), "options"); //$NON-NLS-1$
		
		if (sceneOptions==null)
			return;
		
		for (Iterator it=sceneOptions.iterator(); it.hasNext();) {
			ConfigNode opt=(ConfigNode) it.next();
			// This runs on every refresh, also for options that were seen before.
			opt.addListener("editorType", this, "values"); //$NON-NLS-1$ //$NON-NLS-2$
			
			// States of known options survive a refresh; new options start enabled with value 0.
			if (!valueStates.containsKey(opt))
				valueStates.put(opt, new Object[] {opt, true, 0});
		}
	}
	
	/**
	 * @return The number of options
	 */
	public final int getOptionCount() {
		if (sceneOptions!=null)
			return sceneOptions.size();
		
		return 0;
	}
	
	public final int getEditorType(int option) {
		ConfigNode opt;
		
		opt=(ConfigNode) sceneOptions.get(option);
		// The editorType property must be an Integer; a missing one throws.
		return ((Integer) opt.getProperty("editorType")).intValue(); //$NON-NLS-1$
	}
	
	/**
	 * Return the scene number that is mapped to the
	 * specified option.
	 */
	public final int getSceneNumber(int option) {
		ConfigNode opt;
		
		opt=(ConfigNode) sceneOptions.get(option);
		// Option numbers start at 1 and scene numbers at 0, e.g. option number 5 maps to scene 4.
		return opt.getNumber()-1;
	}
	
	/**
	 * @param nr The option index to check
	 * @return True if the option is enabled
	 */
	public final boolean isEnabledAt(int nr) {
		ConfigNode node=(ConfigNode) sceneOptions.get(nr);
		// Indexes follow the order of sceneOptions; an option without a state from refresh throws
		// here.
		return (Boolean) ((Object[]) valueStates.get(node))[1];
	}
	
	/**
	 * Return the current value that is stored for the
	 * specified option.
	 * 
	 * @param nr The option index to get the value for
	 * @return The stored value
	 */
	public final Object getValueAt(int nr) {
		ConfigNode node;
		Object[] state;
		
		node=(ConfigNode) sceneOptions.get(nr);
		state=(Object[]) valueStates.get(node);
		return state[2];
	}

	/**
	 * Disables all options.
	 */
	public final void disableAll() {
		// Does nothing before any options were loaded.
		if (sceneOptions!=null) {
			for (Iterator it=sceneOptions.iterator(); it.hasNext();) {
				ConfigNode opt=(ConfigNode) it.next();

				Object[] state=(Object[]) valueStates.get(opt);
				state[1]=false;
			}
		}
	}
	
	
	/**
	 * Enables the given option.
	 * 
	 * @param nr The option index to enable
	 */
	public final void enableAt(int nr) {
		ConfigNode node=(ConfigNode) sceneOptions.get(nr);
		Object[] state=(Object[]) valueStates.get(node);
		state[1]=true;
	}

	/**
	 * Set a new value for the specified option.
	 * 
	 * @param nr The option index to set the value of
	 * @param val Object value to be set as scene value
	 */
	public final void setValueAt(int nr, Object val) {
		ConfigNode node=(ConfigNode) sceneOptions.get(nr);
		Object[] state=(Object[]) valueStates.get(node);
		// The value is stored as given, without conversion.
		state[2]=val;
	}
}

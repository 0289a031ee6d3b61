/*
 * Keeps a node's room thermostat children in step with either a "roomThermostats" count or, for
 * any other parameter id, a boolean that means one or none. Extra children are cut from the end
 * and missing ones are appended.
 */
package settings;

import app.configtree.ConfigNode;
import com.jalrerio.knxview.config.model.params.AbstractParameter;

/**
 * Room thermostat handler for ProjectManager.
 */
final class RoomThermostatHandler extends BaseListener {

	private ProjectManager owner;


	RoomThermostatHandler(ProjectManager owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		String key = param.getId();
		ConfigNode parent = param.getOwner();

		int oldRoomThermostatCount = parent.getChildCount();
		int newRoomThermostatCount;
		if("roomThermostats".equals(key)) {
			String count = (String)param.getValue();
			if(count == null) {
				return;
			}
			newRoomThermostatCount = Integer.parseInt(count);
		} else {
			newRoomThermostatCount = ((Boolean)param.getValue()).booleanValue() ? 1 : 0;
		}

		for(int i = newRoomThermostatCount; i<oldRoomThermostatCount; i++) {
			// Removing always at index newRoomThermostatCount trims the tail as the children
			// shift; e.g. going from 3 to 1 removes twice at index 1.
			parent.deleteChild((ConfigNode)parent.getChildAt(newRoomThermostatCount));  // delete
		}
		for(int i = 0; i<newRoomThermostatCount-oldRoomThermostatCount; i++) {
			ConfigNode roomThermostatNode = owner.model.buildTree("sectionId.roomThermostat");
			owner.project.insertNode(parent, roomThermostatNode, parent.getChildCount());
		}
	}
}

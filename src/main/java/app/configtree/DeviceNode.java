package app.configtree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import com.jalrerio.knxview.config.model.params.LinkRow;

import knx.model.parse.Section;
import settings.AppConfig;
import settings.ProjectManager;

/**
 * A node of the address tree: a group of addresses, or a group or internal
 * address that communication objects are linked to.
 */
public final class DeviceNode extends ConfigNode implements LinkRow {

	private final int address;
	private final List<CommObject> linked = new ArrayList<CommObject>();

	/**
	 * @param section The group.* section of the node
	 * @param address The address, or the number of the group
	 */
	public DeviceNode(Section section, int address) {
		super(section);
		this.address = address;
	}

	public final int getAddress() {
		return address;
	}

	/** True for internal addresses. */
	public final boolean isIndividual() {
		return "group.internal".equals(getSectionId());
	}

	/** True for the addresses themselves, which objects are linked to. */
	public final boolean isContainer() {
		return isIndividual() || "group.external".equals(getSectionId());
	}

	public final boolean isTransferable() {
		return isContainer();
	}

	public final DeviceInfo getInfo() {
		return new DeviceInfo(this);
	}

	/** The address as the user writes it: main/middle/sub (main/sub with two levels) for group addresses, the number for internal ones. */
	@Override
	public final String getLabel() {
		boolean twoLevels = "2".equals(AppConfig.getProperty("address.levels"));
		if ("group.external".equals(getSectionId())) {
			return twoLevels ? (address >> 11) + "/" + (address & 0x7ff)
					: (address >> 11) + "/" + ((address >> 8) & 7) + "/" + (address & 0xff);
		} else if ("group.intermediate".equals(getSectionId()) && twoLevels) {
			return (address >> 3) + "/" + ((address & 7) << 8) + "-" + (((address & 7) << 8) + 255);
		} else if ("group.intermediate".equals(getSectionId())) {
			return (address >> 3) + "/" + (address & 7);
		}
		return String.valueOf(address);
	}

	@Override
	public final String getValue() {
		Object name = getValue("name");
		return name == null ? "" : name.toString();
	}

	@Override
	public final ConfigNode getParameter() {
		return this;
	}

	/** The address and name of a group or address; the section name of the other nodes. */
	@Override
	public final String toString() {
		return getParameter("name") == null ? super.toString() : (getLabel() + " " + getValue()).trim();
	}

	/** Links back an object that was linked to this address. */
	@Override
	public final void addCommObject(CommObject obj) {
		if (!linked.contains(obj)) {
			linked.add(obj);
		}
	}

	@Override
	public final void removeCommObject(CommObject obj) {
		linked.remove(obj);
	}

	/** The objects linked to this address. */
	public final List<CommObject> getLinkedObjects() {
		return new ArrayList<CommObject>(linked);
	}

	@Override
	protected final DefaultTreeModel getTreeModel() {
		AddressTable table = ProjectManager.getInstance().getAddressTable();
		return table == null ? null : table.getTreeModel();
	}
}

package app.configtree;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import knx.model.parse.ModelLoader;

/**
 * The group and internal addresses of the project, as the address tree:
 * group.root with group.externals (main group / middle group / address) and
 * group.internals (internal addresses). Nodes are made on first use.
 */
public final class AddressTable {

	private final ModelLoader model;
	private final DefaultTreeModel treeModel = new DefaultTreeModel(null);
	private DeviceNode externals;
	private DeviceNode internals;

	public AddressTable(ModelLoader model) {
		this.model = model;
		reset();
	}

	/** Starts again with no addresses. */
	public final void reset() {
		DeviceNode root = new DeviceNode(model.getSection("group.root"), 0);
		root.add(externals = new DeviceNode(model.getSection("group.externals"), 0));
		root.add(internals = new DeviceNode(model.getSection("group.internals"), 0));
		treeModel.setRoot(root);
	}

	public final DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/** The node of a 16-bit group address, made with its groups when missing. */
	public final DeviceNode getGroupAddress(int address) {
		DeviceNode main = getChild(externals, "group.main", address >> 11);
		return getChild(getChild(main, "group.intermediate", address >> 8), "group.external", address);
	}

	/**
	 * The node of an internal address, made when missing.
	 *
	 * @param device Unused
	 */
	public final DeviceNode getInternalAddress(Object device, int address) {
		return getChild(internals, "group.internal", address);
	}

	/**
	 * Adds the first free group or address below the node.
	 *
	 * @return The new node, or null when the node is full or holds no groups
	 */
	public final DeviceNode addDevice(DeviceNode parent) {
		String type = parent.getChildTemplate() == null ? null : parent.getChildTemplate().getType();
		int count = "group.main".equals(type) ? 32 : "group.intermediate".equals(type) ? 8 : 256;
		int first = "group.intermediate".equals(type) ? parent.getAddress() << 3
				: "group.external".equals(type) ? parent.getAddress() << 8 : 0;
		for (int a = first; type != null && a < first + count; a++) {
			// 0/0/0 is no group address
			if (findChild(parent, a) == null && (a != 0 || !"group.external".equals(type))) {
				return getChild(parent, type, a);
			}
		}
		return null;
	}

	/**
	 * Adds the group addresses read from an ETS project, with their names and
	 * the names of their groups (main, middle with three levels, address).
	 */
	public final void importAddresses(List<AddressEntry> entries) {
		for (AddressEntry entry : entries) {
			DeviceNode node = getGroupAddress(entry.address);
			DeviceNode middle = (DeviceNode) node.getParent();
			setName((DeviceNode) middle.getParent(), entry.names[0]);
			if (entry.names.length == 3) {
				setName(middle, entry.names[1]);
			}
			setName(node, entry.names[entry.names.length - 1]);
		}
	}

	private static void setName(DeviceNode node, String name) {
		if (name != null) {
			node.setValue("name", name);
		}
	}

	/** Removes the node and unlinks the objects linked to it or to the addresses below it. */
	public final void removeDevice(DeviceNode node) {
		for (ConfigNode child : node.getChildren()) {
			removeDevice((DeviceNode) child);
		}
		for (CommObject obj : node.getLinkedObjects()) {
			obj.removeAddress(node);
		}
		if (node.getParent() != null) {
			treeModel.removeNodeFromParent(node);
		}
		node.dispose();
	}

	private static DeviceNode findChild(DeviceNode parent, int address) {
		for (ConfigNode child : parent.getChildren()) {
			if (((DeviceNode) child).getAddress() == address) {
				return (DeviceNode) child;
			}
		}
		return null;
	}

	/** The child with that address, made in address order when missing. */
	private DeviceNode getChild(DeviceNode parent, String type, int address) {
		DeviceNode node = findChild(parent, address);
		if (node == null) {
			int index = 0;
			while (index < parent.getChildCount() && ((DeviceNode) parent.getChildAt(index)).getAddress() < address) {
				index++;
			}
			node = new DeviceNode(model.getSection(type), address);
			treeModel.insertNodeInto(node, parent, index);
		}
		return node;
	}
}

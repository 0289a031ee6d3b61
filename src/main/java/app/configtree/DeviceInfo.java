package app.configtree;

/**
 * What a branch of the address tree allows.
 */
public final class DeviceInfo {

	private final DeviceNode node;

	DeviceInfo(DeviceNode node) {
		this.node = node;
	}

	/** The settings that apply to the branch: those of its node. */
	public final DeviceInfo getSettings() {
		return this;
	}

	/** Whether the rows below may be dragged onto communication objects: they are addresses. */
	public final boolean isEnabled() {
		return "group.intermediate".equals(node.getSectionId()) || "group.internals".equals(node.getSectionId());
	}
}

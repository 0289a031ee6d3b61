package app.configtree;

import java.util.ArrayList;
import java.util.List;

import com.jalrerio.knxview.config.model.params.LinkRow;
import com.jalrerio.knxview.config.model.params.LinkRowSource;

import knx.model.parse.ObjectSection;

/**
 * A KNX communication object: its flags and the group or internal addresses
 * it is linked to, the sending address first.
 */
public final class CommObject extends ConfigNode implements LinkRowSource {

	/**
	 * Holds one letter per flag. Its order sets the order of the letters that getFlags returns.
	 */
	private static final String FLAGS = "scrwtu";

	private final List<DeviceNode> addresses = new ArrayList<DeviceNode>();

	public CommObject(ObjectSection section) {
		super(section);
		// Every flag gets a value here, so a default of null leaves all six flags false rather
		// than unset.
		setFlags(section.getDefaultFlags());
	}

	public final ObjectSection getFormat() {
		return (ObjectSection) getSection();
	}

	/** The object id of the model, e.g. "general.obj.date.o". */
	public final String getObjectId() {
		return getSection().getId();
	}

	@Override
	protected final String getLabelKey() {
		return getObjectId();
	}

	/** The letters of the set flags, in the order s, c, r, w, t, u. */
	public final String getFlags() {
		StringBuilder flags = new StringBuilder();
		for (char c : FLAGS.toCharArray()) {
			if (Boolean.TRUE.equals(getValue("commObj.flag." + c))) {
				flags.append(c);
			}
		}
		return flags.toString();
	}

	public final void setFlags(String flags) {
		for (char c : FLAGS.toCharArray()) {
			// Letters that are not flag letters are ignored. Null or empty input clears every
			// flag.
			setValue("commObj.flag." + c, Boolean.valueOf(flags != null && flags.indexOf(c) >= 0));
		}
	}

	public final boolean hasAddresses() {
		return !addresses.isEmpty();
	}

	public final List<DeviceNode> getAddresses() {
		// This is a copy, so clearAddresses can remove addresses while it loops over them.
		return new ArrayList<DeviceNode>(addresses);
	}

	public final void clearAddresses() {
		for (DeviceNode address : getAddresses()) {
			removeAddress(address);
		}
	}

	public final void addAddress(DeviceNode address) {
		// An address is linked at most once. Adding it again keeps its place, so the sending
		// address stays first.
		if (!addresses.contains(address)) {
			addresses.add(address);
		}
	}

	/** Unlinks the address from this object and the object from the address. */
	public final void removeAddress(DeviceNode address) {
		addresses.remove(address);
		address.removeCommObject(this);
	}

	/** Makes the address in that row the sending one, the first. */
	public final void setSending(int row) {
		// Moves the address to the front and shifts the ones before it down. With [a, b, c], row 2
		// gives [c, a, b]. A row out of range throws IndexOutOfBoundsException.
		addresses.add(0, addresses.remove(row));
	}

	@Override
	public final List getRows() {
		// Returns the list itself, not a copy, so rows seen by the table follow later changes.
		return addresses;
	}

	/** Called with the row the user deleted. */
	@Override
	public final void removeRow(LinkRow row) {
		removeAddress((DeviceNode) row);
	}

	@Override
	public final Class getRowClass() {
		return DeviceNode.class;
	}
}

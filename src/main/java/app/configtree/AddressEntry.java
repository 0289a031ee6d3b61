package app.configtree;

/**
 * A group address read from an ETS project.
 */
public final class AddressEntry {

	/** Names of the main group, the middle group (with three levels) and the address. */
	public final String[] names;
	/** The 16-bit address. */
	public final int address;

	public AddressEntry(String[] names, int address) {
		this.names = names;
		this.address = address;
	}
}

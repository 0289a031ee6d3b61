/*
 * Holds the advertised properties of one discovered device and orders devices by model, then by
 * serial.
 */
package discovery;

public final class DiscoveredDevice implements Comparable {
	private String address;
	private String port;
	private String model;
	private String serial;
	private String ethAddress;
	private String firmware;
	private String runMode;

	DiscoveredDevice(DeviceDiscovery owner, String model,
			String serial, String ethAddress, String firmware,
			String address, String port, String runMode) {
		this.address = address;
		this.port = port;
		this.model = model;
		this.serial = serial;
		this.ethAddress = ethAddress;
		this.firmware = firmware;
		this.runMode = runMode;
	}

	/**
	 * Returns the fields in the order model, serial, ethernet address, firmware, address, port,
	 * run mode.
	 */
	public final Object[] toValues() {
		return new String[] { this.model, this.serial, this.ethAddress,
				this.firmware, this.address, this.port, this.runMode };
	}

	/**
	 * A null model on either side skips to the serial step, and a null serial keeps the model
	 * result, so two devices with both fields null compare as equal.
	 */
	@Override
	public final int compareTo(Object other) {
		DiscoveredDevice device = (DiscoveredDevice) other;
		int cmp = 0;

		if ((this.model != null) && (device.model != null)) {
			cmp = this.model.compareTo(device.model);
		}
		if ((cmp == 0) && (this.serial != null) && (device.serial != null)) {
			cmp = this.serial.compareTo(device.serial);
		}
		return cmp;
	}
}

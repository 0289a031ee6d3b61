/*
 * Tracks devices that announce an HTTP service over mDNS and publishes the current set to
 * observers. The constructor picks and initialises a backend, and start hands this object to it as
 * the listener. Added and resolved events feed a table keyed by service name and type, and
 * removals delete from it. Each change sends observers a sorted list.
 */
package discovery;

import settings.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Observable;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public final class DeviceDiscovery extends Observable implements ServiceListener {
	private DiscoveryBackend source = null;
	/**
	 * Maps the service key (name.type) to its DiscoveredDevice; a key is stored once and is not
	 * replaced by later events for the same service.
	 */
	private Hashtable devices = new Hashtable();

	public DeviceDiscovery() {
		this.source = AppConfig.getBoolean("mdns.legacy")
				? new JmDnsBackend() : new JmmDnsBackend();
		this.source.init();
	}

	public final void start() {
		this.source.start(this);
	}

	public final void stop() {
		this.source.stop();
	}

	/**
	 * Empties the table without notifying observers, so they only see the change with the next add
	 * or removal.
	 */
	public final void clear() {
		this.devices.clear();
	}

	@Override
	public final void serviceAdded(ServiceEvent event) {
		if (addDevice(event))
			notifyDevices();
	}

	@Override
	public final void serviceResolved(ServiceEvent event) {
		if (addDevice(event))
			notifyDevices();
	}

	@Override
	public final void serviceRemoved(ServiceEvent event) {
		String key = keyOf(event);
		if ((key != null) && (this.devices.remove(key) != null)) {
			notifyDevices();
		}
	}

	// Records a newly seen device of our vendor; returns true if the list changed.
	private boolean addDevice(ServiceEvent event) {
		ServiceInfo info = event.getInfo();
		String vendor = info.getPropertyString("vendor");
		// Only services whose vendor property matches one vendor value are recorded, ignoring case
		// and surrounding spaces.
		if ((vendor != null) && (vendor.trim().equalsIgnoreCase("iddero"))) {
			String key = keyOf(event);
			if ((key != null) && (!this.devices.containsKey(key))) {
				
				DiscoveredDevice device;
				String[] addrs;
				String ip = "?";
				if (((addrs = info.getHostAddresses()) != null) && (addrs.length > 0)) {
					ip = addrs[0];
				}
				
				device =
						new DiscoveredDevice(this,
								info.getPropertyString("model"),
								info.getPropertyString("serial"),
								info.getPropertyString("ethaddr"),
								info.getPropertyString("firmware"),
								ip, String.valueOf(info.getPort()),
								info.getPropertyString("runmode"));
				
				this.devices.put(key, device);
				return true;
			}
		}
		return false;
	}

	private void notifyDevices() {
		// setChanged is required, since Observable.notifyObservers does nothing unless the changed
		// flag is set.
		setChanged();
		ArrayList list = new ArrayList(this.devices.values());
		Collections.sort(list);
		notifyObservers(list);
	}

	private static String keyOf(ServiceEvent event) {
		String name = event.getName();
		String type = event.getType();
		return (name != null) && (type != null) ? name + "." + type : null;
	}
}

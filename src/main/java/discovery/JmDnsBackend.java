/*
 * Runs mDNS discovery through a single JmDNS instance bound to one local IPv4 address. The first
 * start chooses the address, creates the instance and keeps it. Later starts reuse that instance
 * after clearing its record cache. start and stop add and remove the listener for HTTP services,
 * and stop leaves the instance open.
 */
package discovery;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;

import settings.AppConfig;
import util.FormatUtil;
import logging.Logger;

public final class JmDnsBackend implements Runnable, DiscoveryBackend {
	private JmDNS jmDns;
	private InetAddress boundAddress;
	private ServiceListener listener;

	private static final Pattern IPV4_PATTERN = Pattern
			.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

	@Override
	public final void init() {
	}

	@Override
	public final void start(ServiceListener serviceListener) {
		try {
			if (this.jmDns == null) {

				// Use the configured address; otherwise the local host, unless it is
				// loopback or IPv6, in which case the first multicast-capable IPv4 address.
				InetAddress addr;
				if ((addr = resolveConfiguredAddress()) == null) {
					addr = InetAddress.getLocalHost();
					if (addr.isLoopbackAddress() || (addr instanceof Inet6Address)) {
						List addresses = new ArrayList();
						Enumeration en = NetworkInterface.getNetworkInterfaces();
						while (en.hasMoreElements()) {

							NetworkInterface nif;
							if (((nif = (NetworkInterface) en.nextElement()).isUp())
									&& (nif.supportsMulticast())) {
								Enumeration addrs = nif.getInetAddresses();
								while (addrs.hasMoreElements()) {

									InetAddress iaddr;
									if ((!(iaddr = (InetAddress) addrs.nextElement()).isLoopbackAddress())
											&& (!(iaddr instanceof Inet6Address))) {
										addresses.add(iaddr);
									}
								}
							}
						}
						Logger.log("Found " + addresses.size() + " valid local addresses");

						InetAddress[] found;
						if ((found = (InetAddress[]) addresses
								.toArray(new InetAddress[0])).length > 0) {
							addr = found[0];
						} else {
							Logger.log("Could not find any IPv4 non-loopback address");
							addr = InetAddress.getByName("0.0.0.0");
						}
					}
				}
				JmDNS jmdns = JmDNS.create(addr);
				this.boundAddress = jmdns.getInetAddress();
				Logger.log("JmDNS bound to: " + this.boundAddress);
				this.jmDns = jmdns;
			} else {
				((JmDNSImpl) this.jmDns).getCache().clear();
			}
			this.jmDns.addServiceListener("_http._tcp.local.", serviceListener);
			// Remembered so that stop can remove the same listener; if start is called twice, only
			// the latest listener is kept here.
			this.listener = serviceListener;
		} catch (IOException e) {
			// A failure before the instance is stored leaves jmDns null, so a later start retries
			// the whole setup.
			Logger.logError(e);
		}
	}

	@Override
	public final void stop() {
		// Calling stop before any start, or a second time, does nothing beyond clearing the field.
		if ((this.jmDns != null) && (this.listener != null)) {
			this.jmDns.removeServiceListener("_http._tcp.local.", this.listener);
		}
		this.listener = null;
	}

	// Blocks forever; an interrupt is only logged.
	@Override
	public final void run() {
		while (true) {
			try {
				synchronized (this) {
					while (true) {
						wait();
					}
				}
			} catch (InterruptedException e) {
				Logger.logError(e);
			}
		}
	}

	/**
	 * Returns the address from mdns.ipaddress, or null when it is unset, not an IPv4 literal, or
	 * not resolvable; the latter two cases are logged.
	 */
	private static InetAddress resolveConfiguredAddress() {
		String configured;
		if (!FormatUtil.isEmpty(configured = AppConfig.getProperty("mdns.ipaddress"))) {

			if (IPV4_PATTERN.matcher(configured).matches()) {
				try {
					return InetAddress.getByName(configured);
				} catch (IOException e) {
				}
			}
			Logger.log("Invalid IP address: " + configured);
		}
		return null;
	}
}

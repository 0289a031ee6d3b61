package discovery;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.jmdns.impl.NetworkTopologyDiscoveryImpl;

/**
 * TopologyDelegate installs this so JmmDNS opens responders only on IPv4 addresses.
 */
final class IPv4TopologyDiscovery extends NetworkTopologyDiscoveryImpl {
	// Accepts only IPv4 addresses on interfaces that are up, multicast-capable and not loopback.
	@Override
	public final boolean useInetAddress(NetworkInterface networkInterface,
			InetAddress address) {
		try {
			if ((!networkInterface.isUp())
					|| (!networkInterface.supportsMulticast())
					|| (networkInterface.isLoopback())) {
				return false;
			}

			return (address instanceof Inet6Address) ? false : true;
		} catch (Exception e) {
		}
		return false;
	}
}

/*
 * Supplies JmDNS with an IPv4-only network topology discovery whenever it asks for one.
 */
package discovery;

import javax.jmdns.NetworkTopologyDiscovery;

final class TopologyDelegate implements NetworkTopologyDiscovery.Factory.ClassDelegate {
	TopologyDelegate(JmmDnsBackend backend) {
	}

	@Override
	public NetworkTopologyDiscovery newNetworkTopologyDiscovery() {
		return new IPv4TopologyDiscovery();
	}
}

/*
 * Runs discovery across suitable interfaces through the shared JmmDNS instance.
 */
package discovery;

import javax.jmdns.JmDNS;
import javax.jmdns.JmmDNS;
import javax.jmdns.NetworkTopologyDiscovery;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;

public class JmmDnsBackend implements DiscoveryBackend {
	private JmmDNS jmmDns;
	private ServiceListener listener;

	@Override
	public void init() {
		// The delegate is installed before the instance is fetched, so the topology discovery it
		// builds comes from the delegate; init must run before start or stop.
		NetworkTopologyDiscovery.Factory.setClassDelegate(new TopologyDelegate(this));
		this.jmmDns = JmmDNS.Factory.getInstance();
	}

	@Override
	public void start(ServiceListener listener) {
		// Empties each per-interface JmDNS cache before listening.
		for (JmDNS dns : this.jmmDns.getDNS())
			((JmDNSImpl) dns).getCache().clear();

		this.jmmDns.addServiceListener("_http._tcp.local.", listener);
		this.listener = listener;
	}

	@Override
	public void stop() {
		if (this.listener != null) {
			this.jmmDns.removeServiceListener("_http._tcp.local.", this.listener);
			this.listener = null;
		}
	}
}

package discovery;

import javax.jmdns.ServiceListener;

/**
 * The mDNS service that reports the devices on the network.
 */
interface DiscoveryBackend {
	void init();

	void start(ServiceListener listener);

	void stop();
}

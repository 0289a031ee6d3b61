package smtp;

import logging.Logger;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

/**
 * Writes an SMTP session to the program's log: the commands sent and the
 * server's replies. What is sent for AUTH (the credentials) is left out.
 */
public class SmtpHandler implements ProtocolCommandListener {

	/** Set from AUTH until the server ends the exchange (reply other than 334). */
	private boolean auth;

	@Override
	public void protocolCommandSent(ProtocolCommandEvent event) {
		auth = auth || "AUTH".equalsIgnoreCase(event.getCommand());
		Logger.log("SMTP> " + (auth ? "AUTH ..." : event.getMessage().trim()));
	}

	@Override
	public void protocolReplyReceived(ProtocolCommandEvent event) {
		auth = auth && event.getReplyCode() == 334;
		Logger.log("SMTP< " + event.getMessage().trim());
	}
}

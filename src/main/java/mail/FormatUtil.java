package mail;

import java.io.IOException;
import java.io.Writer;
import java.security.GeneralSecurityException;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.commons.net.smtp.SimpleSMTPHeader;

import smtp.SmtpHandler;

/**
 * SMTP client: sends one plain-text mail with the server, port, encryption
 * and credentials set on it.
 */
public class FormatUtil {

	/** TLS from the start of the connection. */
	private static final int ENCRYPTION_SSL = 1;
	/** Plain connection switched to TLS with STARTTLS. */
	private static final int ENCRYPTION_STARTTLS = 2;

	private SmtpHandler handler;
	private boolean debug;
	private String host;
	private int port;
	private int encryption;
	private String user;
	private String password;
	private String clientName;

	public void setHandler(SmtpHandler handler) {
		this.handler = handler;
	}

	/** Whether the handler gets the session. */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** 0 none, 1 ssl, 2 starttls. */
	public void setEncryption(int encryption) {
		this.encryption = encryption;
	}

	/** Logs in with AUTH PLAIN; without credentials there is no login. */
	public void setCredentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/** The name given with EHLO. */
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * Sends the mail.
	 *
	 * @throws java.net.UnknownHostException when the server's name is not found
	 * @throws java.net.ConnectException when the server does not take the connection
	 * @throws SmtpException when the server refuses a step, with its reply
	 */
	public void send(String from, String to, String subject, String body) throws IOException, GeneralSecurityException {
		// Encryption 1 opens TLS right at connect; 0, 2 and any other value start in plain text.
		AuthenticatingSMTPClient client = new AuthenticatingSMTPClient("TLS", encryption == ENCRYPTION_SSL, "UTF-8");
		// The server certificate must match the host name.
		client.setEndpointCheckingEnabled(true);
		// The protocol listener is added only when debug is on and a handler is set.
		if (debug && handler != null) {
			client.addProtocolCommandListener(handler);
		}
		client.connect(host, port);
		try {
			// The server greeting after connect must be a 2xx reply before anything is sent.
			check(client, SMTPReply.isPositiveCompletion(client.getReplyCode()));
			check(client, SMTPReply.isPositiveCompletion(client.ehlo(clientName)));
			if (encryption == ENCRYPTION_STARTTLS) {
				check(client, client.execTLS());
				// STARTTLS restarts the SMTP session, so EHLO is sent again over the encrypted
				// channel.
				check(client, SMTPReply.isPositiveCompletion(client.ehlo(clientName)));
			}
			// With no user set, mail is sent without a login.
			if (user != null) {
				check(client, client.auth(AuthenticatingSMTPClient.AUTH_METHOD.PLAIN, user, password));
			}
			check(client, client.setSender(from));
			check(client, client.addRecipient(to));
			Writer writer = client.sendMessageData();
			// sendMessageData gives null when the server refuses DATA.
			check(client, writer != null);
			SimpleSMTPHeader header = new SimpleSMTPHeader(from, to, subject);
			header.addHeaderField("MIME-Version", "1.0");
			header.addHeaderField("Content-Type", "text/plain; charset=UTF-8");
			writer.write(header.toString());
			writer.write(body);
			writer.close();
			// This reads the server reply to the end of the message data; the mail counts as
			// accepted only if that reply is positive.
			check(client, client.completePendingCommand());
			client.logout();
		} finally {
			// Disconnects even when a step throws; logout is sent only when every step succeeded.
			client.disconnect();
		}
	}

	private static void check(AuthenticatingSMTPClient client, boolean ok) throws SmtpException {
		if (!ok) {
			// The reply of the last command, so the exception shows the server's own reason.
			throw new SmtpException(client.getReplyString().trim());
		}
	}
}

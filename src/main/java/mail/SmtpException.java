package mail;

import java.io.IOException;

/**
 * An SMTP step the server refused; the message is the server's reply.
 */
public class SmtpException extends IOException {

	public SmtpException(String reply) {
		super(reply);
	}
}

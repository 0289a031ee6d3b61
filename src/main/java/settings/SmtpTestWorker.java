/*
 * Progress worker that sends one test mail with a prepared client and reports the outcome in a
 * dialog on the tester's window. doWork stores a localized error message or leaves it null, and
 * onFinished reads that field to choose a success or error dialog.
 */
package settings;

import app.i18n.Localization;
import app.ui.Dialogs;
import app.ui2.ProgressWorker;
import mail.FormatUtil;
import mail.SmtpException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import javax.swing.JFrame;

/**
 * SMTP test worker.
 */
final class SmtpTestWorker extends ProgressWorker {

	private String errorMessage = null;
	private FormatUtil client;
	private String from;
	private String to;
	private String body;

	private SmtpTester owner;

	SmtpTestWorker(SmtpTester owner, JFrame frame, String title, String message, FormatUtil client, String from, String to, String body) {
		super(frame, title, message);
		this.owner = owner;
		this.client = client;
		this.from = from;
		this.to = to;
		this.body = body;
	}

	/**
	 * Sends a test email.
	 */
	@Override
	protected final void doWork() {
		try {
			client.send(from, to, Localization.translate("email.smtp.test.subject"), body);
		} catch(SmtpException ex) {
			// The SMTP server's own message is appended after a blank line. The narrower network
			// exceptions are caught before the general Exception so they keep their own texts.
			errorMessage = Localization.translate("email.smtp.test.failure.smtp") + "\n\n" + ex.getMessage();
		} catch(UnknownHostException ex) {
			errorMessage = Localization.translate("email.smtp.test.failure.unknownHostException");
		} catch(ConnectException ex) {
			errorMessage = Localization.translate("email.smtp.test.failure.connectException");
		} catch(Exception ex) {
			errorMessage = Localization.translate("email.smtp.test.failure");
		}
	}

	/**
	 * Shows the result.
	 */
	@Override
	protected final void onFinished() {
		if(errorMessage == null) {
			Dialogs.showInfo(owner.owner, Localization.translate("email.smtp.test.success"));
		} else {
			Dialogs.showError(owner.owner, errorMessage);
		}
	}
}

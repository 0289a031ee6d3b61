/*
 * Reads the SMTP settings from a config node, then builds a mail client from them and a test
 * message that lists those settings. It starts an SmtpTestWorker to send the message. The window
 * passed in is kept in the package-visible owner field, which the worker uses as the parent of its
 * result dialog.
 */
package settings;

import app.configtree.ConfigNode;
import app.i18n.Localization;
import app.ui.MainWindow;
import mail.FormatUtil;
import smtp.SmtpHandler;

/**
 * SMTP connection tester
 */
final class SmtpTester {

	private ConfigNode params;
	MainWindow owner;

	public SmtpTester(ConfigNode params, MainWindow owner) {
		this.params = params;
		this.owner = owner;
	}

	/**
	 * Sends a test email.
	 */
	public final void sendTestEmail() {
		String smtpHost = (String)params.getParamValue("smtpHost");
		// The port must be stored as a Number and smtpAuth as a Boolean; any other type fails
		// these casts.
		int smtpPort = ((Number)params.getParamValue("smtpPort")).intValue();
		boolean smtpAuth = ((Boolean)params.getParamValue("smtpAuth")).booleanValue();
		String smtpUsername = (String)params.getParamValue("smtpUsername");
		String smtpPassword = (String)params.getParamValue("smtpPassword");
		String smtpEncryption = (String)params.getParamValue("smtpEncryption");
		String emailFrom = (String)params.getParamValue("emailFrom");
		String emailTo = (String)params.getParamValue("emailTo");

		"none".equals(smtpEncryption);

		// "ssl" maps to 1, "starttls" to 2, and every other value, "none" included, to 0.
		int smtpEncryptionInt = 0;
		if("ssl".equals(smtpEncryption)) {
			smtpEncryptionInt = 1;
		} else if("starttls".equals(smtpEncryption)) {
			smtpEncryptionInt = 2;
		}

		final FormatUtil smtp = new FormatUtil();

		smtp.setHandler(new SmtpHandler());
		smtp.setDebug(true);

		smtp.setHost(smtpHost);
		smtp.setPort(smtpPort);
		smtp.setEncryption(smtpEncryptionInt);

		// Credentials are set only when authentication is on.
		if(smtpAuth) {
			smtp.setCredentials(smtpUsername, smtpPassword);
		}

		smtp.setClientName("acme-1");

		// build message
		String s = Localization.translate("email.smtp.test.msgHeader") + "\n\n";
		s += Localization.translate("email.smtp.host") + ": " + smtpHost + '\n';
		s += Localization.translate("email.smtp.port") + ": " + smtpPort + '\n';
		s += Localization.translate("email.smtp.auth") + ": " + Localization.translate(smtpAuth ? "general.yes" : "general.no") + '\n';
		if(smtpAuth) {
			s += Localization.translate("email.smtp.username") + ": " + smtpUsername + '\n';
			// The password is masked in the body; the username and password lines appear only with
			// authentication.
			s += Localization.translate("email.smtp.password") + ": ********\n";
		}
		// The label key is built from the raw value; e.g. "starttls" looks up
		// "email.smtp.encryption.starttls".
		s += Localization.translate("email.smtp.encryption") + ": " + Localization.translate("email.smtp.encryption."+smtpEncryption) + "\n\n";
		s += Localization.translate("email.smtp.test.msgFooter") + '\n';
		final String msg = s;

		final String from = emailFrom;
		final String to = emailTo;

		// send the mail from a worker thread
		SmtpTestWorker mailer = new SmtpTestWorker(this, owner, Localization.translate("email.smtp.test.worker.title"),
				Localization.translate("email.smtp.test.worker.text"),
				smtp,  from, to, msg);
		mailer.start();
	}
}

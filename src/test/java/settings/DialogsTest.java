/*
 * Tests the e-mail test button and the platform confirmation by driving the real project window,
 * with GreenMail serving SMTP and SMTPS on 127.0.0.1. Before each test a new project is created
 * and its e-mail section is pointed at that server. Each test then clicks or selects on the event
 * thread and answers the modal dialog that appears. It checks the dialog's message and the mails
 * the server received.
 */
package settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Window;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import app.configtree.ConfigNode;
import app.i18n.Localization;

/** The dialogs the window asks and shows: the e-mail test button against an SMTP server on 127.0.0.1, the platform confirmation; runs without knxview.allyes. */
class DialogsTest {

	/**
	 * Both servers take dynamic ports, so the tests read the ports back from the extension. The
	 * one account has login "user" and password "secret".
	 */
	@RegisterExtension
	static final GreenMailExtension server = new GreenMailExtension(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort(),
			new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS).dynamicPort() })
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("me@example.com", "user", "secret"));

	private static ProjectManager manager;
	private ConfigNode email;

	@BeforeAll
	static void start() throws Exception {
		// When AppConfig.allYes is set, the whole class is skipped, because the dialogs it waits
		// for never appear.
		assumeFalse(AppConfig.allYes, "the result dialogs are hidden with knxview.allyes");
		manager = ProjectManager.getInstance();
		// The manager is a singleton and may already have a window in this JVM, so it is started
		// only when none exists.
		if (manager.getWindow() == null) {
			manager.start();
		}
		manager.showWindow();
		// An empty task queued with invokeAndWait returns only after every event queued before it,
		// such as showing the window, has run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@BeforeEach
	void fillSection() throws Exception {
		// A fresh project per test throws away the settings an earlier test changed.
		SwingUtilities.invokeAndWait(() -> manager.newProject());
		email = manager.getProjectModel().getRoot().getSections().get("sectionId.email");
		email.setValue("smtpHost", "127.0.0.1");
		// The mails must go to the extension's dynamic SMTP port, so the port is read from it
		// rather than fixed.
		email.setValue("smtpPort", server.getSmtp().getPort());
		email.setValue("smtpAuth", Boolean.TRUE);
		email.setValue("smtpUsername", "user");
		email.setValue("smtpPassword", "secret");
		email.setValue("emailFrom", "knx@example.com");
		email.setValue("emailTo", "me@example.com");
	}

	/** Presses the test button and returns the message of the result dialog, which it closes. */
	private String pressTest() throws Exception {
		// The parameter's component is a panel, and its first child is the test button.
		JPanel panel = (JPanel) email.getParameter("smtpTest").getComponent().getComponent();
		return answer(() -> ((AbstractButton) panel.getComponent(0)).doClick(), JOptionPane.OK_OPTION);
	}

	/** Runs the action on the event thread and gives the answer to the dialog it shows; returns the dialog's message. */
	private static String answer(Runnable action, int option) throws Exception {
		// invokeLater is used because the action opens a modal dialog, and invokeAndWait would not
		// return until that dialog closed.
		SwingUtilities.invokeLater(action);
		// Polls every 100 ms for at most 20000 ms (20 s) for a showing JDialog that holds a
		// JOptionPane.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// Setting the pane's value closes its dialog with that answer, so the blocked
					// action can go on.
					SwingUtilities.invokeAndWait(() -> pane.setValue(option));
					return (String) pane.getMessage();
				}
			}
		}
		// No option dialog showed up within 20 s.
		throw new AssertionError("No dialog");
	}

	@Test
	void testButtonSendsTheMailWithTheSectionSettings() throws Exception {
		assertEquals(Localization.translate("email.smtp.test.success"), pressTest());
		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("knx@example.com", received[0].getFrom()[0].toString());
		assertEquals("me@example.com", received[0].getAllRecipients()[0].toString());
		assertEquals(Localization.translate("email.smtp.test.subject"), received[0].getSubject());
		// The body may carry the settings, but never the password.
		assertFalse(GreenMailUtil.getBody(received[0]).contains("secret"));
	}

	@Test
	void anSslServerWhoseCertificateNamesAnotherHostIsRefused() throws Exception {
		// the server's certificate is trusted, but it is not made out to 127.0.0.1
		Path store = Files.createTempFile("trust", ".p12");
		// GreenMail's bundled keystore is copied to a file so it can serve as the JSSE trust
		// store, with password "changeit".
		try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
			Files.copy(in, store, StandardCopyOption.REPLACE_EXISTING);
		}
		System.setProperty("javax.net.ssl.trustStore", store.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		try {
			// SMTPS with "ssl" encryption makes the client check the certificate, and the check
			// fails on the host name.
			email.setValue("smtpPort", server.getSmtps().getPort());
			email.setValue("smtpEncryption", "ssl");
			assertEquals(Localization.translate("email.smtp.test.failure"), pressTest());
			assertEquals(0, server.getReceivedMessages().length);
		} finally {
			// The properties are process-wide, so they are cleared and the temporary store deleted
			// even when an assertion fails.
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			Files.delete(store);
		}
	}

	@Test
	void refusedLoginShowsTheReplyAndNoListenerTheConnectionMessage() throws Exception {
		email.setValue("smtpPassword", "wrong");
		// An SMTP failure shows the localized text, a blank line and then the server's reply.
		assertEquals(Localization.translate("email.smtp.test.failure.smtp") + "\n\n535 5.7.8  Authentication credentials invalid", pressTest());

		// Binding port 0 picks a free port, and closing the socket leaves no listener on it, so
		// the next connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			email.setValue("smtpPort", socket.getLocalPort());
		}
		assertEquals(Localization.translate("email.smtp.test.failure.connectException"), pressTest());
		// Neither the refused login nor the refused connection delivered a mail.
		assertEquals(0, server.getReceivedMessages().length);
	}

	@Test
	void aRefusedPlatformChangeKeepsAndShowsThePlatform() throws Exception {
		ConfigNode root = manager.getProjectModel().getRoot();
		ConfigNode thermostats = root.getSections().get("sectionId.roomThermostats");
		// An enabled thermostat section makes the switch to mini2440 need confirmation.
		thermostats.setValue("rtEnabled", Boolean.TRUE);
		JComboBox<?> combo = (JComboBox<?>) root.getParameter("platform").getComponent().getComponent();
		List<ListDataEvent> told = new ArrayList<>();
		combo.getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) { }
			public void intervalRemoved(ListDataEvent e) { }
			public void contentsChanged(ListDataEvent e) {
				told.add(e);
			}
		});
		// The selection runs on the event thread and answers the confirmation with NO.
		String message = answer(() -> combo.setSelectedItem("mini2440"), JOptionPane.NO_OPTION);
		assertTrue(message.contains(Localization.translate("general.platform.confirmation.roomThermostats")));
		// Lets the event thread finish handling the NO before the model and the combo are read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("hc2", manager.getProjectModel().getPlatform().getId());
		assertEquals(1, thermostats.countChildren());
		// the combo is told the kept platform
		assertEquals("hc2", combo.getSelectedItem());
		// The kept platform reached the combo through a contentsChanged event on its model.
		assertTrue(!told.isEmpty());
	}
}

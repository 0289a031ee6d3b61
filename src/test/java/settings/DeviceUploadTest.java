/*
 * Uploads projects and firmware to separate device processes run from stubs/StandInDevice.java on
 * the local machine. It checks what ConnectionChecker refuses before sending. It also checks that
 * mDNS discovery lists devices in the upload dialog. Each device process prints its port on its
 * first output line and writes received files into its own folder; all the processes are destroyed
 * after the class. The ProjectManager singleton is started only if no window exists.
 */
package settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.i18n.Localization;
import app.install.InstallMessages;
import discovery.DeviceDiscovery;
import discovery.DiscoveredDevice;
import platform.Platform;
import ui.chooser.ProjectOptions;

/** Uploads to the stand-in device (stubs/StandInDevice.java) on 127.0.0.1, as the Program menu does. */
class DeviceUploadTest {

	/**
	 * Static, so all tests and every device folder share one directory.
	 */
	@TempDir
	static Path dir;
	private static ProjectManager manager;
	/**
	 * Every device process started, including those started inside tests, so stop can destroy them
	 * all.
	 */
	private static final List<Process> devices = new ArrayList<Process>();
	private static Path folder;
	/**
	 * host:port of the device started before all tests, with platform hc2 and config 4.1.
	 */
	private static String host;

	@BeforeAll
	static void start() throws Exception {
		manager = ProjectManager.getInstance();
		if (manager.getWindow() == null) {
			manager.start();
		}
		folder = dir.resolve("hc2");
		host = startDevice("hc2", "4.1", folder);
	}

	@AfterAll
	static void stop() {
		devices.forEach(Process::destroy);
	}

	/** Starts a stand-in on a free port; returns its host:port. */
	private static String startDevice(String platform, String config, Path folder) throws Exception {
		// Runs the single source file directly with the java launcher. The process is given port 0
		// and reports the port it actually uses.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "stubs/StandInDevice.java", "0", "admin", "secret", "IDD-HC", platform,
				"std", "4.1.2", config, folder.toString()).redirectErrorStream(true).start();
		devices.add(p);
		// Blocks until the first line arrives. Error output is merged into the same stream, so a
		// failure text ends up in the assertion message.
		String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		assertTrue(line != null && line.startsWith("ready "), String.valueOf(line));
		// substring(6) drops "ready " (six characters), so "ready 51234" gives the port 51234.
		return "127.0.0.1:" + line.substring(6);
	}

	@Test
	void projectUploadReachesDeviceWithKeepLetters() throws Exception {
		ConnectionChecker checker = new ConnectionChecker(manager, host, "admin", "secret");
		// The check must pass before deploying.
		assertTrue(checker.check(true).ok);
		int[] progress = new int[2];
		// Deploy returns status 200 and reports (done, total) through the callback; in the last
		// call, done must equal total.
		assertEquals(200, checker.deploy(EnumSet.of(KeepOption.KEEP_GENERAL, KeepOption.KEEP_SCENES), (i, n) -> {
			progress[0] = i;
			progress[1] = n;
		}));
		assertArrayEquals(manager.exportConfig(), Files.readAllBytes(folder.resolve("project.cfg")));
		// The device stores the two keep options as the letters gs next to the project file.
		assertEquals("gs", Files.readString(folder.resolve("project.cfg.keep")));
		assertTrue(progress[1] > 0 && progress[0] == progress[1]);
	}

	@Test
	void wrongPasswordGivesTheLoginMessage() {
		CheckResult result = new ConnectionChecker(manager, host, "admin", "wrong").check(false);
		assertFalse(result.ok);
		// The error code from the failed check must format as the translated install.code.401
		// text.
		assertEquals(Localization.translate("install.code.401"), InstallMessages.format("getFwInfo", result.errorCode));
		// uploadProject with a wrong password returns 401 as well.
		assertEquals(401, ProjectManager.uploadProject(host, "admin", "wrong", null, null));
	}

	@Test
	void firmwareUploadArrives() throws Exception {
		File firmware = dir.resolve("fw-4.2.bin").toFile();
		// Five bytes including 0 and 0xff, so the received copy must match byte for byte.
		Files.write(firmware.toPath(), new byte[] { 1, 2, 3, 0, (byte) 0xff });
		// setLogin supplies the host and credentials that the static uploadFile uses, since it
		// takes no login arguments.
		ProjectOptions.setLogin(host, "admin", "secret");
		assertEquals(200, ProjectManager.uploadFile(firmware.getName(), "firmware", null, firmware, null));
		assertArrayEquals(Files.readAllBytes(firmware.toPath()), Files.readAllBytes(folder.resolve("fw-4.2.bin")));
		// A local file that does not exist gives the code 1000 instead of a device status.
		assertEquals(1000, ProjectManager.uploadFile("none.bin", "firmware", null, new File(dir.toFile(), "none.bin"), null));
	}

	@Test
	void otherPlatformOrVersionIsRefusedBeforeSending() throws Exception {
		Path newer = dir.resolve("newer");
		// A device reporting config 5.0 is marked wrongVersion and not ok.
		CheckResult result = new ConnectionChecker(manager, startDevice("hc2", "5.0", newer), "admin", "secret").check(false);
		assertTrue(result.wrongVersion && !result.ok);
		// The platform is changed on the event thread, so the hc2 device reports versionMismatch.
		SwingUtilities.invokeAndWait(() -> manager.getProjectModel().setPlatform(Platform.forProduct(null, "hc3", null)));
		try {
			result = new ConnectionChecker(manager, host, "admin", "secret").check(false);
			assertTrue(result.versionMismatch && !result.ok);
		} finally {
			// A new project restores the default platform for the other tests.
			SwingUtilities.invokeAndWait(() -> manager.newProject());
		}
		// No project may reach the newer device's folder.
		assertFalse(Files.exists(newer.resolve("project.cfg")));
	}

	/** The devices a new upload dialog lists, as model address:port; the dialog is closed again. */
	private static List<String> listed() throws Exception {
		// Builds the upload dialog without showing it; columns 0, 4 and 5 give the model, the
		// address and the port.
		List<String> rows = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			ProjectOptions dialog = new ProjectOptions(null, false);
			dialog.pack();
			// Reading the table in a later task lets work queued while the dialog was being built
			// run first.
			SwingUtilities.invokeLater(() -> {
				JTable table = table(dialog.getContentPane());
				for (int i = 0; i < table.getRowCount(); i++) {
					rows.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 4) + ":" + table.getValueAt(i, 5));
				}
				dialog.dispose();
			});
		});
		// The outer invokeAndWait returns before the inner task has run; since tasks run in order,
		// this empty task waits for it.
		SwingUtilities.invokeAndWait(() -> { });
		return rows;
	}

	/**
	 * Depth-first search that returns the first JTable, or null if there is none.
	 */
	private static JTable table(Container c) {
		for (Component child : c.getComponents()) {
			JTable t = child instanceof JTable ? (JTable) child : child instanceof Container ? table((Container) child) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Test
	void aDeviceStartedLaterIsListedWhileNoDialogIsOpenAndTheDiscoveryThenStaysQuiet() throws Exception {
		// Legacy discovery on the loopback interface; both properties are cleared in finally.
		AppConfig.setProperty("mdns.legacy", "true");
		AppConfig.setProperty("mdns.ipaddress", "127.0.0.1");
		// a second discovery whose listener jmdns calls through a counter
		DeviceDiscovery discovery = new DeviceDiscovery();
		List<String> seen = new ArrayList<String>();
		discovery.addObserver((source, list) -> {
			for (Object device : (List<?>) list) {
				Object[] values = ((DiscoveredDevice) device).toValues();
				seen.add(values[0] + " " + values[4] + ":" + values[5]);
			}
		});
		AtomicInteger events = new AtomicInteger();
		// A separate JmDNS on the loopback interface forwards events to the new discovery and
		// counts added and resolved events.
		JmDNS mdns = JmDNS.create(InetAddress.getByName("127.0.0.1"));
		mdns.addServiceListener("_http._tcp.local.", new ServiceListener() {
			public void serviceAdded(ServiceEvent event) {
				events.incrementAndGet();
				discovery.serviceAdded(event);
			}

			public void serviceRemoved(ServiceEvent event) {
				discovery.serviceRemoved(event);
			}

			public void serviceResolved(ServiceEvent event) {
				events.incrementAndGet();
				discovery.serviceResolved(event);
			}
		});
		try {
			// Up to 30 half-second rounds, about 15 seconds, for the first device to appear in a
			// new dialog.
			for (int i = 0; i < 30 && !listed().contains("IDD-HC " + host); i++) {
				Thread.sleep(500);
			}
			assertTrue(listed().contains("IDD-HC " + host));
			String later = startDevice("hc2", "4.1", dir.resolve("later"));
			// Up to 30 seconds for the later device to reach the observer, then one more second
			// before a new dialog must list it.
			for (int i = 0; i < 300 && !seen.contains("IDD-HC " + later); i++) {
				Thread.sleep(100);
			}
			Thread.sleep(1000);
			assertTrue(listed().contains("IDD-HC " + later), later);
			// During three more seconds fewer than 5 further add or resolve events may arrive, so
			// discovery must stay quiet once the devices are known.
			int count = events.get();
			Thread.sleep(3000);
			assertTrue(events.get() - count < 5, (events.get() - count) + " events");
		} finally {
			mdns.close();
			AppConfig.setProperty("mdns.legacy", null);
			AppConfig.setProperty("mdns.ipaddress", null);
		}
	}
}

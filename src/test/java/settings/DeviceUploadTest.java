package settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.i18n.Localization;
import app.install.InstallMessages;
import discovery.DeviceDiscovery;
import discovery.DiscoveredDevice;
import platform.Platform2;
import ui.chooser.ProjectOptions;

/** Uploads to the stand-in device (stubs/StandInDevice.java) on 127.0.0.1, as the Program menu does. */
class DeviceUploadTest {

	@TempDir
	static Path dir;
	private static ProjectManager manager;
	private static final List<Process> devices = new ArrayList<Process>();
	private static Path folder;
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
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "stubs/StandInDevice.java", "0", "admin", "secret", "IDD-HC", platform,
				"std", "4.1.2", config, folder.toString()).redirectErrorStream(true).start();
		devices.add(p);
		String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		assertTrue(line != null && line.startsWith("ready "), String.valueOf(line));
		return "127.0.0.1:" + line.substring(6);
	}

	@Test
	void projectUploadReachesDeviceWithKeepLetters() throws Exception {
		ConnectionChecker checker = new ConnectionChecker(manager, host, "admin", "secret");
		assertTrue(checker.check(true).ok);
		int[] progress = new int[2];
		assertEquals(200, checker.deploy(EnumSet.of(KeepOption.KEEP_GENERAL, KeepOption.KEEP_SCENES), (i, n) -> {
			progress[0] = i;
			progress[1] = n;
		}));
		assertArrayEquals(manager.exportConfig(), Files.readAllBytes(folder.resolve("project.cfg")));
		assertEquals("gs", Files.readString(folder.resolve("project.cfg.keep")));
		assertTrue(progress[1] > 0 && progress[0] == progress[1]);
	}

	@Test
	void wrongPasswordGivesTheLoginMessage() {
		CheckResult result = new ConnectionChecker(manager, host, "admin", "wrong").check(false);
		assertFalse(result.ok);
		assertEquals(Localization.translate("install.code.401"), InstallMessages.format("getFwInfo", result.errorCode));
		assertEquals(401, ProjectManager.uploadProject(host, "admin", "wrong", null, null));
	}

	@Test
	void firmwareUploadArrives() throws Exception {
		File firmware = dir.resolve("fw-4.2.bin").toFile();
		Files.write(firmware.toPath(), new byte[] { 1, 2, 3, 0, (byte) 0xff });
		ProjectOptions.setLogin(host, "admin", "secret");
		assertEquals(200, ProjectManager.uploadFile(firmware.getName(), "firmware", null, firmware, null));
		assertArrayEquals(Files.readAllBytes(firmware.toPath()), Files.readAllBytes(folder.resolve("fw-4.2.bin")));
		assertEquals(1000, ProjectManager.uploadFile("none.bin", "firmware", null, new File(dir.toFile(), "none.bin"), null));
	}

	@Test
	void otherPlatformOrVersionIsRefusedBeforeSending() throws Exception {
		Path newer = dir.resolve("newer");
		CheckResult result = new ConnectionChecker(manager, startDevice("hc2", "5.0", newer), "admin", "secret").check(false);
		assertTrue(result.wrongVersion && !result.ok);
		SwingUtilities.invokeAndWait(() -> manager.getProjectModel().setPlatform(Platform2.forProduct(null, "hc3", null)));
		try {
			result = new ConnectionChecker(manager, host, "admin", "secret").check(false);
			assertTrue(result.versionMismatch && !result.ok);
		} finally {
			SwingUtilities.invokeAndWait(() -> manager.newProject());
		}
		assertFalse(Files.exists(newer.resolve("project.cfg")));
	}

	@Test
	void discoveryFindsTheStandIn() throws Exception {
		AppConfig.setProperty("mdns.legacy", "true");
		AppConfig.setProperty("mdns.ipaddress", "127.0.0.1");
		List<String> found = new ArrayList<String>();
		DeviceDiscovery discovery = new DeviceDiscovery();
		discovery.addObserver((source, list) -> {
			for (Object device : (List<?>) list) {
				Object[] values = ((DiscoveredDevice) device).toValues();
				synchronized (found) {
					found.add(values[0] + " " + values[4] + ":" + values[5]);
				}
			}
		});
		try {
			discovery.start();
			for (int i = 0; i < 100 && !found.contains("IDD-HC " + host); i++) {
				Thread.sleep(100);
			}
		} finally {
			discovery.stop();
			AppConfig.setProperty("mdns.legacy", null);
			AppConfig.setProperty("mdns.ipaddress", null);
		}
		assertTrue(found.contains("IDD-HC " + host), found.toString());
	}
}

package settings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.util.Background;

import app.areaeditor.MapEditors;
import app.configtree.AddressTable;
import app.configtree.CommObject;
import app.configtree.ConfigNode;
import app.configtree.ConfigTreeModel;
import app.configtree.DeviceNode;
import app.i18n.Localization;
import app.ui.Dialogs;
import app.ui.MainWindow;
import app.ui2.ProgressListener;
import install.DeviceException;
import install.FirmwareInfo;
import install.FirmwareInfoFetcher;
import install.InstallClient;
import app.writer.ProjectFiles;
import app.writer.VersionException;
import knx.model.parse.ModelLoader;
import language.Language;
import logging.Logger;
import platform.Platform;
import ui.chooser.ProjectOptions;

/**
 * The application: the device model, the project, its addresses and the window.
 */
public final class ProjectManager {

	/** Page layouts and the number of components each holds. */
	public static final Map<String, Integer> layoutModes;

	static {
		Map<String, Integer> modes = new LinkedHashMap<String, Integer>();
		// This gives 8 modes from "1x1" to "2x4" in row order, each mapped to rows*cols; for
		// example "2x3" holds 6.
		for (int rows = 1; rows <= 2; rows++) {
			for (int cols = 1; cols <= 4; cols++) {
				modes.put(rows + "x" + cols, Integer.valueOf(rows * cols));
			}
		}
		layoutModes = Collections.unmodifiableMap(modes);
	}

	/** Bytes of background images above which the project is too big for the device. */
	private static final long MAX_IMAGE_BYTES = 8L << 20;

	/** Name of the project file on the device. */
	private static final String PROJECT_FILE = "project.cfg";

	/**
	 * Created lazily; getInstance is synchronized so only one instance is made.
	 */
	private static ProjectManager instance;

	/** The device model; builds new nodes. */
	ModelLoader model;
	/** The project tree. */
	ConfigTreeModel project;
	/** Above 0 while a project is built or read: the handlers do not run. */
	int updateDepth;
	/** While a project file is read; the handlers run. */
	private boolean loading;

	private AddressTable addressTable;
	private MapEditors mapEditors;
	private MainWindow window;

	private ProjectManager() {
	}

	public static synchronized ProjectManager getInstance() {
		if (instance == null) {
			instance = new ProjectManager();
		}
		return instance;
	}

	/** Loads the language and the model, makes a new project and the window. */
	public final void start() {
		// The handlers are registered before the project and the address table are built from the
		// model.
		Language.init();
		model = new ModelLoader("model.xml");
		model.registerHandler("component", new ComponentHandler(this));
		model.registerHandler("indicator", new IndicatorHandler(this));
		model.registerHandler("layoutAlign", new LayoutAlignHandler(this));
		model.registerHandler("rename", new RenameHandler(this));
		model.registerHandler("roomThermostat", new RoomThermostatHandler(this));
		model.registerHandler("sectionInput", new SectionInputHandler(this));
		model.registerHandler("telegram", new TelegramHandler(this));
		model.registerHandler("text", new TextHandler(this));
		model.registerHandler("platform", new PlatformHandler(this));
		model.registerHandler("display", new DisplayHandler(this));
		model.registerHandler("mapImage", new MapImageHandler(this));
		model.registerHandler("smtpTest", new SmtpTestHandler(this));

		// The map editors get DEFAULT itself, while the project gets its own copy in newProject.
		mapEditors = new MapEditors(Platform.DEFAULT);
		project = new ConfigTreeModel(this, model, Platform.DEFAULT);
		addressTable = new AddressTable(model);
		// This runs while window is still null, so newProject skips opening a file and refreshing.
		newProject();
		window = new MainWindow(this);
	}

	/** Shows the window on the event thread, at the size AppConfig.geometry gives ("WIDTHxHEIGHT"). */
	public final void showWindow() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// pack gives the preferred size first; a set geometry then overrides it, for
				// example "1024x768".
				window.pack();
				if (AppConfig.geometry != null) {
					String[] size = AppConfig.geometry.split("x");
					window.setSize(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
				}
				window.setLocationRelativeTo(null);
				window.setVisible(true);
			}
		});
	}

	/** Starts a new project on the default platform. */
	public final void newProject() {
		// A counter rather than a flag, so nested builds work; finally lowers it even when reset
		// throws.
		updateDepth++;
		try {
			// A fresh instance, because the display size set on the project's platform would
			// otherwise change DEFAULT.
			project.setPlatform(Platform.forProduct(null, Platform.DEFAULT.getId(), null));
			project.reset();
			// The platform parameter is set while the handlers are off, so no confirmation is
			// asked.
			project.putValue("platform", project.getPlatform());
			addressTable.reset();
		} finally {
			updateDepth--;
		}
		// The window is refreshed only after the handlers are enabled again.
		if (window != null) {
			window.openFile(null);
			window.refreshAll();
		}
	}

	/** True while a project is built or read. */
	public final boolean isLoading() {
		return updateDepth > 0 || loading;
	}

	public final MainWindow getWindow() {
		return window;
	}

	public final MainWindow getMainWindow() {
		return getWindow();
	}

	public final ConfigTreeModel getProjectModel() {
		return project;
	}

	public final AddressTable getAddressTable() {
		return addressTable;
	}

	public final MapEditors getMapEditors() {
		return mapEditors;
	}

	/** Selects the node in the window and shows its parameters. */
	public final void showPage(ConfigNode node) {
		if (window != null) {
			window.selectNode(node);
		}
	}

	/** Links the object to the address, the address to the object. */
	public final void linkObjects(DeviceNode target, CommObject obj) {
		// The link is made in both directions, so each side lists the other.
		obj.addAddress(target);
		target.addCommObject(obj);
		if (window != null) {
			window.refresh();
		}
	}

	/** Warns when the background images are more than the device takes. */
	public final void checkProjectSize() {
		long bytes = 0;
		// Every node is visited, the root included, and each must be a ConfigNode.
		for (Enumeration<?> nodes = project.getRoot().depthFirstEnumeration(); nodes.hasMoreElements();) {
			for (AbstractParameter p : ((ConfigNode) nodes.nextElement()).getParameters()) {
				if (p.getValue() instanceof Background) {
					BufferedImage image = ((Background) p.getValue()).getImage();
					// 4 bytes per pixel. An 800x480 image is 1,536,000 bytes, so six of them pass
					// the 8,388,608-byte limit.
					bytes += 4L * image.getWidth() * image.getHeight();
				}
			}
		}
		if (bytes > MAX_IMAGE_BYTES) {
			Dialogs.showInfo(window, Localization.translate("project.size.warning"));
		}
	}

	/**
	 * Asks the device for its firmware.
	 *
	 * @param host The device, with ":port" when not 80
	 * @throws DeviceException With the status when the device gives no firmware info
	 */
	public static FirmwareInfo queryDevice(String host, String user, String password) throws DeviceException {
		// Plain HTTP; the host may carry ":port".
		FirmwareInfoFetcher fetcher = new FirmwareInfoFetcher("http://" + host);
		fetcher.setCredentials(user, password);
		int status = fetcher.fetchFirmwareInfo();
		// Without firmware info, the HTTP status is carried in the exception.
		if (fetcher.getInfo() == null) {
			throw new DeviceException(status);
		}
		return fetcher.getInfo();
	}

	/**
	 * Uploads the exported project to the device.
	 *
	 * @param keep What the device keeps (KeepOption), or null to replace all
	 * @return The HTTP status, or the code of the failure
	 */
	public static int uploadProject(String host, String user, String password, EnumSet keep, ProgressListener listener) {
		byte[] data;
		try {
			// Static, so it exports the single instance's current project.
			data = getInstance().exportConfig();
		} catch (IOException e) {
			Logger.logError(e);
			// 1000 is outside the range of HTTP status codes, so callers can tell an export
			// failure apart.
			return 1000;
		}
		return installClient(host, user, password, listener).uploadAutoConfig(PROJECT_FILE, data, keep);
	}

	/**
	 * Uploads a file to the device and login of the upload dialog (ProjectOptions).
	 *
	 * @param fileType "firmware", "login" or "physical_address"
	 * @return The HTTP status, or 1000 when the file is missing
	 */
	public static int uploadFile(String fileName, String fileType, String fileVersion, File file, ProgressListener listener) {
		Logger.log("Uploading " + fileType + " " + fileName + (fileVersion == null ? "" : " " + fileVersion));
		// The login comes from ProjectOptions; fileName and fileVersion are only logged.
		return installClient(ProjectOptions.getHost(), ProjectOptions.getUser(), ProjectOptions.getPassword(), listener).uploadFirmware(file);
	}

	/** The install service of the device, with the login and the listener of the upload's progress. */
	private static InstallClient installClient(String host, String user, String password, ProgressListener listener) {
		InstallClient client = new InstallClient("http://" + host);
		client.setCredentials(user, password);
		client.setProgressListener(listener);
		return client;
	}

	/** The configuration the device receives: the project file of the current project. */
	public final byte[] exportConfig() throws IOException {
		return ProjectFiles.write(project.getRoot(), project.buildInfo());
	}

	/** Saves the project to the file. */
	public final void save(File file) throws IOException {
		// The saved file has the same bytes that are uploaded to the device.
		Files.write(file.toPath(), exportConfig());
	}

	/**
	 * Replaces the project with the one in the file. A file of a later version
	 * or one that is not a project is refused with a message, and the current
	 * project stays.
	 */
	public final boolean load(File file) {
		ProjectFiles in;
		try {
			in = new ProjectFiles(file);
		} catch (VersionException e) {
			Dialogs.showError(window, Localization.format("project.open.version", e.getVersion()));
			return false;
		} catch (IOException e) {
			Dialogs.showError(window, Localization.translate("project.open.error"));
			return false;
		}
		// The current project is cleared only after the file has opened and its version was
		// accepted.
		newProject();
		// updateDepth is back to 0 here, so the handlers run while the file is read.
		loading = true;
		try {
			in.read(this);
			return true;
		} catch (IOException e) {
			Logger.log(e);
			Dialogs.showError(window, Localization.translate("project.open.error"));
			// A partly read project is replaced with an empty one.
			newProject();
			return false;
		} finally {
			loading = false;
		}
	}

	/** The settings of the project: the style of its group addresses. */
	public final ProjectManager getSettings() {
		return this;
	}

	/** Shows the group addresses with 2 (main/sub) or 3 (main/middle/sub, AppConfig's default) levels; kept in AppConfig. */
	public final void apply(int levels) {
		// Every node of the address tree is then marked changed so its label is redrawn.
		AppConfig.setProperty("address.levels", String.valueOf(levels));
		for (Enumeration<?> nodes = ((ConfigNode) addressTable.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
			addressTable.getTreeModel().nodeChanged((ConfigNode) nodes.nextElement());
		}
	}
}

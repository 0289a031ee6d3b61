package settings;

import java.awt.image.BufferedImage;
import java.util.Collections;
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
import knx.model.parse.ModelLoader;
import language.Language;
import platform.Platform2;

/**
 * The application: the device model, the project, its addresses and the window.
 */
public final class ProjectManager {

	/** Page layouts and the number of components each holds. */
	public static final Map<String, Integer> layoutModes;

	static {
		Map<String, Integer> modes = new LinkedHashMap<String, Integer>();
		for (int rows = 1; rows <= 2; rows++) {
			for (int cols = 1; cols <= 4; cols++) {
				modes.put(rows + "x" + cols, Integer.valueOf(rows * cols));
			}
		}
		layoutModes = Collections.unmodifiableMap(modes);
	}

	/** Bytes of background images above which the project is too big for the device. */
	private static final long MAX_IMAGE_BYTES = 8L << 20;

	private static ProjectManager instance;

	/** The device model; builds new nodes. */
	ModelLoader model;
	/** The project tree. */
	ConfigTreeModel project;
	/** Above 0 while a project is built or read: the handlers do not run. */
	int updateDepth;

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

		mapEditors = new MapEditors(Platform2.DEFAULT);
		project = new ConfigTreeModel(this, model, Platform2.DEFAULT);
		addressTable = new AddressTable(model);
		newProject();
		window = new MainWindow(this);
	}

	/** Shows the window on the event thread, at the size AppConfig.geometry gives ("WIDTHxHEIGHT"). */
	public final void showWindow() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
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
		updateDepth++;
		try {
			project.setPlatform(Platform2.forProduct(null, Platform2.DEFAULT.getId(), null));
			project.reset();
			project.putValue("platform", project.getPlatform());
			addressTable.reset();
		} finally {
			updateDepth--;
		}
		if (window != null) {
			window.refreshAll();
		}
	}

	/** True while a project is built or read. */
	public final boolean isLoading() {
		return updateDepth > 0;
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
		obj.addAddress(target);
		target.addCommObject(obj);
		if (window != null) {
			window.refresh();
		}
	}

	/** Warns when the background images are more than the device takes. */
	public final void checkProjectSize() {
		long bytes = 0;
		for (Enumeration<?> nodes = project.getRoot().depthFirstEnumeration(); nodes.hasMoreElements();) {
			for (AbstractParameter p : ((ConfigNode) nodes.nextElement()).getParameters()) {
				if (p.getValue() instanceof Background) {
					BufferedImage image = ((Background) p.getValue()).getImage();
					bytes += 4L * image.getWidth() * image.getHeight();
				}
			}
		}
		if (bytes > MAX_IMAGE_BYTES) {
			Dialogs.showInfo(window, Localization.translate("project.size.warning"));
		}
	}

	/** The settings of the project: the style of its group addresses. */
	public final ProjectManager getSettings() {
		return this;
	}

	/** Shows the group addresses with 2 (main/sub) or 3 (main/middle/sub, AppConfig's default) levels; kept in AppConfig. */
	public final void apply(int levels) {
		AppConfig.setProperty("address.levels", String.valueOf(levels));
		for (Enumeration<?> nodes = ((ConfigNode) addressTable.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
			addressTable.getTreeModel().nodeChanged((ConfigNode) nodes.nextElement());
		}
	}
}

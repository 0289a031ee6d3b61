package platform;

import java.awt.Image;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import app.ui.ConfigHolder;

/**
 * A product the configuration is made for: its display, its capabilities and
 * the limits of what a project may hold.
 */
public final class Platform {

	/** Icon names of the icon sets. */
	private static final Map<String, String[]> ICON_SETS = new LinkedHashMap<String, String[]>();

	static {
		// Insertion order is kept, and getIconSet returns the icons in this order.
		ICON_SETS.put("components", new String[] { "light", "dimmer", "blind", "socket", "fan", "heating",
				"cooling", "scene", "door", "window", "alarm", "camera", "temperature", "music", "irrigation",
				"generic" });
	}

	/** The oldest product, assumed when a device does not tell. */
	public static final Platform DEFAULT = forProduct(null, "hc2", null);

	/** Preview size of an image against its real size. */
	private static final float SCALING = 0.5f;

	private final String id;
	/** Supported display sizes: width, height, width, height... */
	private final int[] displays;
	private final int inputs;
	private final int roomThermostats;
	/** Capability letters: d door phone, t telephony, b door bell, c cameras, s shared variables, e encryption, h headless */
	private final String capabilities;
	/** zones, maps, scenes, scene objects, timer channels, alarms, cameras, door stations, phonebook entries, shared variables */
	private final int[] limits;
	/**
	 * The display size can change per instance, but equals and hashCode look only at the id.
	 */
	private int displayWidth;
	private int displayHeight;

	private Platform(String id, int[] displays, int inputs, int roomThermostats, String capabilities, int[] limits) {
		this.id = id;
		this.displays = displays;
		this.inputs = inputs;
		this.roomThermostats = roomThermostats;
		this.capabilities = capabilities;
		this.limits = limits;
		// The first pair is the starting size; rc1 has no displays, so its size stays 0x0.
		if (displays.length > 0) {
			setDisplaySize(displays[0], displays[1]);
		}
	}

	/**
	 * The product a device reports, or one chosen by its id.
	 *
	 * @param product Unused
	 * @param platform The id: hc2, hc3, rc1 or mini2440
	 * @param variant Unused
	 * @return A new platform, or null for an unknown id
	 */
	public static Platform forProduct(String product, String platform, String variant) {
		// Every call builds a new instance, so changing the display size of one platform never
		// touches another or DEFAULT.
		if ("hc2".equals(platform)) {
			// The limits follow the order given on the limits field; a 0 means none are allowed.
			return new Platform("hc2", new int[] { 800, 480 }, 2, 2, "dbc", new int[] { 16, 8, 32, 32, 16, 16, 4, 4, 0, 0 });
		} else if ("hc3".equals(platform)) {
			return new Platform("hc3", new int[] { 800, 480, 1024, 600 }, 4, 4, "dtbcse",
					new int[] { 32, 16, 64, 64, 32, 32, 8, 8, 64, 64 });
		} else if ("rc1".equals(platform)) {
			return new Platform("rc1", new int[0], 0, 0, "tcseh", new int[] { 32, 1, 64, 64, 32, 32, 8, 0, 64, 64 });
		} else if ("mini2440".equals(platform)) {
			return new Platform("mini2440", new int[] { 480, 272 }, 0, 0, "", new int[] { 8, 4, 16, 16, 8, 8, 0, 0, 0, 0 });
		}
		return null;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		// Two platforms with the same id but different display sizes are equal.
		return o instanceof Platform && ((Platform) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	// ----- display

	public boolean supportsDisplaySize(int width, int height) {
		// Pairs are read two entries at a time, so displays must have an even length.
		for (int i = 0; i < displays.length; i += 2) {
			if (displays[i] == width && displays[i + 1] == height) {
				return true;
			}
		}
		return false;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	/**
	 * The size is not checked against supportsDisplaySize.
	 */
	public void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	/** Size of a background image: the display's. */
	public int getImageWidth() {
		return displayWidth;
	}

	public int getImageHeight() {
		return displayHeight;
	}

	/** Size of the preview of a background image. */
	public int getViewWidth() {
		// For example, 800x480 gives a 400x240 preview and 1024x600 gives 512x300.
		return Math.round(displayWidth * SCALING);
	}

	public int getViewHeight() {
		return Math.round(displayHeight * SCALING);
	}

	public float getScaling() {
		return SCALING;
	}

	/** An image that the program ships, or null. */
	public Image loadImage(String path) {
		// A path without a leading "/" is resolved relative to this class's package.
		URL url = Platform.class.getResource(path);
		return url == null ? null : new ImageIcon(url).getImage();
	}

	// ----- capabilities

	public boolean isHeadless() {
		// Each capability is a single letter; an empty string, as mini2440 has, means no
		// capabilities.
		return capabilities.indexOf('h') >= 0;
	}

	public boolean supportsDoorPhone() {
		return capabilities.indexOf('d') >= 0;
	}

	public boolean supportsTelephony() {
		return capabilities.indexOf('t') >= 0;
	}

	public boolean supportsDoorBell() {
		return capabilities.indexOf('b') >= 0;
	}

	public boolean supportsCameras() {
		return capabilities.indexOf('c') >= 0;
	}

	public boolean supportsSharedVars() {
		return capabilities.indexOf('s') >= 0;
	}

	public boolean supportsEncryption() {
		return capabilities.indexOf('e') >= 0;
	}

	public int getInputCount() {
		return inputs;
	}

	public int getRoomThermostatCount() {
		return roomThermostats;
	}

	// ----- limits

	public int getMaxZones() {
		return limits[0];
	}

	/**
	 * Pages share the zone limit.
	 */
	public int getMaxPages() {
		return getMaxZones();
	}

	public int getMaxMaps() {
		return limits[1];
	}

	public int getMaxScenes() {
		return limits[2];
	}

	public int getMaxSceneObjects() {
		return limits[3];
	}

	public int getMaxTimerChannels() {
		return limits[4];
	}

	public int getMaxAlarms() {
		return limits[5];
	}

	public int getMaxCameras() {
		return limits[6];
	}

	public int getMaxDoorStations() {
		return limits[7];
	}

	public int getMaxPhonebookEntries() {
		return limits[8];
	}

	public int getMaxSharedVarObjects() {
		return limits[9];
	}

	// ----- icons

	/** The icons of a set by name; the components set for an unknown name. */
	public static ConfigHolder getIconSet(String setName) {
		// A null or unknown name falls back to the components set.
		String[] names = ICON_SETS.containsKey(setName) ? ICON_SETS.get(setName) : ICON_SETS.get("components");
		Map<String, ImageIcon> icons = new LinkedHashMap<String, ImageIcon>();
		for (String name : names) {
			icons.put(name, new ImageIcon(Platform.class.getResource("icons/" + name + ".png")));
		}
		return new ConfigHolder(icons, 0);
	}

	/** The icon-set key of a stored icon name ("light" or "light.png"), or null if no set has it. */
	public static String resolveIconName(String name) {
		// "light.png" becomes "light"; the key is returned without the suffix.
		String key = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
		for (String[] names : ICON_SETS.values()) {
			for (String n : names) {
				if (n.equals(key)) {
					return key;
				}
			}
		}
		return null;
	}
}

/*
 * Builds projects through the model, saves them to temporary files and loads them back through the
 * shared ProjectManager. It checks that values, object-to-address links, images and nested
 * sections come back. Files of a later version, or files that are not projects, must be refused
 * while the open project stays. It also checks copy and paste of nodes through the main window.
 * The manager and window start once per class, each test begins with a new project, and calls run
 * directly on the test thread.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalrerio.knxview.config.model.params.ParameterScene;
import com.jalrerio.knxview.config.util.Background;

import app.configtree.CommObject;
import app.configtree.ConfigNode;
import app.configtree.ConfigTreeModel;
import app.i18n.Localization;
import settings.ProjectManager;

class ProjectFileTest {

	private static ProjectManager manager;
	private static MainWindow window;
	/**
	 * Model and top-level sections of the current project, keyed by section id; the map is read
	 * again after every new project or load.
	 */
	private ConfigTreeModel model;
	private Map<String, ConfigNode> sections;

	/**
	 * An instance field, so JUnit gives each test its own temporary directory and deletes it
	 * afterwards.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() {
		manager = ProjectManager.getInstance();
		if (manager.getWindow() == null) {
			manager.start();
		}
		window = manager.getWindow();
	}

	@BeforeEach
	void newProject() {
		manager.newProject();
		model = manager.getProjectModel();
		sections = model.getRoot().getSections();
	}

	/**
	 * Adds and names a new child under a top-level section; when sub is given, the child goes
	 * under that subsection instead.
	 */
	private ConfigNode add(String section, String sub, String name) {
		ConfigNode parent = sections.get(section);
		ConfigNode node = model.addSection(sub == null ? parent : parent.getSections().get(sub));
		node.setValue("name", name);
		return node;
	}

	/**
	 * Creates a page group named Ground floor with a page named Living. Its 1x2 layout must give
	 * the page two child slots, which become a push button and a lamp.
	 */
	private ConfigNode pageWithButton() {
		ConfigNode page = model.addSection(add("sectionId.pages", null, "Ground floor"));
		page.setValue("name", "Living");
		page.setValue("layout", "1x2");
		((ConfigNode) page.getChildAt(0)).setValue("type", "componentId.pushButton");
		((ConfigNode) page.getChildAt(0)).setValue("name", "Light");
		((ConfigNode) page.getChildAt(1)).setValue("type", "componentId.lamp");
		((ConfigNode) page.getChildAt(1)).setValue("name", "Ceiling");
		return page;
	}

	/**
	 * Saves the project through the window to the given file.
	 */
	private File saveAndOpen(String name) {
		File file = dir.resolve(name).toFile();
		window.openFile(file);
		window.saveProject(false);
		// Dropping the in-memory project means every later check can pass only with data that load
		// read from the file.
		newProject();
		assertTrue(manager.load(file));
		// Read again so the checks see the sections of the loaded root.
		sections = model.getRoot().getSections();
		return file;
	}

	@Test
	void savedProjectOpensWithItsValuesLinksAndImages() throws Exception {
		model.getRoot().setValue("name", "House");
		model.getRoot().setValue("platform", "hc3");
		model.getRoot().setValue("display", "1024x600");
		// The push button's first comm object, linked to the group address below.
		CommObject light = ((ConfigNode) pageWithButton().getChildAt(0)).getCommObjects().values().iterator().next();
		// A second page in the same group with the hvac layout, which after loading must hold a
		// single hvac component.
		model.addSection((ConfigNode) sections.get("sectionId.pages").getChildAt(0)).setValue("layout", "hvac");
		// 2048 + 512 + 3 = 2563, expected as label 1/2/3 on the button's object after loading.
		manager.linkObjects(manager.getAddressTable().getGroupAddress((1 << 11) | (2 << 8) | 3), light);
		add("sectionId.scenes", "sectionId.sceneObjs", "Lamp");
		add("sectionId.scenes", "sectionId.sceneDefs", "Evening");
		ConfigNode map = add("sectionId.maps", null, "Plan");
		// A 40 by 30 image; only its width is checked after loading.
		map.setValue("image", new Background(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)));
		model.addSection(map).setValue("name", "Kitchen");
		add("sectionId.logic", "sectionId.logicGates", "Both").setValue("op", "or");
		sections.get("sectionId.email").setValue("smtpHost", "smtp.example.com");
		// The ampersand in the subject must come back unchanged.
		add("sectionId.email", "sectionId.emailNotifications", "Alarm").setValue("subj", "Hot & cold");
		sections.get("sectionId.roomThermostats").setValue("rtEnabled", Boolean.TRUE);
		// For the value 2, the loaded section must hold two children.
		sections.get("sectionId.roomThermostats").setValue("roomThermostats", "2");
		sections.get("sectionId.inputs").setValue("input3", "pushbutton");
		((ConfigNode) sections.get("sectionId.inputs").getChildAt(0)).setValue("shortPress", "toggle");

		saveAndOpen("house.prj");

		assertEquals("House", model.getRoot().getValue("name"));
		assertEquals("1024x600", model.getRoot().getValue("display"));
		// The display value 1024x600 must give the platform a display width of 1024.
		assertEquals(1024, model.getPlatform().getDisplayWidth());
		// The Living page is at index 0 and the hvac page at index 1 of the first page group, in
		// the order they were added.
		ConfigNode page = (ConfigNode) sections.get("sectionId.pages").getChildAt(0).getChildAt(0);
		assertEquals(2, page.getChildCount());
		ConfigNode button = (ConfigNode) page.getChildAt(0);
		assertEquals("componentId.pushButton", button.getSectionId());
		assertEquals("Light", button.getValue("name"));
		// The link is rebuilt on load: the button's first object has the address labelled 1/2/3.
		assertEquals("1/2/3", button.getCommObjects().values().iterator().next().getAddresses().get(0).getLabel());
		assertEquals("componentId.lamp", ((ConfigNode) page.getChildAt(1)).getSectionId());
		assertEquals("Ceiling", ((ConfigNode) page.getChildAt(1)).getValue("name"));
		ConfigNode hvac = (ConfigNode) sections.get("sectionId.pages").getChildAt(0).getChildAt(1);
		assertEquals(1, hvac.getChildCount());
		assertEquals("componentId.hvac", ((ConfigNode) hvac.getChildAt(0)).getSectionId());
		ConfigNode scenes = sections.get("sectionId.scenes");
		assertEquals("Lamp", ((ConfigNode) scenes.getSections().get("sectionId.sceneObjs").getChildAt(0)).getValue("name"));
		assertEquals("Evening", ((ConfigNode) scenes.getSections().get("sectionId.sceneDefs").getChildAt(0)).getValue("name"));
		map = (ConfigNode) sections.get("sectionId.maps").getChildAt(0);
		assertEquals(40, ((Background) map.getValue("image")).getImage().getWidth());
		assertEquals("Kitchen", ((ConfigNode) map.getChildAt(0)).getValue("name"));
		assertEquals("or", ((ConfigNode) sections.get("sectionId.logic").getSections().get("sectionId.logicGates").getChildAt(0)).getValue("op"));
		ConfigNode email = sections.get("sectionId.email");
		assertEquals("smtp.example.com", email.getValue("smtpHost"));
		assertEquals("Hot & cold", ((ConfigNode) email.getSections().get("sectionId.emailNotifications").getChildAt(0)).getValue("subj"));
		ConfigNode thermostats = sections.get("sectionId.roomThermostats");
		assertEquals(Boolean.TRUE, thermostats.getValue("rtEnabled"));
		assertEquals("2", thermostats.getValue("roomThermostats"));
		assertEquals(2, thermostats.countChildren());
		assertEquals("pushbutton", sections.get("sectionId.inputs").getValue("input3"));
		assertEquals("toggle", ((ConfigNode) sections.get("sectionId.inputs").getChildAt(0)).getValue("shortPress"));
	}

	@Test
	void projectOnAPlatformWithoutInputsSavesAndOpens() {
		// A platform without inputs; save and load must still keep the root value and the logic
		// gate.
		model.getRoot().setValue("platform", "mini2440");
		add("sectionId.logic", "sectionId.logicGates", "Both");

		saveAndOpen("mini.prj");

		assertEquals("mini2440", model.getRoot().getValue("platform"));
		assertEquals("Both", ((ConfigNode) sections.get("sectionId.logic").getSections().get("sectionId.logicGates").getChildAt(0)).getValue("name"));
	}

	@Test
	void laterVersionsAndOtherFilesAreRefusedAndTheProjectStays() throws Exception {
		model.getRoot().setValue("name", "Current");
		File later = dir.resolve("later.prj").toFile();
		// A well-formed archive whose project.json declares version 5.0.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(later))) {
			zip.putNextEntry(new ZipEntry("project.json"));
			zip.write("{\"name\": \"Next\", \"version\": \"5.0\"}".getBytes(StandardCharsets.UTF_8));
		}
		// A plain text file with the project extension.
		File text = Files.writeString(dir.resolve("notes.prj"), "not a project").toFile();
		// Both loads return false, and the project open before them keeps its name.
		assertFalse(manager.load(later));
		assertFalse(manager.load(text));
		assertEquals("Current", manager.getProjectModel().getRoot().getValue("name"));
	}

	/**
	 * Builds the node popup and looks among its direct items for one with the translated paste
	 * text.
	 */
	private static boolean offersPaste(ConfigNode node) {
		JPopupMenu menu = MainWindow.createNodePopupMenu(window, node);
		for (int i = 0; i < menu.getComponentCount(); i++) {
			if (menu.getComponent(i) instanceof javax.swing.JMenuItem
					&& Localization.translate("action.paste").equals(((javax.swing.JMenuItem) menu.getComponent(i)).getText())) {
				return true;
			}
		}
		return false;
	}

	@Test
	void copiedNodePastesOntoAnotherOfItsKind() {
		ConfigNode source = add("sectionId.logic", "sectionId.logicGates", "Both");
		source.setValue("op", "xor");
		ConfigNode target = add("sectionId.logic", "sectionId.logicGates", "Other");
		ConfigNode page = pageWithButton();
		// After copying a logic gate, paste is offered on another gate but not on a page.
		window.copyProjectNode(source);
		assertTrue(offersPaste(target));
		assertFalse(offersPaste(page));

		// The node at index 1, where the target was, now carries the source's name and op.
		window.pasteProjectNode(target);
		ConfigNode pasted = (ConfigNode) source.getParent().getChildAt(1);
		assertEquals("Both", pasted.getValue("name"));
		assertEquals("xor", pasted.getValue("op"));

		// Pasting the button onto the lamp slot turns that slot into a push button named Light.
		window.copyProjectNode((ConfigNode) page.getChildAt(0));
		window.pasteProjectNode((ConfigNode) page.getChildAt(1));
		assertEquals("componentId.pushButton", ((ConfigNode) page.getChildAt(1)).getSectionId());
		assertEquals("Light", ((ConfigNode) page.getChildAt(1)).getValue("name"));
	}

	@Test
	void pastedSceneObjectTakesThePlaceOfTheOneItReplaces() throws Exception {
		// Dimmer is at index 0 and Switch at index 1; Dimmer is then copied onto Switch.
		add("sectionId.scenes", "sectionId.sceneObjs", "Dimmer").setValue("dpt", "DPT5001");
		ConfigNode target = add("sectionId.scenes", "sectionId.sceneObjs", "Switch");
		window.copyProjectNode((ConfigNode) target.getParent().getChildAt(0));
		window.pasteProjectNode(target);
		add("sectionId.scenes", "sectionId.sceneDefs", "Evening");

		saveAndOpen("scenes.prj");
		Map<String, ConfigNode> scenes = sections.get("sectionId.scenes").getSections();
		ConfigNode objs = scenes.get("sectionId.sceneObjs");
		// After loading there are still two scene objects, and the one at index 1 is the pasted
		// Dimmer.
		assertEquals(2, objs.getChildCount());
		assertEquals("Dimmer", ((ConfigNode) objs.getChildAt(1)).getValue("name"));
		// The scene definition must list two options, one per scene object, and the scene number
		// read at index 1 must be 1.
		ParameterScene definition = (ParameterScene) ((ConfigNode) scenes.get("sectionId.sceneDefs").getChildAt(0)).getParameter("definition");
		assertEquals(2, definition.getOptionCount());
		assertEquals(1, definition.getSceneNumber(1));
	}
}

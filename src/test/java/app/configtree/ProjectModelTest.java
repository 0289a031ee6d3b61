/*
 * Tests how the configuration tree reacts to parameter changes. Layouts and types create or
 * replace child nodes, input and thermostat selections set child counts, and conditions show or
 * hide parameters and objects. Section limits and platform switches prune what a platform lacks,
 * and map images reach the area editor. A fresh project is made before each test, because most
 * tests change the shared ProjectManager's tree.
 */
package app.configtree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jalrerio.knxview.config.util.Background;

import settings.ProjectManager;

class ProjectModelTest {

	private static ProjectManager manager;
	private ConfigTreeModel project;
	private ConfigNode root;

	@BeforeAll
	static void start() {
		manager = ProjectManager.getInstance();
		// The ProjectManager singleton is shared with other test classes, so it is started only
		// when it has no model yet.
		if (manager.getProjectModel() == null) {
			manager.start();
		}
	}

	@BeforeEach
	void newProject() {
		// Resetting before each test keeps changes such as a platform switch or added cameras out
		// of the next test.
		manager.newProject();
		project = manager.getProjectModel();
		root = project.getRoot();
	}

	/**
	 * The helper looks only among the root's own sections.
	 */
	private ConfigNode section(String id) {
		return root.getSections().get(id);
	}

	@Test
	void newProjectTreeHasTheModelSections() {
		assertEquals("sectionId.project", root.getSectionId());
		for (String id : new String[] { "sectionId.general", "sectionId.inputs", "sectionId.ui", "sectionId.pages",
				"sectionId.maps", "sectionId.scenes", "sectionId.logic", "sectionId.doorPhone", "sectionId.cameras" }) {
			assertTrue(root.getSections().containsKey(id), id);
		}
		// The access control section is fetched through the model's getSection and must come with
		// parameters.
		assertTrue(project.getSection("sectionId.accessControl").getParameters().size() > 0);
		assertEquals(Boolean.FALSE, section("sectionId.ui").getValue("gestures"));
		assertTrue(section("sectionId.general").hasObjs());
		// A new project starts on the hc2 platform, which the platform tests below switch away
		// from.
		assertEquals("hc2", root.getValue("platform"));
	}

	@Test
	void layoutTriggerCreatesComponentsAndTypeReplacesThem() {
		// Adding to the pages section makes a zone, and adding to that zone makes a page.
		ConfigNode zone = project.addSection(section("sectionId.pages"));
		ConfigNode page = project.addSection(zone);
		// The layout sets the child count: 2x2 gives 4 components, and switching to 1x2 drops the
		// count to 2.
		page.setValue("layout", "2x2");
		assertEquals(4, page.getChildCount());
		page.setValue("layout", "1x2");
		assertEquals(2, page.getChildCount());

		ConfigNode first = (ConfigNode) page.getChildAt(0);
		first.setValue("name", "Salon");
		// Setting the type replaces the node, so the child is read again at index 0. The new lamp
		// node keeps the name, which also becomes its toString.
		first.setValue("type", "componentId.lamp");
		ConfigNode lamp = (ConfigNode) page.getChildAt(0);
		assertEquals("componentId.lamp", lamp.getSectionId());
		assertEquals("Salon", lamp.getValue("name"));
		assertEquals("Salon", lamp.toString());
	}

	@Test
	void inputTypeCreatesTheInputAndItsTemperatureChannel() {
		ConfigNode inputs = section("sectionId.inputs");
		// Setting input1 to "temp" creates one input on channel "1", which findNtc then finds.
		// Setting it to "none" removes both.
		inputs.setValue("input1", "temp");
		assertEquals(1, inputs.countChildren());
		ConfigNode input = (ConfigNode) inputs.getChildAt(0);
		assertEquals("1", input.getValue("channel"));
		assertSame(input, project.findNtc("1"));

		inputs.setValue("input1", "none");
		assertEquals(0, inputs.countChildren());
		assertNull(project.findNtc("1"));
	}

	@Test
	void roomThermostatCountFollowsItsSelection() {
		ConfigNode thermostats = project.getSection("sectionId.roomThermostats");
		// The child count follows the selection down as well as up, from 2 to 1.
		thermostats.setValue("roomThermostats", "2");
		assertEquals(2, thermostats.countChildren());
		thermostats.setValue("roomThermostats", "1");
		assertEquals(1, thermostats.countChildren());
	}

	@Test
	void conditionShowsAParameterAndItsObjectsWhenItsDependencyChanges() {
		ConfigNode general = section("sectionId.general");
		// The port parameter's visibility follows webServerEnabled. Switching gestures off also
		// leaves the ui section without objects.
		general.setValue("webServerEnabled", Boolean.FALSE);
		assertFalse(general.getParameter("webServerPort").isVisible());
		general.setValue("webServerEnabled", Boolean.TRUE);
		assertTrue(general.getParameter("webServerPort").isVisible());

		ConfigNode ui = section("sectionId.ui");
		ui.setValue("gestures", Boolean.FALSE);
		assertFalse(ui.hasObjs());
		ui.setValue("gestures", Boolean.TRUE);
		assertTrue(ui.getCommObjects().size() > 0);
	}

	@Test
	void sectionLimitsRefuseAnInsertPastThePlatformMaximum() {
		ConfigNode cameras = section("sectionId.cameras");
		SectionLimits limits = project.getSectionLimits();
		// The cameras section is filled up to the platform maximum, and canAdd must hold before
		// each add. It fails once the maximum is reached and holds again after one camera is
		// removed.
		for (int i = 0; i < project.getPlatform().getMaxCameras(); i++) {
			assertTrue(limits.canAdd(cameras.getChildTemplate(), cameras));
			project.addSection(cameras);
		}
		assertFalse(limits.canAdd(cameras.getChildTemplate(), cameras));
		project.removeSection((ConfigNode) cameras.getChildAt(0));
		assertTrue(limits.canAdd(cameras.getChildTemplate(), cameras));
	}

	@Test
	void platformChangePrunesWhatTheNewPlatformLacks() {
		ConfigNode cameras = section("sectionId.cameras");
		project.addSection(cameras);
		section("sectionId.doorPhone").setValue("videoOnCallsOnly", Boolean.TRUE);
		// The warnings are computed for mini2440 before switching. At least two are expected,
		// since a camera was added and video on calls only was switched on.
		List warnings = project.getChangeWarnings(platform.Platform.forProduct(null, "mini2440", null));
		assertTrue(warnings.size() >= 2, warnings.toString());

		// After the switch the cameras are gone and none can be added. The inputs section no
		// longer exists, and videoOnCallsOnly is reset to false.
		root.setValue("platform", "mini2440");
		assertEquals("mini2440", project.getPlatform().getId());
		assertEquals(0, section("sectionId.cameras").countChildren());
		assertFalse(project.getSectionLimits().canAdd(cameras.getChildTemplate(), cameras));
		assertNull(project.getSection("sectionId.inputs"));
		assertEquals(Boolean.FALSE, section("sectionId.doorPhone").getValue("videoOnCallsOnly"));
	}

	@Test
	void aNewPageHasTheComponentsOfItsDefaultLayout() {
		// With no layout set, a new page uses 1x1 and holds one component.
		ConfigNode zone = project.addSection(root.getSections().get("sectionId.pages"));
		ConfigNode page = project.addSection(zone);
		assertEquals("1x1", page.getValue("layout"));
		assertEquals(1, page.countChildren());
	}

	@Test
	void theThermostatCountFollowsThePlatform() {
		ConfigNode thermostats = root.getSections().get("sectionId.roomThermostats");
		thermostats.setValue("rtEnabled", Boolean.TRUE);
		// On hc2 two thermostats can be chosen, but "3" is not offered.
		thermostats.setValue("roomThermostats", "2");
		assertEquals(2, thermostats.countChildren());
		assertFalse(thermostats.getParameter("roomThermostats").getValues().contains("3"));

		// On mini2440 the thermostats are removed, rtEnabled is forced off and hidden, and the
		// count offers no values.
		root.setValue("platform", "mini2440");
		assertEquals(0, thermostats.countChildren());
		assertEquals(Boolean.FALSE, thermostats.getValue("rtEnabled"));
		assertFalse(thermostats.getParameter("rtEnabled").isVisible());
		assertTrue(thermostats.getParameter("roomThermostats").getValues().isEmpty());

		// On hc3, enabling again gives one thermostat by default, and the count now offers "4".
		root.setValue("platform", "hc3");
		thermostats.setValue("rtEnabled", Boolean.TRUE);
		assertEquals(1, thermostats.countChildren());
		assertEquals("1", thermostats.getValue("roomThermostats"));
		assertTrue(thermostats.getParameter("roomThermostats").getValues().contains("4"));
	}

	@Test
	void theAreaEditorShowsTheMapsCurrentImage() {
		ConfigNode map = project.addSection(root.getSections().get("sectionId.maps"));
		project.addSection(map);
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// The 8x8 image is wrapped in a Background, and the map's editor must return that same
		// image instance. Setting null clears it.
		map.setValue("image", new Background(image));
		assertSame(image, manager.getMapEditors().getEditor(map).getImage());
		map.setValue("image", null);
		assertNull(manager.getMapEditors().getEditor(map).getImage());
	}
}

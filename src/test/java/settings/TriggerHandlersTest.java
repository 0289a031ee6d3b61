package settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.util.Background;

import app.configtree.ConfigNode;
import knx.model.parse.ValueListener;

class TriggerHandlersTest {

	private static ProjectManager manager;
	private ConfigNode root;

	@BeforeAll
	static void start() {
		manager = ProjectManager.getInstance();
		if (manager.getProjectModel() == null) {
			manager.start();
		}
	}

	@BeforeEach
	void newProject() {
		manager.newProject();
		root = manager.getProjectModel().getRoot();
	}

	@Test
	void aNewPageHasTheComponentsOfItsDefaultLayout() {
		ConfigNode zone = manager.getProjectModel().addSection(root.getSections().get("sectionId.pages"));
		ConfigNode page = manager.getProjectModel().addSection(zone);
		assertEquals("1x1", page.getValue("layout"));
		assertEquals(1, page.countChildren());
	}

	@Test
	void aRefusedPlatformChangeShowsTheKeptPlatform() {
		manager.model.registerHandler("platform", new ValueListener() {
			@Override
			public void handle(AbstractParameter param) {
				param.veto();
			}
		});
		try {
			JComboBox<?> combo = (JComboBox<?>) root.getParameter("platform").getComponent().getComponent();
			boolean[] told = new boolean[1];
			combo.getModel().addListDataListener(new ListDataListener() {
				public void intervalAdded(ListDataEvent e) { }
				public void intervalRemoved(ListDataEvent e) { }
				public void contentsChanged(ListDataEvent e) {
					told[0] = true;
				}
			});
			combo.setSelectedItem("mini2440");
			assertEquals("hc2", root.getValue("platform"));
			assertEquals("hc2", combo.getSelectedItem());
			assertTrue(told[0]);
		} finally {
			manager.model.registerHandler("platform", new PlatformHandler(manager));
		}
	}

	@Test
	void theThermostatCountFollowsThePlatform() {
		ConfigNode thermostats = root.getSections().get("sectionId.roomThermostats");
		thermostats.setValue("rtEnabled", Boolean.TRUE);
		thermostats.setValue("roomThermostats", "2");
		assertEquals(2, thermostats.countChildren());
		assertFalse(thermostats.getParameter("roomThermostats").getValues().contains("3"));

		root.setValue("platform", "mini2440");
		assertEquals(0, thermostats.countChildren());
		assertEquals(Boolean.FALSE, thermostats.getValue("rtEnabled"));
		assertFalse(thermostats.getParameter("rtEnabled").isVisible());
		assertTrue(thermostats.getParameter("roomThermostats").getValues().isEmpty());

		root.setValue("platform", "hc3");
		thermostats.setValue("rtEnabled", Boolean.TRUE);
		assertEquals(1, thermostats.countChildren());
		assertEquals("1", thermostats.getValue("roomThermostats"));
		assertTrue(thermostats.getParameter("roomThermostats").getValues().contains("4"));
	}

	@Test
	void theAreaEditorShowsTheMapsCurrentImage() {
		ConfigNode map = manager.getProjectModel().addSection(root.getSections().get("sectionId.maps"));
		manager.getProjectModel().addSection(map);
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		map.setValue("image", new Background(image));
		assertSame(image, manager.getMapEditors().getEditor(map).getImage());
		map.setValue("image", null);
		assertNull(manager.getMapEditors().getEditor(map).getImage());
	}
}

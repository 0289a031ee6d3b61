package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.configtree.CommObject;
import app.configtree.ConfigNode;
import app.configtree.DeviceNode;
import app.i18n.Localization;
import settings.ProjectManager;

class MainWindowTest {

	private static ProjectManager manager;
	private static MainWindow window;
	private ConfigNode root;

	@BeforeAll
	static void start() throws Exception {
		manager = ProjectManager.getInstance();
		if (manager.getWindow() == null) {
			manager.start();
		}
		manager.showWindow();
		window = manager.getWindow();
		SwingUtilities.invokeAndWait(() -> { });
	}

	@BeforeEach
	void newProject() throws Exception {
		SwingUtilities.invokeAndWait(() -> manager.newProject());
		root = manager.getProjectModel().getRoot();
	}

	private static JMenuItem menuItem(String key) {
		String text = Localization.translate(key);
		for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = window.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
					return menu.getItem(i);
				}
			}
		}
		throw new AssertionError("No menu item " + key);
	}

	@Test
	void startShowsTheModelSectionsInTheTrees() {
		assertSame(root, window.projectTree.getModel().getRoot());
		assertEquals(root.getChildCount(), window.projectTree.getModel().getChildCount(root));
		assertEquals("group.root", ((ConfigNode) window.deviceTree.getModel().getRoot()).getSectionId());
	}

	@Test
	void selectingANodeShowsItsParametersAndAnEditChangesTheNode() throws Exception {
		ConfigNode general = root.getSections().get("sectionId.general");
		general.setValue("webServerEnabled", Boolean.TRUE);
		SwingUtilities.invokeAndWait(() -> window.selectNode(general));
		assertSame(general, window.selectedNode);

		Component field = general.getParameter("webServerPort").getComponent().getComponent();
		assertTrue(SwingUtilities.isDescendingFrom(field, window.getContentPane()));
		SwingUtilities.invokeAndWait(() -> {
			((JFormattedTextField) field).setText("8080");
			try {
				((JFormattedTextField) field).commitEdit();
			} catch (java.text.ParseException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(8080, ((Number) general.getValue("webServerPort")).intValue());
	}

	@Test
	void addAndRemoveANodeThroughTheWindow() throws Exception {
		ConfigNode cameras = root.getSections().get("sectionId.cameras");
		SwingUtilities.invokeAndWait(() -> window.addNode(cameras));
		assertEquals(1, cameras.countChildren());
		ConfigNode camera = (ConfigNode) cameras.getChildAt(0);

		SwingUtilities.invokeAndWait(() -> {
			window.selectNode(camera);
			menuItem("action.remove").doClick();
		});
		assertEquals(0, cameras.countChildren());
	}

	@Test
	void draggingACommObjectOntoAGroupAddressLinksThem() throws Exception {
		ConfigNode general = root.getSections().get("sectionId.general");
		CommObject object = general.getCommObjects().values().iterator().next();
		DeviceNode address = manager.getAddressTable().getGroupAddress((1 << 11) | 1);
		Point[] ends = new Point[2];
		SwingUtilities.invokeAndWait(() -> {
			window.toFront();
			ends[0] = rowCenter(window.projectTree, new TreePath(object.getPath()));
			ends[1] = rowCenter(window.deviceTree, new TreePath(address.getPath()));
		});

		Robot robot = new Robot();
		robot.setAutoDelay(40);
		robot.mouseMove(ends[0].x, ends[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(ends[0].x + (ends[1].x - ends[0].x) * i / 20, ends[0].y + (ends[1].y - ends[0].y) * i / 20);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals(1, object.getAddresses().size());
		assertSame(address, object.getAddresses().get(0));
		assertTrue(address.getLinkedObjects().contains(object));
	}

	@Test
	void afterNewAnAddedAddressIsShownSelected() throws Exception {
		DeviceNode internals = (DeviceNode) ((DeviceNode) window.deviceTree.getModel().getRoot()).getChildAt(1);
		SwingUtilities.invokeAndWait(() -> window.createDeviceNode(internals));
		DeviceNode added = (DeviceNode) window.deviceTree.getSelectionPath().getLastPathComponent();
		assertSame(internals, added.getParent());
		// the added address is the last row: the tree shows no blank row
		assertEquals(window.deviceTree.getRowCount() - 1, window.deviceTree.getRowForPath(window.deviceTree.getSelectionPath()));
	}

	private static Point rowCenter(ExpandableTree tree, TreePath path) {
		tree.makeVisible(path);
		tree.scrollPathToVisible(path);
		Rectangle r = tree.getPathBounds(path);
		Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
		SwingUtilities.convertPointToScreen(p, tree);
		return p;
	}
}

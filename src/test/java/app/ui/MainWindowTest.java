/*
 * Drives the shared main window through its menus, popup menus, trees and dialogs, and uses real
 * mouse input for drag and drop, then checks the project model after each action. One
 * ProjectManager and its window are started once for the class and kept across tests. Each test
 * gets a fresh project, whose root is read again before the test runs. Most actions run on the
 * Swing event thread through invokeAndWait. Menu items and dialog buttons are found by their
 * translated text. A test also starts this class's main method in a second Java process to read
 * saved settings back.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.configtree.CommObject;
import app.configtree.ConfigNode;
import app.configtree.ConfigTreeModel;
import app.configtree.DeviceNode;
import app.i18n.Localization;
import language.Language;
import settings.AppConfig;
import settings.ProjectManager;

class MainWindowTest {

	/**
	 * Shared by all tests: the manager comes from getInstance, so the window it owns outlives each
	 * test and each project.
	 */
	private static ProjectManager manager;
	private static MainWindow window;
	/**
	 * Root of the project made for the current test; reassigned before every test.
	 */
	private ConfigNode root;

	@BeforeAll
	static void start() throws Exception {
		manager = ProjectManager.getInstance();
		// The application is started only when no window exists yet, so a class that already
		// started it in the same JVM keeps its window.
		if (manager.getWindow() == null) {
			manager.start();
		}
		manager.showWindow();
		window = manager.getWindow();
		// Waiting on an empty task returns only after every event queued before it has been
		// handled, including those from showing the window.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@BeforeEach
	void newProject() throws Exception {
		// A new project replaces the model's root, so the root is read after this call and never
		// kept from an earlier test.
		SwingUtilities.invokeAndWait(() -> manager.newProject());
		root = manager.getProjectModel().getRoot();
	}

	private static JMenuItem menuItem(String key) {
		// Every ampersand is removed from the translation before comparing, so a translated text
		// written as "Re&move" matches an item whose text is "Remove".
		String text = Localization.translate(key).replace("&", "");
		// Only the items directly inside each top-level menu are searched, and null entries such
		// as separators are skipped.
		for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = window.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
					return menu.getItem(i);
				}
			}
		}
		// Fails the test here with the key named, rather than with a null pointer later.
		throw new AssertionError("No menu item " + key);
	}

	@Test
	void startShowsTheModelSectionsInTheTrees() {
		assertSame(root, window.projectTree.getModel().getRoot());
		assertEquals(root.getChildCount(), window.projectTree.getModel().getChildCount(root));
		// The device tree has its own model, whose root carries the section id group.root.
		assertEquals("group.root", ((ConfigNode) window.deviceTree.getModel().getRoot()).getSectionId());
	}

	@Test
	void selectingANodeShowsItsParametersAndAnEditChangesTheNode() throws Exception {
		ConfigNode general = root.getSections().get("sectionId.general");
		general.setValue("webServerEnabled", Boolean.TRUE);
		SwingUtilities.invokeAndWait(() -> window.selectNode(general));
		assertSame(general, window.selectedNode);

		// The parameter's component wrapper yields the Swing field, which the next check requires
		// to sit inside the main window after selection.
		Component field = general.getParameter("webServerPort").getComponent().getComponent();
		assertTrue(SwingUtilities.isDescendingFrom(field, window.getContentPane()));
		// setText alone leaves a formatted field's value unchanged; commitEdit parses the text
		// into the value that the node then reports.
		SwingUtilities.invokeAndWait(() -> {
			((JFormattedTextField) field).setText("8080");
			try {
				((JFormattedTextField) field).commitEdit();
			} catch (java.text.ParseException e) {
				// invokeAndWait hands this error back wrapped in an InvocationTargetException, so
				// the test fails.
				throw new AssertionError(e);
			}
		});
		assertEquals(8080, ((Number) general.getValue("webServerPort")).intValue());
	}

	@Test
	void addAndRemoveANodeThroughTheWindow() throws Exception {
		ConfigNode cameras = root.getSections().get("sectionId.cameras");
		// The new project starts with no cameras, so after one addNode the section holds exactly
		// one child.
		SwingUtilities.invokeAndWait(() -> window.addNode(cameras));
		assertEquals(1, cameras.countChildren());
		ConfigNode camera = (ConfigNode) cameras.getChildAt(0);

		// Selection and click run in one event-thread task, so the remove command acts on the
		// camera just selected.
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
		// The address number is (1 << 11) | 1 = 2049; the address table returns the device tree
		// node for it.
		DeviceNode address = manager.getAddressTable().getGroupAddress((1 << 11) | 1);
		// Screen points of the source and target rows are filled on the event thread, then read by
		// the robot on the test thread.
		Point[] ends = new Point[2];
		SwingUtilities.invokeAndWait(() -> {
			// The robot sends real mouse events, so the window must be in front for them to reach
			// it.
			window.toFront();
			ends[0] = rowCenter(window.projectTree, new TreePath(object.getPath()));
			ends[1] = rowCenter(window.deviceTree, new TreePath(address.getPath()));
		});

		Robot robot = new Robot();
		// A 40 ms pause after each robot event gives the toolkit time to see the press and the
		// drag gesture.
		robot.setAutoDelay(40);
		robot.mouseMove(ends[0].x, ends[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// the drag starts on the event thread: let it start before the pointer goes on
		robot.mouseMove(ends[0].x + 10, ends[0].y);
		robot.waitForIdle();
		robot.delay(300);
		// Moves in 20 equal steps, and step 20 lands exactly on the target; a 100 pixel span
		// advances 5 pixels per step.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(ends[0].x + (ends[1].x - ends[0].x) * i / 20, ends[0].y + (ends[1].y - ends[0].y) * i / 20);
		}
		robot.waitForIdle();
		// A last one-pixel move onto the target delivers a drag-over event at the drop point
		// before the release.
		robot.mouseMove(ends[1].x + 1, ends[1].y);
		robot.mouseMove(ends[1].x, ends[1].y);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// the drop comes back through the display server: wait for it
		for (int i = 0; i < 50 && object.getAddresses().isEmpty(); i++) {
			// Each round also flushes the event queue; 50 rounds of 100 ms give the link about
			// five seconds to appear.
			robot.delay(100);
			SwingUtilities.invokeAndWait(() -> { });
		}

		// The link is stored on both sides: once in the object's address list and once in the
		// address's linked objects.
		assertEquals(1, object.getAddresses().size());
		assertSame(address, object.getAddresses().get(0));
		assertTrue(address.getLinkedObjects().contains(object));
	}

	@Test
	void afterNewAnAddedAddressIsShownSelected() throws Exception {
		// Child 1 of the device tree root is cast to DeviceNode and used as the parent for the new
		// address.
		DeviceNode internals = (DeviceNode) ((DeviceNode) window.deviceTree.getModel().getRoot()).getChildAt(1);
		// createDeviceNode leaves the new node selected, so it is read back from the selection
		// path.
		SwingUtilities.invokeAndWait(() -> window.createDeviceNode(internals));
		DeviceNode added = (DeviceNode) window.deviceTree.getSelectionPath().getLastPathComponent();
		assertSame(internals, added.getParent());
		// the added address is the last row: the tree shows no blank row
		assertEquals(window.deviceTree.getRowCount() - 1, window.deviceTree.getRowForPath(window.deviceTree.getSelectionPath()));
	}

	/**
	 * Expands and scrolls the tree so the row has bounds, then converts their centre to screen
	 * coordinates for the robot. Called on the event thread.
	 */
	private static Point rowCenter(ExpandableTree tree, TreePath path) {
		tree.makeVisible(path);
		tree.scrollPathToVisible(path);
		Rectangle r = tree.getPathBounds(path);
		Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
		SwingUtilities.convertPointToScreen(p, tree);
		return p;
	}

	/** Clicks the menu item and returns the modal dialog it opens. */
	private static JDialog open(String key) throws Exception {
		// invokeLater is used because the event-thread call that shows a modal dialog blocks until
		// the dialog closes; invokeAndWait would not return.
		SwingUtilities.invokeLater(menuItem(key)::doClick);
		// Polls every 50 ms, up to 100 times (about five seconds), and returns the first showing
		// JDialog found among all windows.
		for (int wait = 0; wait < 100; wait++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
		}
		throw new AssertionError("No dialog from " + key);
	}

	/**
	 * Depth-first walk that collects components of the given type. A match that is itself a
	 * container is searched too, so its nested matches follow it in the list.
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * Clicks every button whose text equals the translation, comparing without removing ampersands
	 * unlike menuItem, then requires the dialog to be closed.
	 */
	private static void click(JDialog dialog, String key) throws Exception {
		for (AbstractButton b : find(dialog, AbstractButton.class)) {
			if (Localization.translate(key).equals(b.getText())) {
				// Closing the modal dialog lets the click task queued by open run to its end.
				SwingUtilities.invokeAndWait(b::doClick);
			}
		}
		// the command that opened the dialog goes on once it is closed
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(dialog.isShowing());
	}

	@Test
	void settingsAreKeptAndReadAtTheNextStart() throws Exception {
		Language before = Language.getCurrent();
		// Chooses the language other than the current one, so the value read back can only come
		// from this change.
		Language other = before == Language.ENGLISH ? Language.GERMAN : Language.ENGLISH;
		JDialog dialog = open("action.settings");
		SwingUtilities.invokeAndWait(() -> {
			// The first combo box, check box and text field in component order must be the
			// language, the mdns.legacy flag and the mdns.ipaddress field, in the order the child
			// process prints them.
			find(dialog, JComboBox.class).get(0).setSelectedItem(other);
			find(dialog, JCheckBox.class).get(0).setSelected(true);
			find(dialog, JTextField.class).get(0).setText("127.0.0.1");
		});
		click(dialog, "general.ok");
		try {
			// Starts a second JVM on the same class path that runs main below, so the settings are
			// read as at a fresh start, not from this process's memory.
			Process next = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), MainWindowTest.class.getName()).start();
			// readAllBytes returns only when the child closes its output, so this waits for the
			// child to finish.
			String settings = new String(next.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(other.getCode() + " true 127.0.0.1", settings.trim());
		} finally {
			// The earlier language is restored and both discovery properties are cleared by
			// passing null, so later tests and starts do not see this test's values.
			Language.setCurrent(before);
			AppConfig.setProperty("mdns.legacy", null);
			AppConfig.setProperty("mdns.ipaddress", null);
		}
	}

	@Test
	void anEmptyLanguageKeepsTheTextsOfTheDefaultLocale() {
		String ok = Localization.translate("general.ok");
		// An empty language must be accepted and leave the texts as the default locale gives them.
		assertTrue(Localization.setLanguage(""));
		assertEquals(ok, Localization.translate("general.ok"));
	}

	/** The next start of the program: prints the settings it reads. */
	public static void main(String[] args) {
		// The output has no trailing newline: the language code, the boolean and the address,
		// separated by single spaces.
		Language.init();
		System.out.print(Language.getCurrent().getCode() + " " + AppConfig.getBoolean("mdns.legacy") + " "
				+ AppConfig.getProperty("mdns.ipaddress"));
	}

	@Test
	void reportHoldsEveryNodeWithItsParametersAndPrintsInPages() {
		ProjectReport report = new ProjectReport(root);
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
			ConfigNode node = (ConfigNode) e.nextElement();
			// Each node must appear on its own line, indented four spaces per tree level; the root
			// at level 0 has no indent and its children have four spaces.
			assertTrue(report.lines.contains("    ".repeat(node.getLevel()) + node), node.toString());
		}
		// The platform line is the translated parameter description, a colon and the new project's
		// value hc2.
		String platform = Localization.translate(root.getParameter("platform").getDescription()) + ": hc2";
		assertTrue(report.lines.stream().anyMatch(l -> l.trim().equals(platform)), platform);

		// Prints into a 600 by 800 image with a default PageFormat, counting page indexes from 0
		// until print stops returning PAGE_EXISTS; the report must fill more than one page.
		BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		PageFormat format = new PageFormat();
		int pages = 0;
		while (report.print(page.createGraphics(), format, pages) == Printable.PAGE_EXISTS) {
			pages++;
		}
		assertTrue(pages > 1);
	}

	@Test
	void moveUpAndDownReorderScenesAndTheSceneList() throws Exception {
		// Scene definitions sit one section below the scenes section.
		ConfigNode scenes = root.getSections().get("sectionId.scenes").getSections().get("sectionId.sceneDefs");
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 3; i++) {
				window.addNode(scenes);
			}
		});
		ConfigNode first = (ConfigNode) scenes.getChildAt(0);
		ConfigTreeModel project = manager.getProjectModel();
		SwingUtilities.invokeAndWait(() -> {
			window.selectNode(first);
			// The popup is built for the first scene, so its move-up item must be disabled.
			JPopupMenu popup = MainWindow.createNodePopupMenu(window, first);
			assertFalse(item(popup, "action.moveUp").isEnabled());
			item(popup, "action.moveDown").doClick();
		});
		// After moving down, the scene is at index 1 and the model's scene list follows that
		// order; the selection stays on the moved node.
		assertEquals(1, scenes.getIndex(first));
		assertSame(first, project.getScene(1));
		assertSame(first, window.selectedNode);

		// A new popup is built for the node at its new position before moving it back up.
		SwingUtilities.invokeAndWait(() -> item(MainWindow.createNodePopupMenu(window, first), "action.moveUp").doClick());
		assertEquals(0, scenes.getIndex(first));
		assertSame(first, project.getScene(0));
		// the last scene goes no further; the section above the scenes does not move
		assertFalse(MainWindow.canMove((ConfigNode) scenes.getChildAt(2), 1));
		assertFalse(ConfigTreeModel.isAllowedSection(scenes));
	}

	/**
	 * Only direct children of the popup are searched, not submenus.
	 */
	private static JMenuItem item(JPopupMenu popup, String key) {
		for (Component c : popup.getComponents()) {
			if (c instanceof JMenuItem && Localization.translate(key).equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("No item " + key);
	}

	@Test
	void theHelpCommandHidesAndShowsTheHelpBelowTheParameters() throws Exception {
		CollapsibleSplitPane split = find(window.getContentPane(), CollapsibleSplitPane.class).get(0);
		HelpPanel help = MainWindow.getHelpPanel(window);
		JMenuItem item = menuItem("action.help");
		// Two clicks switch the help off and on in either order; after each click, the item's
		// checked state must match whether the help panel is the bottom component.
		for (int i = 0; i < 2; i++) {
			SwingUtilities.invokeAndWait(item::doClick);
			assertEquals(item.isSelected(), split.getBottomComponent() == help);
		}
		// Collapsing removes the bottom component; expanding puts the same help panel back.
		SwingUtilities.invokeAndWait(() -> split.setCollapsed(true));
		assertNull(split.getBottomComponent());
		SwingUtilities.invokeAndWait(() -> split.setCollapsed(false));
		assertSame(help, split.getBottomComponent());
	}

	@Test
	void aCopiedAddressPastesAsTextIntoATextField() throws Exception {
		// (1 << 11) | (2 << 8) | 3 = 2048 + 512 + 3 = 2563, which must read as 1/2/3.
		DeviceNode address = manager.getAddressTable().getGroupAddress((1 << 11) | (2 << 8) | 3);
		JTextField field = new JTextField();
		SwingUtilities.invokeAndWait(() -> {
			window.deviceTree.setSelectionPath(new TreePath(address.getPath()));
			// The copy goes to the system clipboard, and the field reads it back with paste
			// without ever being shown.
			item(MainWindow.createDevicePopupMenu(window, address), "action.copy").doClick();
			field.paste();
		});
		assertEquals("1/2/3", field.getText());
	}

	@Test
	void applyModeShowsTwoLevelAddressesAndApplyDefaultsThree() throws Exception {
		DeviceNode address = manager.getAddressTable().getGroupAddress((1 << 11) | (2 << 8) | 3);
		SwingUtilities.invokeAndWait(() -> menuItem("action.applyMode").doClick());
		// In two-level mode the lower parts join as (2 << 8) | 3 = 515, giving 1/515. The parent
		// group spans 2 × 256 = 512 through 767.
		assertEquals("1/515", address.getLabel());
		assertEquals("1/512-767", ((DeviceNode) address.getParent()).getLabel());
		// Apply defaults goes back to three-level labels and stores 3 in the address.levels
		// setting.
		SwingUtilities.invokeAndWait(() -> menuItem("action.applyDefaults").doClick());
		assertEquals("1/2/3", address.getLabel());
		assertEquals("3", AppConfig.getProperty("address.levels"));
	}

	@Test
	void projectDialogEditsTheProjectNodeAndGivesItsFieldsBack() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.selectNode(root));
		Component name = root.getParameter("name").getComponent().getComponent();
		// While the dialog is open, the root's name field is moved into it; closing the dialog
		// returns the field to the main window.
		JDialog dialog = open("action.projectDialog");
		assertTrue(SwingUtilities.isDescendingFrom(name, dialog));
		click(dialog, "general.close");
		assertTrue(SwingUtilities.isDescendingFrom(name, window.getContentPane()));
		// shown again, Enter still closes it
		dialog = open("action.projectDialog");
		// The default button must survive a second showing of the same command.
		assertNotNull(dialog.getRootPane().getDefaultButton());
		click(dialog, "general.close");

		dialog = open("action.about");
		// Project.collect with a null second argument gives the version that one of the about
		// dialog's labels must contain.
		String version = app.configtree.Project.collect(root, null).getVersion();
		assertTrue(find(dialog, JLabel.class).stream().anyMatch(l -> l.getText().contains(version)));
		click(dialog, "general.close");
	}
}

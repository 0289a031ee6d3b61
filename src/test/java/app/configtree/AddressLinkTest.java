/*
 * Tests the address table and object links of the shared ProjectManager singleton. They cover
 * making group addresses and placing them in the tree, adding devices, linking communication
 * objects and unlinking them from either side. They also check flag order, bit-size parsing,
 * version checks and importing group addresses from a zipped ETS project. newProject runs once for
 * the class, so all tests share one project and address table.
 */
package app.configtree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import settings.ProjectManager;

class AddressLinkTest {

	private static ProjectManager manager;

	@BeforeAll
	static void start() {
		manager = ProjectManager.getInstance();
		// The singleton may already have been started by another test class, so it is started only
		// when it has no model yet.
		if (manager.getProjectModel() == null) {
			manager.start();
		}
		manager.newProject();
	}

	@Test
	void groupAddressesAreMadeOnceInTheirGroups() {
		AddressTable table = manager.getAddressTable();
		// The main group is shifted by 11 bits and the middle group by 8, so 3/2/7 is 6144 + 512 +
		// 7 = 6663. The same number must return the same node.
		DeviceNode address = table.getGroupAddress((3 << 11) | (2 << 8) | 7);
		assertSame(address, table.getGroupAddress((3 << 11) | (2 << 8) | 7));
		assertEquals("3/2/7", address.getLabel());
		assertEquals("3/2", ((DeviceNode) address.getParent()).getLabel());
		assertTrue(address.isContainer());
		assertTrue(table.getInternalAddress(null, 5).isIndividual());

		DeviceNode middle = (DeviceNode) address.getParent();
		// Adding a device to the middle group 3/2 yields 3/2/0, even though 3/2/7 already exists
		// there.
		DeviceNode added = table.addDevice(middle);
		assertEquals("3/2/0", added.getLabel());
		DeviceNode externals = (DeviceNode) ((DeviceNode) table.getTreeModel().getRoot()).getChildAt(0);
		// The first addDevice under the externals root child makes a main group, and the second
		// makes the middle group 0/0 inside it.
		DeviceNode firstMiddle = table.addDevice(table.addDevice(externals));
		assertEquals("0/0", firstMiddle.getLabel());
		assertEquals("0/0/1", table.addDevice(firstMiddle).getLabel());
	}

	@Test
	void linksKeepTheSendingAddressFirstAndAreUndoneFromBothSides() {
		AddressTable table = manager.getAddressTable();
		CommObject object = manager.getProjectModel().getRoot().getSections().get("sectionId.general")
				.getCommObjects().values().iterator().next();
		DeviceNode a = table.getGroupAddress(0x0901);
		DeviceNode b = table.getGroupAddress(0x0902);
		manager.linkObjects(a, object);
		manager.linkObjects(b, object);
		// Marking index 1 as sending moves b, linked second, to the front, so the list reads b
		// then a.
		object.setSending(1);
		assertEquals(List.of(b, a), object.getAddresses());

		// Removing the row must also drop the object from b's own linked objects, which shows the
		// link is undone from both sides.
		object.removeRow(b);
		assertEquals(List.of(a), object.getAddresses());
		assertFalse(b.getLinkedObjects().contains(object));

		// Removing a's middle group takes a out of the tree and unlinks it from the object.
		table.removeDevice((DeviceNode) a.getParent());
		assertFalse(object.hasAddresses());
		assertNull(a.getParent());
	}

	@Test
	void flagsSizesAndVersionsFollowTheirFormats() {
		CommObject object = manager.getProjectModel().getRoot().getSections().get("sectionId.general")
				.getCommObjects().values().iterator().next();
		// Flags come back in a fixed order, so "ucs" reads back as "scu".
		object.setFlags("ucs");
		assertEquals("scu", object.getFlags());

		// "2byte" is 16 bits. "4bit" rounds up to 1 byte. Text that is not a number and a unit
		// throws.
		assertEquals(16, BitSizeValue.parse("2byte").getBits());
		assertEquals(1, BitSizeValue.parse("4bit").getBytes());
		assertThrows(IllegalArgumentException.class, () -> BitSizeValue.parse("2 words"));

		// 4.2 counts as later and 4.1 does not. A null version throws rather than returning false.
		assertTrue(Project.isLaterVersion("4.2"));
		assertFalse(Project.isLaterVersion("4.1"));
		assertThrows(IllegalArgumentException.class, () -> Project.isLaterVersion(null));
		assertTrue(Project.V4_1.isCompatible("4.3"));
		assertFalse(Project.V4_1.isCompatible("1.2"));
	}

	@Test
	void anEtsProjectImportsItsGroupAddressesWithTheirNames(@TempDir File dir) throws Exception {
		File file = new File(dir, "house.knxproj");
		// Both zip entries start with this prefix and close with the Project and KNX end tags.
		String ns = "<KNX xmlns=\"http://knx.org/xml/project/20\"><Project>";
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("P-01A2/project.xml"));
			zip.write((ns + "<ProjectInformation GroupAddressStyle=\"ThreeLevel\"/></Project></KNX>").getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("P-01A2/0.xml"));
			// The two nested GroupRange elements become the main and the middle group, and their
			// Name attributes become the group nodes' values.
			zip.write((ns + "<Installations><Installation><GroupAddresses><GroupRanges><GroupRange Name=\"Lights\">"
					+ "<GroupRange Name=\"Ground floor\"><GroupAddress Address=\"2305\" Name=\"Kitchen\"/></GroupRange>"
					+ "</GroupRange></GroupRanges></GroupAddresses></Installation></Installations></Project></KNX>").getBytes("UTF-8"));
		}
		manager.getAddressTable().importAddresses(ProjectParser.readProject(file));

		DeviceNode kitchen = manager.getAddressTable().getGroupAddress(2305);
		// 2305 is (1 << 11) | (1 << 8) | 1, hence 1/1/1. toString joins the label and the imported
		// name.
		assertEquals("1/1/1 Kitchen", kitchen.toString());
		assertEquals("Ground floor", ((DeviceNode) kitchen.getParent()).getValue());
		assertEquals("Lights", ((DeviceNode) kitchen.getParent().getParent()).getValue());
	}
}

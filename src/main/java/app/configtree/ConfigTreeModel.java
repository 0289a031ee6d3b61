/*
 * Holds the project's configuration tree for a Swing tree view and keeps side lists of selectable
 * targets (zones and maps, scenes, scene objects, GSM actions, cameras, NTC channels) in step with
 * it. Most instance methods need reset to have run first, since reset builds the root, the
 * DefaultTreeModel and every list, and puts the lists into the ValueStore. Structural edits go
 * through addSection, replaceNode, moveChild and removeSection. Each changes the tree through the
 * DefaultTreeModel, updates the matching list, announces that list's store key with fireChanged
 * and adjusts the SectionLimits counts. getChangeWarnings lists, as localized messages, what a
 * switch to another platform would drop, and setPlatform carries out such a switch by trimming or
 * clearing the sections the new platform cannot hold.
 */
package app.configtree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.tree.DefaultTreeModel;

import logging.Logger;
import util.FormatUtil;
import settings.AppConfig;
import settings.ProjectManager;
import knx.model.parse.ModelLoader;
import app.i18n.Localization;
import app.clipboard.ClipboardAccess;
import zenvelor.PolygonShape;
import platform.Platform;
import com.jalrerio.knxview.config.model.params.AbstractParameter;

public final class ConfigTreeModel {

    private final ProjectManager projectManager;
    private final ModelLoader modelLoader;
    /**
     * Keyed store read through getValue; the target lists, enabled feature flags and the platform
     * are put here, and changes are announced per key with fireChanged.
     */
    private final ValueStore valueStore;
    /**
     * Per-section counts checked against platform limits: incremented in addSection, decremented
     * in removeSection and rebound to the platform in setPlatform.
     */
    private final SectionLimits sectionLimits;

    /**
     * Null until reset runs; setPlatform and clearBackgrounds test for this.
     */
    private ConfigNode root;
    private DefaultTreeModel treeModel;
    /**
     * Zones and maps together, sorted by SectionOrderComparator: the none placeholder first, then
     * zones, then maps, each by number. Because this is a TreeSet, membership goes by that
     * comparator, so two nodes with the same section id and number count as one.
     */
    private Set zones;
    private List sceneObjects;
    /**
     * scenes, gsmActions, cameras and availableNtcs get a none placeholder at index 0 from reset,
     * so their real entries start at index 1; sceneObjects and maps have no placeholder.
     */
    private List scenes;
    private List gsmActions;
    private List maps;
    /**
     * Entries after index 0 are kept ordered by their channel value; see updateNtc.
     */
    private List availableNtcs;
    private List cameras;

    /**
     * Replaced by setPlatform; getChangeWarnings compares a candidate platform against this one.
     */
    private Platform platform;

    public ConfigTreeModel(ProjectManager projectManager, ModelLoader modelLoader, Platform platform) {
        this.projectManager = projectManager;
        this.modelLoader = modelLoader;
        this.platform = platform;

        // set up field value store
        valueStore = new ValueStore(null);

        // create section limits
        sectionLimits = new SectionLimits(this.platform);
    }

    public SectionLimits getSectionLimits() {
        return sectionLimits;
    }

    /**
     * Counts and stored values are cleared first, then each list is recreated with a fresh
     * placeholder, so nodes from an earlier tree are no longer reachable through the lists.
     */
    public void reset() {
        // clear counts
        sectionLimits.clearCounts();

        // clear dynamic data
        valueStore.clear();

        // build area targets
        maps = new ArrayList();
        // The none placeholder added next sorts ahead of every zone and map because it is first in
        // the comparator's order list.
        zones = new TreeSet(sectionOrder);
        zones.add(modelLoader.buildTree("entityType.none"));
        valueStore.put("areaTargets", zones);

        // build scene objects
        sceneObjects = new ArrayList();
        valueStore.put("sceneObjs", sceneObjects);

        // build scene targets
        scenes = new ArrayList();
        scenes.add(modelLoader.buildTree("entityType.none"));
        valueStore.put("scenes", scenes);
        valueStore.put("scenes.editable", Boolean.FALSE);

        // build action targets
        gsmActions = new ArrayList();
        gsmActions.add(modelLoader.buildTree("entityType.none"));
        valueStore.put("gsmActions", gsmActions);

        // build cameras
        cameras = new ArrayList();
        cameras.add(modelLoader.buildTree("entityType.none"));
        valueStore.put("cameras", cameras);

        // build NTC channels
        availableNtcs = new ArrayList();
        availableNtcs.add(modelLoader.buildTree("entityType.none"));
        valueStore.put("availableNtcs", availableNtcs);

        // enable features
        String[] features = AppConfig.getFeatures();
        // Each configured feature name becomes a store key set to TRUE; names not in the list get
        // no entry.
        for (String s : features) {
            Logger.log("Feature '" + s + "' enabled");
            valueStore.put(s, Boolean.TRUE);
        }

        // create new section tree model
        root = modelLoader.buildTree("sectionId.project");

        // create a tree model on top of root node
        treeModel = new DefaultTreeModel(root);
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    public ConfigNode getRoot() {
        return root;
    }

    /**
     * Only four ids are accepted. Inputs and room thermostats are looked up directly under the
     * root, backgrounds and access control under the UI section, and any other id throws
     * IllegalArgumentException. The result can be null, because setPlatform leaves the inputs
     * section out for a platform with no inputs.
     */
    public ConfigNode getSection(String s) {
        // inputs and room thermostats are top-level sections, the others are under the UI section
        Map map = root.getChildSections();
        if (!s.equals("sectionId.inputs") && !s.equals("sectionId.roomThermostats")) {
            if (s.equals("sectionId.backgrounds") || s.equals("sectionId.accessControl")) {
                map = ((ConfigNode) map.get("sectionId.ui")).getChildSections();
            } else {
                throw new IllegalArgumentException("getSection should not be used for " + s);
            }
        }

        return (ConfigNode) map.get(s);
    }

    /**
     * index must lie between 0 and the parent's child count; going through the DefaultTreeModel
     * makes it fire the insertion event.
     */
    public void insertNode(ConfigNode parent, ConfigNode child, int index) {
        // insert node
        treeModel.insertNodeInto(child, parent, index);
    }

    /**
     * Creates a child from source's template and inserts it where source says. It then registers
     * the child in the target list for its section id and fires that list's store key. Section ids
     * with no branch below are only inserted and counted. Returns the new node.
     */
    public ConfigNode addSection(ConfigNode source) {
        ConfigNode n = new ConfigNode(source.getChildTemplate());
        insertNode(source, n, source.getInsertIndex());

        String sectionId = n.getSectionId();
        if (sectionId.equals("sectionId.area")) {
            // An area's polygon goes to the map editor of its parent map, which is reachable here
            // because the insertion above set the parent.
            PolygonShape shape = (PolygonShape) n.getValue("polygon");
            projectManager.getMapEditors().getEditor((ConfigNode) n.getParent()).addPolygon(shape);
            valueStore.fireChanged("areaTargets");
        } else if (sectionId.equals("sectionId.map")) {
            // A map goes into both maps and the zones set, since maps are also area targets.
            maps.add(n);
            zones.add(n);
            valueStore.fireChanged("areaTargets");
        } else if (sectionId.equals("sectionId.zone")) {
            zones.add(n);
            valueStore.fireChanged("areaTargets");
        } else if (sectionId.equals("sectionId.scene")) {
            scenes.add(n);
            valueStore.fireChanged("scenes");
        } else if (sectionId.equals("sectionId.sceneObj")) {
            sceneObjects.add(n);
            valueStore.fireChanged("sceneObjs");
        } else if (sectionId.equals("sectionId.gsmAction")) {
            gsmActions.add(n);
            valueStore.fireChanged("gsmActions");
        } else if (sectionId.equals("sectionId.camera")) {
            cameras.add(n);
            valueStore.fireChanged("cameras");
        } else if (sectionId.equals("sectionId.page")) {
            // Writes the page's current layout back onto itself so whatever setValue does for the
            // layout key runs once for the new page.
            n.setValue("layout", n.getValue("layout"));
        }

        sectionLimits.increment(n);

        // notify
        source.fireChildAdded();

        return n;
    }

    /**
     * Puts pastable at current's index under the same parent, disposes current and swaps pastable
     * into every target list that held current. pastable is inserted before current is removed:
     * inserting at current's index pushes current one place down, and the removal then closes the
     * gap.
     */
    public void replaceNode(ConfigNode current, ConfigNode pastable) {
        ConfigNode parent = (ConfigNode) current.getParent();
        // Taken out first because the set finds members by section id and number; the result
        // records whether current was a zone or map.
        boolean zone = zones.remove(current);
        treeModel.insertNodeInto(pastable, parent, parent.getIndex(current));
        treeModel.removeNodeFromParent(current);
        current.dispose();

        // the new node takes the replaced node's place in the lists of targets; only those lists are told
        if (zone) {
            zones.add(pastable);
            valueStore.fireChanged("areaTargets");
        }
        // maps is changed in place without its own notification; a map is always in zones too, so
        // the areaTargets firing above covers it.
        int i = maps.indexOf(current);
        if (i >= 0) {
            maps.set(i, pastable);
        }
        // Each list is read back from the store by key, and only a list that held current is
        // changed and announced.
        for (String key : new String[]{"scenes", "sceneObjs", "gsmActions", "cameras"}) {
            List list = (List) valueStore.get(key);
            i = list.indexOf(current);
            if (i >= 0) {
                list.set(i, pastable);
                valueStore.fireChanged(key);
            }
        }
    }

    /**
     * A node qualifies when its section id is in allowedSections or starts with componentId.;
     * every id in editableSections is also in allowedSections, so an editable node is always
     * allowed.
     */
    public static boolean isAllowedSection(ConfigNode n) {
        String s = n.getSectionId();
        return allowedSections.contains(s) || s.startsWith("componentId.");
    }

    /**
     * Narrower than isAllowedSection: zone, map, area, scene, door station, phonebook entry and
     * camera sections are allowed but not editable.
     */
    public static boolean isEditableSection(ConfigNode n) {
        String s = n.getSectionId();
        return editableSections.contains(s) || s.startsWith("componentId.");
    }

    /**
     * False when the clipboard holds no configuration. Otherwise the clipboard name must equal the
     * node's section id, or both must be component ids other than componentId.hvac, so an hvac
     * component matches only another hvac component.
     */
    public static boolean matchesFilter(ConfigNode n, ClipboardAccess clipboard) {
        if (!clipboard.hasConfig()) {
            return false;
        }

        String s1 = clipboard.getName();
        String s2 = n.getSectionId();
        return s2.equals(s1) || (s1.startsWith("componentId.") && s2.startsWith("componentId.") && !"componentId.hvac".equals(s1) && !"componentId.hvac".equals(s2));
    }

    /**
     * dir is used as the target index among current's siblings: the node at that index is taken as
     * the sibling, current is moved there and both are refreshed. Afterwards the matching target
     * list is re-sorted by number; two components instead exchange their contents strings.
     */
    public void moveChild(ConfigNode current, int dir) {
        String s = current.getSectionId();
        // Zones and maps leave the sorted set before the move and re-enter after it, so the set
        // places them by the number they report once moved.
        if ("sectionId.map".equals(s) || "sectionId.zone".equals(s)) {
            zones.remove(current);
        }

        ConfigNode parent = (ConfigNode) current.getParent();
        // Read before the removal, while the index still refers to the node that current will
        // displace.
        ConfigNode sibling = (ConfigNode) parent.getChildAt(dir);
        treeModel.removeNodeFromParent(current);
        treeModel.insertNodeInto(current, parent, dir);

        // refresh both swapped nodes
        current.refresh();
        sibling.refresh();

        if ("sectionId.map".equals(s) || "sectionId.zone".equals(s)) {
            zones.add(current);
            valueStore.fireChanged("areaTargets");
        } else if ("sectionId.sceneObj".equals(s)) {
            // IndexOrderComparator sorts by each node's number.
            Collections.sort(sceneObjects, indexOrder);
            valueStore.fireChanged("sceneObjs");
        } else if ("sectionId.scene".equals(s)) {
            Collections.sort(scenes, indexOrder);
            valueStore.fireChanged("scenes");
        } else if ("sectionId.gsmAction".equals(s)) {
            Collections.sort(gsmActions, indexOrder);
            valueStore.fireChanged("gsmActions");
        } else if ("sectionId.camera".equals(s)) {
            Collections.sort(cameras, indexOrder);
            valueStore.fireChanged("cameras");
        } else if (s.startsWith("componentId.")) {
            String contents = current.getContents();
            current.setContents(sibling.getContents());
            sibling.setContents(contents);
        }
    }

    /**
     * Reverse of addSection: detaches and disposes n, unregisters it from its target list,
     * decrements the limit count and notifies the parent.
     */
    public void removeSection( ConfigNode n) {
        // Captured first because removeNodeFromParent clears n's parent link, and the area branch
        // and the decrement below still need the parent.
        ConfigNode parent = (ConfigNode) n.getParent();
        treeModel.removeNodeFromParent(n);
        n.dispose();

        String sectionId = n.getSectionId();
        if (sectionId.equals("sectionId.area")) {
            PolygonShape shape = (PolygonShape) n.getValue("polygon");
            projectManager.getMapEditors().getEditor(parent).removePolygon(shape);
        } else if (sectionId.equals("sectionId.map")) {
            maps.remove(n);
            zones.remove(n);
            valueStore.fireChanged("areaTargets");
        } else if (sectionId.equals("sectionId.zone")) {
            zones.remove(n);
            valueStore.fireChanged("areaTargets");
        } else if (sectionId.equals("sectionId.scene")) {
            scenes.remove(n);
            valueStore.fireChanged("scenes");
        } else if (sectionId.equals("sectionId.sceneObj")) {
            sceneObjects.remove(n);
            valueStore.fireChanged("sceneObjs");
        } else if (sectionId.equals("sectionId.gsmAction")) {
            gsmActions.remove(n);
            valueStore.fireChanged("gsmActions");
        } else if (sectionId.equals("sectionId.camera")) {
            cameras.remove(n);
            valueStore.fireChanged("cameras");
        }

        // Takes the parent explicitly, as n is no longer attached to it.
        sectionLimits.decrement(parent, n);

        // notify
        parent.fireChildRemoved();
    }

    /**
     * Adds n to availableNtcs when p1's value is temp and otherwise removes it; either way the
     * availableNtcs key is announced.
     */
    public void updateNtc(ConfigNode n, AbstractParameter p1) {
        if ("temp".equals(p1.getValue())) {
            // keep the list sorted by channel number
            int i = Integer.parseInt((String) n.getValue("channel"));
            int j = 1;
            while (j < availableNtcs.size()) {
                ConfigNode node = (ConfigNode) availableNtcs.get(j);
                if (Integer.parseInt((String) node.getValue("channel")) >= i) {
                    break;
                }
                j++;
            }
            availableNtcs.add(j, n);
            valueStore.fireChanged("availableNtcs");
        } else {
            availableNtcs.remove(n);
            valueStore.fireChanged("availableNtcs");
        }
    }

    /**
     * Linear scan of zones and maps for a node whose section id equals entityType and whose number
     * equals id. It throws RuntimeException when none matches instead of returning null.
     */
    public ConfigNode findZone(String entityType, int id) {
        Iterator itr = zones.iterator();
        while (itr.hasNext()) {
            ConfigNode n = (ConfigNode) itr.next();
            if (n.getSectionId().equals(entityType)) {
                if (id == n.getNumber()) {
                    return n;
                }
            }
        }

        throw new RuntimeException("Zone not found: " + id);
    }

    /**
     * Index 0 holds the none placeholder, so scene id 0 is at index 1; getCamera uses the same
     * offset.
     */
    public ConfigNode getScene(int id) {
        return (ConfigNode) scenes.get(id + 1);
    }

    /**
     * Uses id as the list index with no offset, so id 0 returns the placeholder node.
     */
    public ConfigNode getGsmAction(int id) {
        return (ConfigNode) gsmActions.get(id);
    }

    /**
     * Compares each channel value with id as objects, skipping the placeholder at index 0; returns
     * null when no channel matches.
     */
    public ConfigNode findNtc(String id) {
        for (int i = 1; i < availableNtcs.size(); i++) {
            ConfigNode n = (ConfigNode) availableNtcs.get(i);
            if (n.getValue("channel").equals(id)) {
                return n;
            }
        }

        return null;
    }

    public ConfigNode getCamera(int id) {
        return (ConfigNode) cameras.get(id + 1);
    }

    /**
     * A new list, so adding to or removing from the result leaves maps untouched.
     */
    public List getMaps() {
        return new ArrayList(maps);
    }

    /**
     * Collects one localized message for each kind of background content present: at most one for
     * page zone backgrounds, however many pages have one, then one if any map exists, and one each
     * for the home and default page backgrounds. An empty list means none are set.
     */
    public List getBackgroundWarnings() {
        List al = new ArrayList();
        Map sections = root.getChildSections();

        ConfigNode n1 = (ConfigNode) sections.get("sectionId.pages");
        Enumeration e = n1.children();
        while (e.hasMoreElements()) {
            ConfigNode n2 = (ConfigNode) e.nextElement();
            if (n2.getValue("zoneBg") != null) {
                al.add(Localization.format("general.platform.confirmation.zoneBgs"));
                break;
            }
        }

        n1 = (ConfigNode) sections.get("sectionId.maps");
        if (n1.getChildCount() > 0) {
            al.add(Localization.translate("general.platform.confirmation.maps"));
        }

        n1 = getSection("sectionId.backgrounds");
        if (n1.getValue("homePageBg") != null) {
            al.add(Localization.translate("general.platform.confirmation.homePageBg"));
        }

        if (n1.getValue("defaultPageBg") != null) {
            al.add(Localization.translate("general.platform.confirmation.defaultPageBg"));
        }

        return al;
    }

    /**
     * Changes nothing; each check compares newPlatform with the current platform field or looks at
     * current content, so the list is meaningful only before setPlatform switches over. An empty
     * list means nothing would be lost.
     */
    public List getChangeWarnings(Platform newPlatform) {
        List al = new ArrayList();
        Map sections = root.getChildSections();
        ConfigNode n;

        // check zones
        int a = newPlatform.getMaxPages();
        n = (ConfigNode) sections.get("sectionId.pages");
        // With 12 pages and a new maximum of 10, a warning carrying 10 is added; setPlatform would
        // then remove the last two pages.
        if (n.getChildCount() > a) {
            al.add(Localization.format("general.platform.confirmation.zones", Integer.valueOf(a)));
        }

        // check background images
        if (!newPlatform.supportsDisplaySize(platform.getDisplayWidth(), platform.getDisplayHeight())) {
            // A display size the new platform cannot use means clearBackgrounds will run, so every
            // background warning applies.
            al.addAll(getBackgroundWarnings());
        }

        // check door phone
        if (!newPlatform.supportsDoorPhone()) {
            n = (ConfigNode) sections.get("sectionId.doorPhone");
            AbstractParameter p1 = n.getParameter("type");
            Object o = p1.getValue();
            // Door phone content counts as set when its type differs from the first allowed value,
            // it has child sections, or video on calls only is on; a null type alone does not
            // count.
            if ((o != null && !o.equals(p1.getValues().get(0))) || n.getChildCount() > 0 || (Boolean) n.getValue("videoOnCallsOnly")) {
                al.add(Localization.translate("general.platform.confirmation.doorPhone"));
            }
        }

        // check telephony
        if (!newPlatform.supportsTelephony()) {
            if (AppConfig.hasProperty("features.telephony")) {
                n = (ConfigNode) sections.get("sectionId.telephony");
                if (!FormatUtil.isEmpty((String) n.getValue("sipUser")) || n.getChildCount() > 0) {
                    al.add(Localization.translate("general.platform.confirmation.telephony"));
                }
            }
        }

        // check door bell
        n = (ConfigNode) sections.get("sectionId.doorPhone");
        // Unboxed directly, so the doorBell value must be a non-null Boolean; the same holds for
        // gestures below.
        if ((Boolean) n.getValue("doorBell")) {
            if (!newPlatform.supportsDoorBell()) {
                al.add(Localization.translate("general.platform.confirmation.doorBell"));
            }
        }

        // gestures
        n = (ConfigNode) sections.get("sectionId.ui");
        Boolean b1 = (Boolean) n.getValue("gestures");
        if (b1) {
            if (newPlatform.isHeadless()) {
                al.add(Localization.translate("general.platform.confirmation.gestures"));
            }
        }

        // background images
        ConfigNode n1 = getSection("sectionId.backgrounds");
        if (n1.getValue("homePageBg") != null) {
            if (newPlatform.isHeadless()) {
                al.add(Localization.translate("general.platform.confirmation.homePageBg"));
            }
        }

        if (n1.getValue("defaultPageBg") != null) {
            if (newPlatform.isHeadless()) {
                al.add(Localization.translate("general.platform.confirmation.defaultPageBg"));
            }
        }

        if (newPlatform.isHeadless()) {
            n = (ConfigNode) sections.get("sectionId.pages");
            Enumeration e = n.children();
            while (e.hasMoreElements()) {
                ConfigNode n2 = (ConfigNode) e.nextElement();
                if (n2.getValue("zoneBg") != null) {
                    al.add(Localization.format("general.platform.confirmation.zoneBgs"));
                    break;
                }
            }
        }

        // check inputs
        if (newPlatform.getInputCount() != platform.getInputCount()) {
            n = getSection("sectionId.inputs");
            // The inputs section can be absent, in which case nothing is reported.
            if (n != null && n.getChildCount() > 0) {
                al.add(Localization.translate("general.platform.confirmation.inputs"));
            }
        }

        // check room thermostats
        if (newPlatform.getRoomThermostatCount() != platform.getRoomThermostatCount()) {
            n = getSection("sectionId.roomThermostats");
            if (n.getChildCount() > 0) {
                al.add(Localization.translate("general.platform.confirmation.roomThermostats"));
            }
        }

        // check shared variables
        if (AppConfig.hasProperty("features.sharedVars")) {
            n = (ConfigNode) sections.get("sectionId.sharedVars");
            ConfigNode n2 = (ConfigNode) n.getChildSections().get("sectionId.sharedVarObjs");
            // Shared variables count as in use when enabled or when any shared variable object
            // exists.
            boolean remove = ((Boolean) n.getValue("enabled")).booleanValue() || n2.getChildCount() > 0;
            if (remove && !newPlatform.supportsSharedVars()) {
                al.add(Localization.translate("general.platform.confirmation.sharedVars"));
            }
        }

        // check cameras
        n = (ConfigNode) sections.get("sectionId.cameras");
        if (n.getChildCount() > 0) {
            if (!newPlatform.supportsCameras()) {
                al.add(Localization.translate("general.platform.confirmation.cameras"));
            }
        }

        // check e-mail encryption
        n = (ConfigNode) sections.get("sectionId.email");
        Object s = n.getValue("smtpEncryption");
        // Any encryption value other than none, including null, leads to the support check.
        if (!"none".equals(s)) {
            if (!newPlatform.supportsEncryption()) {
                al.add(Localization.translate("general.platform.confirmation.encryption"));
            }
        }

        return al;
    }

    /**
     * Removes the page zone backgrounds, all maps and the home and default page backgrounds. It
     * then re-applies the project's stored display size to the current platform and announces
     * display. Does nothing before reset.
     */
    public void clearBackgrounds() {
        if (root == null) {
            return;
        }

        // clear background images
        Map sections = root.getChildSections();
        ConfigNode parent = (ConfigNode) sections.get("sectionId.pages");

        // remove per page zone backgrounds
        Enumeration e = parent.children();
        while (e.hasMoreElements()) {
            ConfigNode n = (ConfigNode) e.nextElement();
            n.setValue("zoneBg", null);
        }

        // remove all maps
        parent = (ConfigNode) sections.get("sectionId.maps");
        parent.clearSections();

        // remove home and default page backgrounds
        parent = getSection("sectionId.backgrounds");
        if (parent != null) {
            parent.setValue("homePageBg", null);
            parent.setValue("defaultPageBg", null);
        }

        // restore the project's display size
        String display = (String) root.getValue("display");
        if (display != null) {
            try {
                // display size as "WIDTHxHEIGHT"
                int idx = display.indexOf('x');
                int x = Integer.parseInt(display.substring(0, idx));
                int y = Integer.parseInt(display.substring(idx + 1));
                platform.setDisplaySize(x, y);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }

        // notify display change
        valueStore.fireChanged("display");
    }

    /**
     * Switches to a new platform and makes the tree fit it. The platform field, map editors and
     * store are updated first, and before reset only the limits are rebound. Otherwise sections
     * the platform cannot hold are removed or reset and pages beyond the maximum are removed.
     * Layouts are recomputed when the headless mode changes, and the display size is either kept
     * or the backgrounds are cleared. The limits are rebound last.
     */
    public void setPlatform(Platform platform) {
        if (platform == null) {
            throw new NullPointerException("Null parameter 'platform'");
        }

        Platform oldPlatform = this.platform;
        // Assigned before the work below because clearBackgrounds, which may run near the end,
        // applies the display size to this field.
        this.platform = platform;

        projectManager.getMapEditors().setPlatform(platform);

        valueStore.put("platform", platform);

        if (root == null) {
            sectionLimits.bindSource(platform);
            return;
        }

        Map sections = root.getChildSections();
        ConfigNode parent = (ConfigNode) sections.get("sectionId.general");
        ConfigNode section, p, d;
        AbstractParameter p1, p2;
        int a;

        // update inputs section
        if (platform.getInputCount() != oldPlatform.getInputCount()) {
            // remove old branch
            section = root;
            // The inputs section is rebuilt rather than adjusted: the old one is removed and, when
            // the new platform has inputs, a fresh one goes in first under the root. With zero
            // inputs it stays absent and getSection returns null for it.
            p = getSection("sectionId.inputs");
            if (p != null) {
                section.removeChildSection(p);
            }
            if (platform.getInputCount() > 0) {
                insertNode(section, modelLoader.buildTree("sectionId.inputs"), 0);
            }
        }

        // update RTs section
        if (platform.getRoomThermostatCount() != oldPlatform.getRoomThermostatCount()) {
            // remove all RTs
            section = getSection("sectionId.roomThermostats");
            // Removes child 0 as many times as there were children, since each removal shifts the
            // rest down.
            for (int i = section.getChildCount(); i > 0; i--) {
                ConfigNode n = (ConfigNode) section.getChildAt(0);
                section.removeChildSection(n);
            }

            // disable RTs
            p2 = section.getParameter("rtEnabled");
            if (p2 != null) {
                // Stored as the string false, and only when the section has that parameter.
                section.setValue("rtEnabled", "false");
            }
        }

        // update headless
        if (platform.isHeadless()) {
            // turn off gestures
            d = parent;
            ((ConfigNode) sections.get("sectionId.ui")).setValue("gestures", Boolean.valueOf(false));

            // remove background images
            parent = getSection("sectionId.backgrounds");
            parent.setValue("homePageBg", null);
            parent.setValue("defaultPageBg", null);
            section = (ConfigNode) sections.get("sectionId.pages");
            Enumeration e = section.children();
            while (e.hasMoreElements()) {
                ConfigNode n = (ConfigNode) e.nextElement();
                n.setValue("zoneBg", null);
            }

            // enable web server
            d.setValue("webServerEnabled", Boolean.valueOf(true));
        }

        // remove shared variables when not supported
        if (!platform.supportsSharedVars() && AppConfig.hasProperty("features.sharedVars")) {
            section = (ConfigNode) sections.get("sectionId.sharedVars");
            p = (ConfigNode) section.getChildSections().get("sectionId.sharedVarObjs");
            p.clearSections();
        }

        // remove cameras when not supported
        if (!platform.supportsCameras()) {
            section = (ConfigNode) sections.get("sectionId.cameras");
            section.clearSections();
        }

        // remove door intercom videos when not supported
        if (!platform.supportsDoorPhone()) {
            section = (ConfigNode) sections.get("sectionId.doorPhone");
            p1 = section.getParameter("videoOnCallsOnly");
            p1.setValue(Boolean.valueOf(false));
            section.clearSections();
        }

        // remove telephony settings when not supported
        if (!platform.supportsTelephony()) {
            if (AppConfig.hasProperty("features.telephony")) {
                section = (ConfigNode) sections.get("sectionId.telephony");
                p1 = section.getParameter("sipUser");
                p1.setValue("");
                section.clearSections();
            }
        }

        // remove additional pages beyond the limit
        a = platform.getMaxPages();
        parent = (ConfigNode) sections.get("sectionId.pages");
        // Removes the node at index a until only a pages remain, using removeSection so lists and
        // limit counts follow; 12 pages with a maximum of 10 remove the node at index 10 twice.
        while (parent.getChildCount() > a) {
            removeSection((ConfigNode) parent.getChildAt(a));
        }

        // update layout type
        if (oldPlatform.isHeadless() != platform.isHeadless()) {
            // Each child of every page gets a layout derived from its component count, written to
            // layoutHeadless or layout according to the new platform's mode.
            a = parent.getChildCount();
            for (int k = 0; k < a; k++) {
                ConfigNode page = (ConfigNode) parent.getChildAt(k);
                Enumeration e = page.children();
                while (e.hasMoreElements()) {
                    d = (ConfigNode) e.nextElement();
                    String val;

                    // Counts 5 and 7 fall through after appending one componentId.undefined node
                    // to fill the grid: 5 becomes 6 with 2x3, 7 becomes 8 with 2x4. A single child
                    // gives hvac when it is the hvac component and 1x1 otherwise; zero or more
                    // than eight gives undefined.
                    switch (d.getChildCount()) {
                        case 1:
                            ConfigNode component = (ConfigNode) d.getChildAt(0);
                            if ("componentId.hvac".equals(component.getSectionId())) {
                                val = "hvac";
                            } else {
                                val = "1x1";
                            }
                            break;
                        case 2:
                            val = "1x2";
                            break;
                        case 3:
                            val = "1x3";
                            break;
                        case 4:
                            val = "1x4";
                            break;
                        case 5:
                            insertNode(d, modelLoader.buildTree("componentId.undefined"), d.getChildCount());
                        case 6:
                            val = "2x3";
                            break;
                        case 7:
                            insertNode(d, modelLoader.buildTree("componentId.undefined"), d.getChildCount());
                        case 8:
                            val = "2x4";
                            break;
                        default:
                            val = "undefined";
                            break;
                    }

                    String paramId = platform.isHeadless() ? "layoutHeadless" : "layout";
                    p1 = d.getParameter(paramId);
                    p1.setValue(val);
                }
            }
        }

        // keep the old display size if the new platform supports it
        int oldWidth = oldPlatform.getDisplayWidth();
        int oldHeight = oldPlatform.getDisplayHeight();
        // If the old size fits, maps beyond the new maximum are removed and the old size is
        // applied, and a stored display is rewritten as width x height, so 800 by 480 gives
        // 800x480. Otherwise clearBackgrounds drops all backgrounds and restores the stored size.
        boolean sizeSupported = platform.supportsDisplaySize(oldWidth, oldHeight);
        if (sizeSupported) {
            // remove excess maps
            a = platform.getMaxMaps();
            parent = (ConfigNode) sections.get("sectionId.maps");
            while (parent.getChildCount() > a) {
                removeSection((ConfigNode) parent.getChildAt(a));
            }

            platform.setDisplaySize(oldWidth, oldHeight);
            Object display = root.getValue("display");
            if (display != null) {
                String newdisplay = oldWidth + "x" + oldHeight;
                root.setValue("display", newdisplay);
            }
        } else {
            clearBackgrounds();
        }

        // update section limits
        sectionLimits.bindSource(platform);
    }

    public Platform getPlatform() {
        return platform;
    }

    public Project buildInfo() {
        return Project.collect(root, platform);
    }

    /**
     * The store refreshes key from p and property only when p is given; with a null p this is a
     * plain read. Returns the value now under key.
     */
    public Object updateValue(String key, AbstractParameter p, String property) {
        if (p != null) {
            valueStore.update(key, p, property);
        }

        return getValue(key);
    }

    public Object getValue(String key) {
        return valueStore.get(key);
    }

    public void putValue(String key, Object obj) {
        valueStore.put(key, obj);
    }

    /**
     * Component ids are not listed here; both checks accept them by prefix.
     */
    private static final HashSet allowedSections;
    private static final HashSet editableSections;

    /**
     * sectionOrder sorts the zones set; indexOrder re-sorts the lists in moveChild.
     */
    private static final Comparator sectionOrder;
    private static final Comparator indexOrder;

    static {
        String as[] = {"sectionId.roomThermostat", "sectionId.zone", "sectionId.page", "sectionId.map", "sectionId.area", "sectionId.sceneObj", "sectionId.scene", "sectionId.timerChannel", "sectionId.alarm", "sectionId.psimObj", "sectionId.logicGate", "sectionId.multiplexer", "sectionId.delayer", "sectionId.comparator", "sectionId.converter", "sectionId.arithmeticFunc", "sectionId.emailNotification", "sectionId.gsmAction", "sectionId.gsmNotification", "sectionId.doorStation", "sectionId.phonebookEntry", "sectionId.camera"};
        allowedSections = new HashSet(Arrays.asList(as));

        String as2[] = {"sectionId.roomThermostat", "sectionId.page", "sectionId.sceneObj", "sectionId.timerChannel", "sectionId.alarm", "sectionId.psimObj", "sectionId.logicGate", "sectionId.multiplexer", "sectionId.delayer", "sectionId.comparator", "sectionId.converter", "sectionId.arithmeticFunc", "sectionId.emailNotification", "sectionId.gsmAction", "sectionId.gsmNotification"};
        editableSections = new HashSet(Arrays.asList(as2));

        sectionOrder = new SectionOrderComparator();
        indexOrder = new IndexOrderComparator();
    }
}

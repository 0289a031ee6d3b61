/*
 * Loads and hands out the application's image icons from the icons folder beside this class.
 * Static blocks run in textual order: the first one fills the frame image list and the fixed
 * toolbar icons, then the cache and the two name tables are filled. getNodeIcon and getLayoutIcon
 * map a node key or a layout name to a file name through those tables and then load it through
 * getCachedIcon, so each file is read only once.
 */
package app.ui;

import app.configtree.ConfigNode;
import logging.Logger;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons {

   /**
    * Frame images at the eight sizes listed in the first static block, stored as Image objects and
    * kept in that order from 16 to 256.
    */
   public static final List frameIcons;
   public static final Icon deleteIcon;
   public static final Icon newIcon;
   public static final Icon openIcon;
   public static final Icon saveIcon;
   public static final Icon upIcon;
   public static final Icon downIcon;
   public static final Icon copyIcon;
   public static final Icon pasteIcon;
   public static final Icon aboutIcon;



   static
   {
      // Each size s becomes the file name frameIcon + s + .png, for example 32 gives
      // frameIcon32.png.
      final int[] FRAME_SIZES = {16, 20, 32, 40, 48, 64, 128, 256};
      frameIcons = new ArrayList();
      for (int i = 0; i < FRAME_SIZES.length; i++)
      {
         final int s = FRAME_SIZES[i];
         final Image img = Icons.loadIcon("frameIcon" + s + ".png").getImage();
         frameIcons.add(img);
      }

      // These are loaded directly and never pass through iconCache, so a later getCachedIcon call
      // with the same name reads the file again.
      deleteIcon = Icons.loadIcon("delete.gif");
      newIcon    = Icons.loadIcon("new.gif");
      openIcon   = Icons.loadIcon("open.gif");
      saveIcon   = Icons.loadIcon("save.gif");
      upIcon     = Icons.loadIcon("up.gif");
      downIcon   = Icons.loadIcon("down.gif");
      copyIcon   = Icons.loadIcon("copy.gif");
      pasteIcon  = Icons.loadIcon("paste.gif");
      aboutIcon  = Icons.loadIcon("about.png");
      // The result is not kept, but loadIcon still logs a warning if help.png is absent.
      Icons.loadIcon("help.png");
   }

   /**
    * The cache is assigned after the first static block, so only loadIcon, never getCachedIcon,
    * may be used there; calling the cache before this line would hit a null map.
    */
   private static Map iconCache = new HashMap();

   /**
    * Returns the cached icon, loading and storing it on a miss. A name whose file is absent gets
    * null stored, and since null looks like a miss it is looked up, and warned about, again on
    * every call.
    */
   public static ImageIcon getCachedIcon(String iconName) {

      ImageIcon icon = (ImageIcon)Icons.iconCache.get(iconName);
      if (icon == null) {
         icon = Icons.loadIcon(iconName);
         Icons.iconCache.put(iconName, icon);
      }
      return icon;
   }


   /**
    * Maps a ConfigNode key, as returned by getKey, to an icon file name; several keys share one
    * file, for example every componentId entry uses component.gif.
    */
   private static Map sectionIcons;

   /**
    * Maps a layout name such as 2x3 to the file name of its icon.
    */
   private static Map layoutIcons;

   /**
    * Keys not listed here give getNodeIcon a null result rather than a default icon.
    */
   static
   {
      sectionIcons = new HashMap();
      Icons.sectionIcons.put("sectionId.project", "project.gif");
      Icons.sectionIcons.put("sectionId.general", "general.gif");
      Icons.sectionIcons.put("sectionId.inputs", "inputs.gif");
      Icons.sectionIcons.put("sectionId.input", "input.gif");
      Icons.sectionIcons.put("sectionId.roomThermostats", "thermostats.gif");
      Icons.sectionIcons.put("sectionId.roomThermostat", "thermostat.gif");
      Icons.sectionIcons.put("sectionId.ui", "ui.png");
      Icons.sectionIcons.put("sectionId.accessControl", "accessLevels.png");
      Icons.sectionIcons.put("sectionId.backgrounds", "backgrounds.png");
      Icons.sectionIcons.put("sectionId.pages", "pages.gif");
      Icons.sectionIcons.put("sectionId.maps", "maps.gif");
      Icons.sectionIcons.put("sectionId.scenes", "scenes.gif");
      Icons.sectionIcons.put("sectionId.timers", "timers.gif");
      Icons.sectionIcons.put("sectionId.timerChannel", "timer.gif");
      Icons.sectionIcons.put("sectionId.logic", "logic.gif");
      Icons.sectionIcons.put("sectionId.zone", "zone.gif");
      Icons.sectionIcons.put("sectionId.page", "page.gif");
      Icons.sectionIcons.put("sectionId.map", "map.gif");
      Icons.sectionIcons.put("sectionId.area", "area.gif");
      Icons.sectionIcons.put("sectionId.sceneDefs", "sceneDefs.gif");
      Icons.sectionIcons.put("sectionId.security", "security.gif");
      Icons.sectionIcons.put("sectionId.jrSecurity", "jrsecurity.png");
      Icons.sectionIcons.put("sectionId.alarm", "alarm.gif");
      Icons.sectionIcons.put("sectionId.alarms", "alarms.gif");
      Icons.sectionIcons.put("sectionId.psim", "presenceSimulation.gif");
      Icons.sectionIcons.put("sectionId.psimObjs", "presenceSimulationObjs.gif");
      Icons.sectionIcons.put("sectionId.psimObj", "presenceSimulationObj.gif");
      Icons.sectionIcons.put("sectionId.logicGates", "gates.gif");
      Icons.sectionIcons.put("sectionId.logicGate", "gate.gif");
      Icons.sectionIcons.put("sectionId.multiplexers", "muxes.gif");
      Icons.sectionIcons.put("sectionId.multiplexer", "mux.gif");
      Icons.sectionIcons.put("sectionId.delayers", "delays.gif");
      Icons.sectionIcons.put("sectionId.delayer", "delay.gif");
      Icons.sectionIcons.put("sectionId.comparators", "comparators.gif");
      Icons.sectionIcons.put("sectionId.comparator", "comparator.gif");
      Icons.sectionIcons.put("sectionId.converters", "converters.gif");
      Icons.sectionIcons.put("sectionId.converter", "converter.gif");
      Icons.sectionIcons.put("sectionId.arithmeticFuncs", "arithmeticFuncs.gif");
      Icons.sectionIcons.put("sectionId.arithmeticFunc", "arithmeticFunc.gif");
      Icons.sectionIcons.put("sectionId.sceneObjs", "sceneObjs.gif");
      Icons.sectionIcons.put("sectionId.sceneObj", "sceneObj.gif");
      Icons.sectionIcons.put("sectionId.scene", "scene.gif");
      Icons.sectionIcons.put("sectionId.email", "email.gif");
      Icons.sectionIcons.put("sectionId.emailNotifications", "emailNotifications.gif");
      Icons.sectionIcons.put("sectionId.emailNotification", "emailNotification.gif");
      Icons.sectionIcons.put("sectionId.gsm", "gsm.gif");
      Icons.sectionIcons.put("sectionId.gsmActions", "gsmActions.gif");
      Icons.sectionIcons.put("sectionId.gsmAction", "gsmAction.gif");
      Icons.sectionIcons.put("sectionId.gsmNotifications", "gsmNotifications.gif");
      Icons.sectionIcons.put("sectionId.gsmNotification", "gsmNotification.gif");
      Icons.sectionIcons.put("sectionId.doorPhone", "doorPhone.gif");
      Icons.sectionIcons.put("sectionId.doorStation", "doorStation.gif");
      Icons.sectionIcons.put("sectionId.telephony", "phonebook.png");
      Icons.sectionIcons.put("sectionId.phonebookEntry", "phonebookEntry.png");
      Icons.sectionIcons.put("sectionId.cameras", "cameras.gif");
      Icons.sectionIcons.put("sectionId.camera", "camera.gif");
      Icons.sectionIcons.put("sectionId.sharedVars", "sharedVars.gif");
      Icons.sectionIcons.put("sectionId.sharedVarObjs", "sharedVarsObjs.gif");
      Icons.sectionIcons.put("sectionId.sharedVarObj", "sharedVarsObj.gif");
      Icons.sectionIcons.put("entityType.obj", "commObj.gif");
      Icons.sectionIcons.put("componentId.blind", "component.gif");
      Icons.sectionIcons.put("componentId.forcedButton", "component.gif");
      Icons.sectionIcons.put("componentId.hvac", "component.gif");
      Icons.sectionIcons.put("componentId.indicator", "component.gif");
      Icons.sectionIcons.put("componentId.lamp", "component.gif");
      Icons.sectionIcons.put("componentId.numberKeypad", "component.gif");
      Icons.sectionIcons.put("componentId.pushButton", "component.gif");
      Icons.sectionIcons.put("componentId.regulation", "component.gif");
      Icons.sectionIcons.put("componentId.sceneButton", "component.gif");
      Icons.sectionIcons.put("componentId.textKeypad", "component.gif");
      Icons.sectionIcons.put("componentId.color", "component.gif");
      Icons.sectionIcons.put("componentId.temperature", "component.gif");
      Icons.sectionIcons.put("componentId.undefined", "component.gif");
      Icons.sectionIcons.put("group.root", "addresses.gif");
      // group.externals and group.main share groupAddresses1.gif, and group.internals and
      // group.internal share internalAddresses.gif.
      Icons.sectionIcons.put("group.externals", "groupAddresses1.gif");
      Icons.sectionIcons.put("group.internals", "internalAddresses.gif");
      Icons.sectionIcons.put("group.main", "groupAddresses1.gif");
      Icons.sectionIcons.put("group.intermediate", "groupAddresses2.gif");
      Icons.sectionIcons.put("group.external", "groupAddresses3.gif");
      Icons.sectionIcons.put("group.internal", "internalAddresses.gif");
   }

   static
   {
      Icons.layoutIcons = new HashMap();
      Icons.layoutIcons.put("1x1", "layout1x1.png");
      Icons.layoutIcons.put("1x2", "layout1x2.png");
      Icons.layoutIcons.put("1x3", "layout1x3.png");
      Icons.layoutIcons.put("1x4", "layout1x4.png");
      Icons.layoutIcons.put("2x1", "layout2x1.png");
      Icons.layoutIcons.put("2x2", "layout2x2.png");
      Icons.layoutIcons.put("2x3", "layout2x3.png");
      Icons.layoutIcons.put("2x4", "layout2x4.png");
      Icons.layoutIcons.put("hvac", "layoutHvac.png");
   }

   /**
    * Example: 2x3 resolves to layout2x3.png and is loaded through the cache; an unknown name
    * returns null without touching the file system.
    */
   public static ImageIcon getLayoutIcon(String layout)
   {
      final String name = (String)Icons.layoutIcons.get(layout);
      return name != null ? Icons.getCachedIcon(name) : null;
   }

   /**
    * Example: a node whose key is sectionId.zone gets zone.gif. The node must not be null, since
    * getKey is called on it; an unmapped key gives null.
    */
   public static ImageIcon getNodeIcon(ConfigNode node)
   {
      final String name = (String)Icons.sectionIcons.get(node.getKey());
      return name != null ? Icons.getCachedIcon(name) : null;
   }

   /**
    * Class.getResource resolves the relative name against this class's package, so the file is
    * looked up in the icons folder next to Icons. A missing resource logs a warning and returns
    * null instead of throwing.
    */
   private static ImageIcon loadIcon(String name)
   {
      final URL url = Icons.class.getResource("icons/" + name);
      if (url != null)
         return new ImageIcon(url, null);
      Logger.warn("Icon resource not found: " + name);
      return null;
   }

}

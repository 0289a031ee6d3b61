/*
 * Reads a JSON project description from a stream and writes it into the configuration tree held by
 * the project manager: general settings, UI, inputs, thermostats, scenes, zones and pages, maps,
 * timers, security, logic blocks, email, GSM, cameras, door phone and telephony. readProject walks
 * these sections in a fixed order. Some nodes are filled in place and others are appended through
 * the tree model, and later sections look up objects created by earlier ones. readNode parses one
 * typed fragment and sends its data to the same per-item reader for an existing node. All values
 * pass through shared copy helpers that apply required, optional or default rules. Comm objects
 * are bound to group or internal addresses from the address table, and background image names are
 * collected for the caller.
 */
package app.writer;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.model.params.ParameterScene;
import com.jalrerio.knxview.config.model.params.ParameterSelect;
import com.jalrerio.knxview.config.util.Escaper;
import com.jalrerio.knxview.config.util.StreamFilters;

import util.FormatUtil;
import json.JsonArray;
import json.JsonObject;
import json.JsonParser;
import zenvelor.PolygonShape;
import settings.ProjectManager;

import app.configtree.AddressTable;
import app.configtree.CommObject;
import app.configtree.ConfigNode;
import app.configtree.ConfigTreeModel;
import app.configtree.DeviceNode;
import app.configtree.DptTypes;
import app.configtree.Project;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectReader
{
	/**
	 * The stream both entry points parse from; it may already be wrapped by the constructor.
	 */
	private final InputStream stream;

	/**
	 * Tree model from the project manager; new child sections are appended through it, and scenes,
	 * zones, cameras, NTC inputs and GSM actions are looked up in it by id.
	 */
	private final ConfigTreeModel treeModel;
	/**
	 * Address table used to resolve numeric addresses from the "addr" attribute into device nodes.
	 */
	private final AddressTable addressTable;
	/**
	 * Maps a background image name to the parameter that should receive it; a later put with the
	 * same name replaces the earlier parameter.
	 */
	private final Map backgrounds;

	/**
	 * Package-private constructor that captures the model and address table from the manager once,
	 * so the reader writes into whatever model the manager returned at construction.
	 */
	ProjectReader(InputStream stream, ProjectManager manager)
	{
		// When AppSettings.wrapInput is set, the raw stream goes through StreamFilters.wrap before
		// it is stored, and all parsing reads the wrapped stream.
		if (AppSettings.wrapInput)
		{
			stream = StreamFilters.wrap(stream);
		}

		this.stream = stream;

		treeModel = manager.getProjectModel();
		addressTable = manager.getAddressTable();
		backgrounds = new HashMap();
	}

	/**
	 * Returns the map this reader fills itself; it stays empty until a read has registered
	 * backgrounds.
	 */
	public Map getBackgrounds()
	{
		return backgrounds;
	}

	/**
	 * Fills the given root and its predefined sections from a full project document; any failure
	 * leaves through this method as an IOException.
	 */
	public void readProject(ConfigNode root) throws IOException
	{
		try
		{
			// The whole document is parsed up front, so a syntax error fails before any node is
			// changed.
			JsonObject json = JsonParser.parse(stream, false);
			// Top-level sections are looked up in this map by their "sectionId.*" keys.
			Map sections = root.getSections();

			String version = json.getString("version");
			// An IllegalArgumentException from the version check is turned into a VersionException
			// carrying the offending version string.
			try
			{
				if (Project.isLaterVersion(version))
				{
					throw new VersionException("Later version " + version, version);
				}
			}
			catch (IllegalArgumentException e)
			{
				throw new VersionException("Bad version " + version, version);
			}

			// Name and platform are required: a missing attribute raises ConfigException, which
			// the outer handler reports as an IOException. Display is optional and keeps the
			// node's current value when absent.
			copyString(json, "name", root, "name");
			copyString(json, "platform", root, "platform");
			copyOptionalString(json, "display", root, "display");

			JsonObject generalJson = json.getObject("general");
			ConfigNode generalNode = (ConfigNode)sections.get("sectionId.general");

			// The JSON names differ from the node keys; for example "startupReqDelay" goes to
			// "startupDelay". All five values are required.
			copyNumber(generalJson, "startupReqDelay", generalNode, "startupDelay");
			copyNumber(generalJson, "startupReqRate", generalNode, "startupRate");
			copyNumber(generalJson, "sceneRate", generalNode, "sceneRate");
			copyNumber(generalJson, "dateRate", generalNode, "dateRate");
			copyNumber(generalJson, "timeRate", generalNode, "timeRate");

			// The webServer object is dereferenced directly, so it must be present, as must its
			// user, pass, port and enabled values.
			JsonObject webServerJson = generalJson.getObject("webServer");
			copyString(webServerJson, "user", generalNode, "webUserLogin");
			copyString(webServerJson, "pass", generalNode, "webUserPassword");
			copyNumber(webServerJson, "port", generalNode, "webServerPort");
			copyBoolean(webServerJson, "enabled", generalNode, "webServerEnabled");

			// The objs block is optional; without it the general node's date and time objects keep
			// their current bindings.
			JsonObject generalObjsJson = generalJson.getObject("objs");
			if (generalObjsJson != null)
			{
				bindCommObjectByKey(generalObjsJson.getObject("dateOut"), generalNode, "general.obj.date.o");
				bindCommObjectByKey(generalObjsJson.getObject("timeOut"), generalNode, "general.obj.time.o");

				// Only the presence of "dateIn" switches external date/time on; when it is absent,
				// "externalDateTime" is left as the node already had it.
				if (generalObjsJson.has("dateIn"))
				{
					generalNode.setValue("externalDateTime", "yes");
					bindCommObjectByKey(generalObjsJson.getObject("dateIn"), generalNode, "general.obj.date.i");
					bindCommObjectByKey(generalObjsJson.getObject("timeIn"), generalNode, "general.obj.time.i");
				}
			}

			JsonObject uiJson = json.getObject("ui");
			ConfigNode uiNode = (ConfigNode)sections.get("sectionId.ui");
			// Each section below takes its JSON part and its predefined node. The order matters
			// where one section refers to objects created by an earlier one.
			readSystemPages(uiJson, uiNode);

			JsonArray inputsJson = json.getArray("inputs");
			ConfigNode inputsNode = (ConfigNode)sections.get("sectionId.inputs");
			readInputs(inputsJson, inputsNode);

			JsonArray thermostatsJson = json.getArray("thermostats");
			ConfigNode thermostatsNode = (ConfigNode)sections.get("sectionId.roomThermostats");
			readThermostats(thermostatsJson, thermostatsNode);

			JsonObject scenesJson = json.getObject("scenes");
			ConfigNode scenesNode = (ConfigNode)sections.get("sectionId.scenes");
			// Scenes are read before zones, so scene buttons on pages can resolve their scene
			// through treeModel.getScene.
			readScenes(scenesJson, scenesNode);

			JsonArray zonesJson = json.getArray("zones");
			ConfigNode zonesNode = (ConfigNode)sections.get("sectionId.pages");
			readZones(zonesJson, zonesNode);

			JsonArray mapsJson = json.getArray("maps");
			ConfigNode mapsNode = (ConfigNode)sections.get("sectionId.maps");
			// Maps come after zones, so areas that target a zone by id can find it through
			// findZone.
			readMaps(mapsJson, mapsNode);

			JsonObject timersJson = json.getObject("timers");
			ConfigNode timersNode = (ConfigNode)sections.get("sectionId.timers");
			readTimers(timersJson, timersNode);

			JsonObject securityJson = json.getObject("security");
			ConfigNode securityNode = (ConfigNode)sections.get("sectionId.security");
			readSecurity(securityJson, securityNode);

			JsonObject logicJson = json.getObject("logic");
			ConfigNode logicNode = (ConfigNode)sections.get("sectionId.logic");
			readLogic(logicJson, logicNode);

			JsonObject emailJson = json.getObject("email");
			ConfigNode emailNode = (ConfigNode)sections.get("sectionId.email");
			readEmail(emailJson, emailNode);

			JsonObject gsmJson = json.getObject("gsm");
			ConfigNode gsmNode = (ConfigNode)sections.get("sectionId.gsm");
			readGsm(gsmJson, gsmNode);

			JsonArray camerasJson = json.getArray("cameras");
			ConfigNode camerasNode = (ConfigNode)sections.get("sectionId.cameras");
			// Cameras are read before the door phone, so door stations can resolve their "camera"
			// id with getCamera.
			readCameras(camerasJson, camerasNode);

			JsonObject doorPhoneJson = json.getObject("doorPhone");
			ConfigNode doorPhoneNode = (ConfigNode)sections.get("sectionId.doorPhone");
			readDoorPhone(doorPhoneJson, doorPhoneNode);

			JsonObject telephonyJson = json.getObject("telephony");
			ConfigNode telephonyNode = (ConfigNode)sections.get("sectionId.telephony");
			readTelephony(telephonyJson, telephonyNode);
		}
		catch (IOException e)
		{
			// IOExceptions, including those from parsing, pass through unchanged.
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure, such as a ConfigException or a runtime error from a missing
			// object, is wrapped with its cause kept.
			throw new IOException("Error reading project", e);
		}
	}

	/**
	 * Reads a single fragment of the form {"type": ..., "data": ...} into an existing node. The
	 * type string selects the same reader that readProject uses for that item.
	 */
	public void readNode(ConfigNode node) throws IOException
	{
		try
		{
			JsonObject json = JsonParser.parse(stream, false);

			// If "type" is missing, the equals checks against literals fail harmlessly, but
			// startsWith throws, and that error surfaces as the wrapped "Error reading node"
			// IOException.
			String type = json.getString("type");
			JsonObject data = json.getObject("data");

			if ("sectionId.page".equals(type))
			{
				readPage(data, node);
			}
			else if (type.startsWith("componentId."))
			{
				readComponent(data, node);
			}
			else if ("sectionId.roomThermostat".equals(type))
			{
				readThermostat(data, node);
			}
			else if ("sectionId.sceneObj".equals(type))
			{
				readSceneObj(data, node);
			}
			else if ("sectionId.timerChannel".equals(type))
			{
				readTimerChannel(data, node);
			}
			else if ("sectionId.alarm".equals(type))
			{
				readAlarm(data, node);
			}
			else if ("sectionId.psimObj".equals(type))
			{
				readPsimObj(data, node);
			}
			else if ("sectionId.logicGate".equals(type))
			{
				readLogicGate(data, node);
			}
			else if ("sectionId.multiplexer".equals(type))
			{
				readMultiplexer(data, node);
			}
			else if ("sectionId.delayer".equals(type))
			{
				readDelayer(data, node);
			}
			else if ("sectionId.comparator".equals(type))
			{
				readComparator(data, node);
			}
			else if ("sectionId.converter".equals(type))
			{
				readConverter(data, node);
			}
			else if ("sectionId.arithmeticFunc".equals(type))
			{
				readArithmeticFunc(data, node);
			}
			else if ("sectionId.emailNotification".equals(type) || "sectionId.gsmNotification".equals(type))
			{
				readEmailNotification(data, node);
			}
			else if ("sectionId.gsmAction".equals(type))
			{
				readGsmAction(data, node);
			}
			else
			{
				// Types not listed here are rejected rather than ignored, so the node is left
				// unchanged.
				throw new IOException("Not implemented; type=" + type);
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException("Error reading node", e);
		}
	}

	/**
	 * Writes UI language, page naming, long-press time and four access PIN codes, then
	 * per-system-page access levels and backgrounds, then optional gesture objects.
	 */
	private void readSystemPages(JsonObject uiJson, ConfigNode uiNode) throws ConfigException
	{
		Map uiSections = uiNode.getSections();
		// Access control and backgrounds are subsections of the UI node, so PIN codes and page
		// access go to a different node than the language.
		ConfigNode accessSettingsNode = (ConfigNode)uiSections.get("sectionId.accessControl");
		ConfigNode backgroundNode = (ConfigNode)uiSections.get("sectionId.backgrounds");

		copyString(uiJson, "lang", uiNode, "language");
		copyString(uiJson, "pageNames", uiNode, "pageNames");

		copyNumber(uiJson, "lptime", uiNode, "longPress");
		copyString(uiJson, "pincode1", accessSettingsNode, "level1Password");
		copyString(uiJson, "pincode2", accessSettingsNode, "level2Password");
		copyString(uiJson, "pincode3", accessSettingsNode, "level3Password");
		copyString(uiJson, "pincode4", accessSettingsNode, "level4Password");

		JsonObject sysPagesJson = uiJson.getObject("sysPages");
		// Iterates over every SysPage constant and uses its jsonName to find the page's JSON.
		// Pages missing from the document are skipped and keep their current settings.
		for (SysPage sysPage : SysPage.values())
		{
			JsonObject sysPageJson = sysPagesJson.getObject(sysPage.jsonName);
			if (sysPageJson == null)
			{
				continue;
			}

			// A null accessParam or backgroundParam means that system page has no such setting, so
			// nothing is copied for it.
			if (sysPage.accessParam != null)
			{
				copyOptionalNumber(sysPageJson, "access", accessSettingsNode, sysPage.accessParam);
			}
			if (sysPage.backgroundParam != null)
			{
				putBackground(sysPageJson, backgroundNode, sysPage.backgroundParam);
			}
		}

		// The presence of the objs block alone turns gestures on. The five keys are bound to the
		// matching "general.gestures.obj.*" objects, and absent keys are ignored by
		// bindCommObjectByKey.
		JsonObject objsJson = uiJson.getObject("objs");
		if (objsJson != null)
		{
			uiNode.setValue("gestures", Boolean.TRUE);
			bindCommObjectByKey(objsJson.getObject("u"), uiNode, "general.gestures.obj.u");
			bindCommObjectByKey(objsJson.getObject("d"), uiNode, "general.gestures.obj.d");
			bindCommObjectByKey(objsJson.getObject("l"), uiNode, "general.gestures.obj.l");
			bindCommObjectByKey(objsJson.getObject("r"), uiNode, "general.gestures.obj.r");
			bindCommObjectByKey(objsJson.getObject("m"), uiNode, "general.gestures.obj.m");
		}
	}

	/**
	 * Appends one section per zone under the pages node, registers its background under "zoneBg",
	 * then appends and reads one page section per entry in the zone's "sections" array.
	 */
	private void readZones(JsonArray zonesJson, ConfigNode zonesNode) throws ConfigException
	{
		for (JsonObject zoneJson : toIterable(zonesJson))
		{
			ConfigNode zoneNode = treeModel.addSection(zonesNode);

			copyString(zoneJson, "name", zoneNode, "name");
			putBackground(zoneJson, zoneNode, "zoneBg");

			for (JsonObject pageJson : toIterable(zoneJson.getArray("sections")))
			{
				readPage(pageJson, treeModel.addSection(zoneNode));
			}
		}
	}

	/**
	 * Fills a page node that already exists (appended by readZones or passed to readNode) with its
	 * name, icon, layout, access level and controls.
	 */
	private void readPage(JsonObject pageJson, ConfigNode pageNode) throws ConfigException
	{
		copyString(pageJson, "name", pageNode, "name");
		copyString(pageJson, "icon", pageNode, "icon");
		copyString(pageJson, "layout", pageNode, "layout");
		// Required is true but the default is 0, so a missing "access" never throws and gives
		// access level 0.
		copyNumberValue(pageJson, "access", pageNode, "accessLevel", true, Integer.valueOf(0));

		// All eight component flags are cleared first, so only the ids listed in "controls" end up
		// enabled.
		for (int i = 0; i < 8; i++)
		{
			pageNode.setValue("component" + i, Boolean.FALSE);
		}

		int index = 0;
		// Flags are set by the control's "id", but the child node is taken by the control's
		// position in the array. For ids 2 and 5, flags component2 and component5 become true,
		// while the first control is read into child 0 and the second into child 1.
		for (JsonObject componentJson : toIterable(pageJson.getArray("controls")))
		{
			int componentId = componentJson.getInt("id");
			pageNode.setValue("component" + componentId, Boolean.TRUE);

			ConfigNode componentNode = (ConfigNode)pageNode.getChildAt(index++);
			readComponent(componentJson, componentNode);
		}
	}

	/**
	 * Maps a control's JSON onto a component node and changes the node's type first if the JSON
	 * names a different control kind.
	 */
	private void readComponent(JsonObject componentJson, ConfigNode componentNode) throws ConfigException
	{
		String type = componentJson.getString("type");
		// A type string that fromType does not recognise yields null and is rejected here.
		ControlType controlType = ControlType.fromType(type);
		if (controlType == null)
		{
			throw new ConfigException("Unknown control type: " + type);
		}

		if (!controlType.nodeType.equals(componentNode.getType()))
		{
			ConfigNode parentNode = (ConfigNode)componentNode.getParent();
			// The index is taken before the type change, because afterwards the old reference is
			// no longer the child at that position.
			int index = parentNode.getIndex(componentNode);

			// changing the type replaces the node, so fetch the new one from the parent
			componentNode.setValue("type", controlType.nodeType);
			componentNode = (ConfigNode)parentNode.getChildAt(index);
		}

		// The name is required for every control kind, including NONE.
		copyString(componentJson, "name", componentNode, "name");

		switch (controlType)
		{
			case NONE:
				/* no properties */
				break;
			case BUTTON:
				readButton(componentJson, componentNode);
				break;
			case INDICATOR:
				readIndicator(componentJson, componentNode);
				break;
			case DIMMER:
			{
				// The dimmer's objs block is required. Each object inside it is optional, and a
				// null one is skipped by bindCommObject.
				JsonObject dimmerObjsJson = componentJson.getObject("objs");
				JsonObject relDimObjJson = dimmerObjsJson.getObject("relDim");
				JsonObject absDimObjJson = dimmerObjsJson.getObject("absDim");
				JsonObject switchStatusObjJson = dimmerObjsJson.getObject("status");
				JsonObject valueStatusObjJson = dimmerObjsJson.getObject("level");

				String subtype;
				// The subtype follows which dim objects exist: both gives "rel+abs", only absDim
				// gives "absolute", and anything else gives "relative", even when neither exists.
				if (relDimObjJson != null && absDimObjJson != null)
				{
					subtype = "rel+abs";
				}
				else if (absDimObjJson != null)
				{
					subtype = "absolute";
				}
				else
				{
					subtype = "relative";
				}

				String status;
				// A level object wins over a switch status. For example, objs with switch, relDim
				// and status give subtype "relative" and status "1bit".
				if (valueStatusObjJson != null)
				{
					status = "1byte";
				}
				else if (switchStatusObjJson != null)
				{
					status = "1bit";
				}
				else
				{
					status = "none";
				}

				componentNode.setValue("subtype", subtype);
				componentNode.setValue("status", status);

				bindCommObjectByKey(dimmerObjsJson.getObject("switch"), componentNode, "attrib.variable.value.conmutacion");
				bindCommObjectByKey(relDimObjJson, componentNode, "lamp.obj.dim");
				bindCommObjectByKey(absDimObjJson, componentNode, "lamp.obj.value");
				bindCommObjectByKey(switchStatusObjJson, componentNode, "lamp.obj.switchStatus");
				bindCommObjectByKey(valueStatusObjJson, componentNode, "lamp.obj.valueStatus");

				break;
			}
			case SHUTTER:
			{
				JsonObject shutterObjsJson = componentJson.getObject("objs");
				JsonObject absPosObjJson = shutterObjsJson.getObject("position");
				JsonObject openStatusObjJson = shutterObjsJson.getObject("openSt");
				JsonObject closedStatusObjJson = shutterObjsJson.getObject("closedSt");
				JsonObject absPosStatusObjJson = shutterObjsJson.getObject("positionSt");

				String subtype;
				// The subtype is "absolute" only when a position object exists; move and step are
				// bound for both subtypes.
				if (absPosObjJson != null)
				{
					subtype = "absolute";
				}
				else
				{
					subtype = "basic";
				}

				String status;
				// The status comes from positionSt first, then openSt. closedSt does not affect
				// the choice but is still bound when present.
				if (absPosStatusObjJson != null)
				{
					status = "1byte";
				}
				else if (openStatusObjJson != null)
				{
					status = "1bit";
				}
				else
				{
					status = "none";
				}

				componentNode.setValue("subtype", subtype);
				componentNode.setValue("status", status);

				bindCommObjectByKey(shutterObjsJson.getObject("move"), componentNode, "blind.obj.move");
				bindCommObjectByKey(shutterObjsJson.getObject("step"), componentNode, "blind.obj.step");
				bindCommObjectByKey(absPosObjJson, componentNode, "blind.obj.value");
				bindCommObjectByKey(openStatusObjJson, componentNode, "blind.obj.upStatus");
				bindCommObjectByKey(closedStatusObjJson, componentNode, "blind.obj.downStatus");
				bindCommObjectByKey(absPosStatusObjJson, componentNode, "blind.obj.valueStatus");

				break;
			}
			case COLOR:
			{
				JsonObject colorObjsJson = componentJson.getObject("objs");

				JsonObject rgbObjJson = colorObjsJson.getObject("rgb");
				// One "rgb" object selects the 3-byte mode. Otherwise the mode is "separated" and
				// the r, g and b objects are bound individually.
				if (rgbObjJson != null)
				{
					componentNode.setValue("objType", "3bytes");
					bindCommObjectByKey(rgbObjJson, componentNode, "color.obj.rgbValue");
				}
				else
				{
					componentNode.setValue("objType", "separated");
					bindCommObjectByKey(colorObjsJson.getObject("r"), componentNode, "color.obj.rValue");
					bindCommObjectByKey(colorObjsJson.getObject("g"), componentNode, "color.obj.gValue");
					bindCommObjectByKey(colorObjsJson.getObject("b"), componentNode, "color.obj.bValue");
				}

				break;
			}
			// Regulation bars and keypads also read numeric limits and the three error texts; the
			// text keyboard reads only its DPT and value object.
			case REGULATION_BAR:
			case KEYPAD:
				readInputControl(componentJson, componentNode, true);
				break;
			case TEXT_KEYBOARD:
				readInputControl(componentJson, componentNode, false);
				break;
			case TEMPERATURE:
				// Temperature controls require min, max and initial, and they have no limit
				// defaults.
				copyRequiredNumber(componentJson, "min", componentNode, "attrib.parameter.id.limite.inferior");
				copyRequiredNumber(componentJson, "max", componentNode, "attrib.parameter.id.limite.superior");
				copyRequiredNumber(componentJson, "initial", componentNode, "initialValue");
				readCommValue(componentJson.getObject("objs").getObject("value"), componentNode);
				break;
			// Control kinds that fromType knows but this switch does not handle are rejected.
			default:
				throw new ConfigException("Not implemented: " + type);
		}
	}

	/**
	 * Fills an indicator according to its subtype: binary on/off texts and icons, enumerated
	 * options with an optional fallback, or a numeric display with limits.
	 */
	private void readIndicator(JsonObject componentJson, ConfigNode componentNode) throws ConfigException
	{
		String subtype = componentJson.getString("subtype");
		componentNode.setValue("subtype", subtype);

		if ("binary".equals(subtype))
		{
			copyString(componentJson, "status", componentNode, "status");

			for (JsonObject enumJson : toIterable(componentJson.getArray("enums")))
			{
				// Only the value "1" maps to the "on" text and icon; any other value, including a
				// missing one, maps to "off". The DPT is passed as 0 because no value key is
				// written.
				if ("1".equals(enumJson.getString("value")))
				{
					readEnumOption(enumJson, componentNode, 0, null, "attrib.parameter.id.texto.on", "attrib.parameter.id.icono.on");
				}
				else
				{
					readEnumOption(enumJson, componentNode, 0, null, "attrib.parameter.id.texto.off", "attrib.parameter.id.icono.off");
				}
			}
		}
		else
		{
			// Non-binary indicators need a DPT, and its number decides how each enum value is
			// parsed.
			int dpt = readDpt(componentJson, "dpt", componentNode, "dpt");

			if ("enum".equals(subtype))
			{
				copyString(componentJson, "status", componentNode, "status");

				readEnums(componentJson.getArray("enums"), componentNode, dpt);

				JsonObject fbEnumJson = componentJson.getObject("fallback");
				// "fb_en" records whether a fallback exists. When it is absent, its text and icon
				// parameters are cleared, so no stale fallback stays behind.
				componentNode.setValue("fb_en", Boolean.valueOf(fbEnumJson != null));
				if (fbEnumJson != null)
				{
					readEnumOption(fbEnumJson, componentNode, 0, null, "textfb", "iconfb");
				}
				else
				{
					componentNode.getParameter("textfb").clear();
					componentNode.getParameter("iconfb").clear();
				}
			}
			else
			{
				readNumericLimits(componentJson, componentNode);
				// Overflow and underflow texts default to the empty string, so a missing attribute
				// overwrites any earlier text.
				copyStringDefault(componentJson, "overflowText", componentNode, "attrib.parameter.id.texto.error.superior", "");
				copyStringDefault(componentJson, "underflowText", componentNode, "attrib.parameter.id.texto.error.inferior", "");
			}
		}

		// Unlike buttons, indicators require the objs block and its value object.
		readCommValue(componentJson.getObject("objs").getObject("value"), componentNode);
	}

	/**
	 * Fills a button by subtype: binary toggles, scene recall, or DPT-based buttons ("choice",
	 * "numeric" and other value subtypes), each with its own status display.
	 */
	private void readButton(JsonObject componentJson, ConfigNode componentNode) throws ConfigException
	{
		String subtype = componentJson.getString("subtype");
		componentNode.setValue("subtype", subtype);

		if ("binary".equals(subtype))
		{
			copyString(componentJson, "function", componentNode, "binaryAction");
			copyString(componentJson, "status", componentNode, "status");

			for (JsonObject enumJson : toIterable(componentJson.getArray("enums")))
			{
				if ("1".equals(enumJson.getString("value")))
				{
					readEnumOption(enumJson, componentNode, 0, null, "attrib.parameter.id.texto.on", "attrib.parameter.id.icono.on");
				}
				else
				{
					readEnumOption(enumJson, componentNode, 0, null, "attrib.parameter.id.texto.off", "attrib.parameter.id.icono.off");
				}
			}

			copyOptionalString(componentJson, "text", componentNode, "attrib.variable.value.texto");
			copyOptionalString(componentJson, "icon", componentNode, "attrib.parameter.id.icono");
		}
		else if ("scene".equals(subtype))
		{
			// The scene number is resolved to a scene object from the tree model, so the scene
			// definitions must already be in the model. A missing "scene" clears the reference.
			AbstractParameter sceneParam = componentNode.getParameter("attrib.parameter.id.escena.asociada");
			Number sceneValue = componentJson.getNumber("scene");
			if (sceneValue != null)
			{
				sceneParam.setValue(treeModel.getScene(sceneValue.intValue()));
			}
			else
			{
				sceneParam.clear();
			}
			copyBoolean(componentJson, "canLearn", componentNode, "memorize");
			copyBoolean(componentJson, "sceneName", componentNode, "showSceneName");
			copyOptionalString(componentJson, "icon", componentNode, "attrib.parameter.id.icono");
		}
		else
		{
			int dpt = readDpt(componentJson, "dpt", componentNode, "dpt");
			boolean isChoice = "choice".equals(subtype);

			if (isChoice)
			{
				JsonArray enumsJson = componentJson.getArray("enums");
				// The option type is decided by the first enum alone, so a choice button needs at
				// least one enum entry.
				componentNode.setValue("optionType", enumsJson.getObject(0).hasValue("icon") ? "icon" : "text");
				readEnums(enumsJson, componentNode, dpt);
			}
			else
			{
				copyString(componentJson, "function", componentNode, "valueAction");

				JsonArray enumsJson = componentJson.getArray("enums");
				// With enums present, the first two entries become valueA and valueB, and any
				// further entries are ignored. Without enums, a single required "value" is parsed.
				if (enumsJson != null)
				{
					readEnumOption(enumsJson.getObject(0), componentNode, dpt, "valueA", null, null);
					readEnumOption(enumsJson.getObject(1), componentNode, dpt, "valueB", null, null);
				}
				else
				{
					readDptValue(componentJson, "value", dpt, componentNode, "value");
				}
			}

			// The status display has a priority order: fixed text, then fixed icon, then the
			// option or value itself. Numeric limits are read only in that last case.
			if (componentJson.hasValue("text"))
			{
				componentNode.setValue("status", "fixedText");
				copyString(componentJson, "text", componentNode, "attrib.variable.value.texto");
			}
			else if (componentJson.hasValue("icon"))
			{
				componentNode.setValue("status", "fixedIcon");
				copyString(componentJson, "icon", componentNode, "attrib.parameter.id.icono");
			}
			else
			{
				componentNode.setValue("status", isChoice ? "option" : "value");
				if ("numeric".equals(subtype))
				{
					readNumericLimits(componentJson, componentNode);
				}
			}
		}

		// The objs block is optional for buttons; without it the button's comm object keeps its
		// bindings.
		JsonObject objsJson = componentJson.getObject("objs");
		if (objsJson != null)
		{
			readCommValue(objsJson.getObject("value"), componentNode);
		}
	}

	/**
	 * withLimits adds numeric limits and three error texts that default to empty strings.
	 */
	private void readInputControl(JsonObject componentJson, ConfigNode componentNode, boolean withLimits) throws ConfigException
	{
		readDpt(componentJson, "dpt", componentNode, "dpt");
		if (withLimits)
		{
			readNumericLimits(componentJson, componentNode);
			copyStringDefault(componentJson, "overflowText", componentNode, "attrib.parameter.id.texto.error.superior", "");
			copyStringDefault(componentJson, "underflowText", componentNode, "attrib.parameter.id.texto.error.inferior", "");
			copyStringDefault(componentJson, "errorText", componentNode, "errorText", "");
		}
		readCommValue(componentJson.getObject("objs").getObject("value"), componentNode);
	}

	/**
	 * Reads maps in two passes. The first appends every map node with its name and background. The
	 * second reads the areas, so an area can target any map in the document, including one listed
	 * after it.
	 */
	private void readMaps(JsonArray mapsJson, ConfigNode mapsNode) throws ConfigException
	{
		for (JsonObject mapJson : toIterable(mapsJson))
		{
			ConfigNode mapNode = treeModel.addSection(mapsNode);

			copyString(mapJson, "name", mapNode, "name");
			putBackground(mapJson, mapNode, "image");
		}

		int index = 0;
		for (JsonObject mapJson : toIterable(mapsJson))
		{
			// The second pass assumes the map children line up with the array, which holds because
			// the first pass appended them in the same order.
			ConfigNode mapNode = (ConfigNode)mapsNode.getChildAt(index++);

			JsonArray areasJson = mapJson.getArray("areas");
			for (JsonObject areaJson : toIterable(areasJson))
			{
				ConfigNode areaNode = treeModel.addSection(mapNode);

				copyString(areaJson, "name", areaNode, "name");

				// The area's "polygon" parameter holds a PolygonShape whose live point list
				// receives the parsed points.
				PolygonShape shape = (PolygonShape)areaNode.getValue("polygon");
				List points = shape.getPoints();

				String polygonAttr = areaJson.getString("polygon");
				// Points are collected in a temporary list first, so a malformed coordinate throws
				// before the shape is touched. For example, "10,20;30,40" gives points (10,20) and
				// (30,40).
				List areaPoints = new ArrayList();

				if (!FormatUtil.isEmpty(polygonAttr))
				{
					for (String pointAttr : polygonAttr.split(";"))
					{
						String[] coordinateAttrs = pointAttr.split(",");
						int x = Integer.parseInt(coordinateAttrs[0]);
						int y = Integer.parseInt(coordinateAttrs[1]);

						areaPoints.add(new Point(x, y));
					}
				}

				points.addAll(areaPoints);

				String mapType = "sectionId.map";
				// -1 is the "absent" marker. A "map" id wins; otherwise "zone" is tried. For
				// {"zone":3} the target is findZone("sectionId.zone", 3), and with neither key the
				// target stays unset.
				int mapId = areaJson.getInt("map", -1);

				if (mapId == -1)
				{
					mapType = "sectionId.zone";
					mapId = areaJson.getInt("zone", -1);
				}
				if (mapId != -1)
				{
					areaNode.setValue("target", treeModel.findZone(mapType, mapId));
				}
			}
		}
	}

	/**
	 * Inputs are matched to children by their position in the array, and the index advances even
	 * for skipped entries, so positions stay aligned.
	 */
	private void readInputs(JsonArray inputsJson, ConfigNode inputsNode) throws ConfigException
	{
		int index = 0;
		for (JsonObject inputJson : toIterable(inputsJson))
		{
			int inputId = inputJson.getInt("id");
			// An entry is applied only if the node already has an "input<id>" value; other ids are
			// silently skipped.
			if (inputsNode.getValue("input" + inputId) != null)
			{
				copyString(inputJson, "type", inputsNode, "input" + inputId);

				ConfigNode inputNode = (ConfigNode)inputsNode.getChildAt(index);
				copyOptionalString(inputJson, "on", inputNode, "switchOn");
				copyOptionalString(inputJson, "off", inputNode, "switchOff");
				copyOptionalString(inputJson, "short", inputNode, "shortPress");
				copyOptionalString(inputJson, "long", inputNode, "longPress");
				copyOptionalString(inputJson, "name", inputNode, "tempName");

				// The long-press time is divided by 100 before it is stored, with integer
				// division: 1500 becomes 15, and 1550 also becomes 15.
				int longPressTime = inputJson.getInt("lptime", -1);
				if (longPressTime != -1)
				{
					inputNode.setValue("longPressTime", Integer.valueOf(longPressTime / 100));
				}

				// The objs block is required for every applied input. A "temp" object additionally
				// turns on the temperature setting.
				JsonObject objsJson = inputJson.getObject("objs");
				bindCommObjectByKey(objsJson.getObject("on"), inputNode, "general.input.obj.switchOn");
				bindCommObjectByKey(objsJson.getObject("off"), inputNode, "general.input.obj.switchOff");
				bindCommObjectByKey(objsJson.getObject("short"), inputNode, "general.input.obj.shortPress");
				bindCommObjectByKey(objsJson.getObject("long"), inputNode, "general.input.obj.longPress");

				JsonObject tempObjJson = objsJson.getObject("temp");
				if (tempObjJson != null)
				{
					inputNode.setValue("tempEnabled", Boolean.valueOf(true));
					bindCommObjectByKey(tempObjJson, inputNode, "general.input.obj.temp");
				}
			}

			index++;
		}
	}

	/**
	 * A missing thermostats array leaves the section untouched. Otherwise the enable flag and the
	 * count string are set first, and then each thermostat is read into the child at its position.
	 */
	private void readThermostats(JsonArray thermostatsJson, ConfigNode thermostatsNode) throws ConfigException
	{
		if (thermostatsJson == null)
		{
			return;
		}

		thermostatsNode.setValue("rtEnabled", Boolean.valueOf(thermostatsJson.size() > 0));
		// The count is stored as a string; three thermostats give "3".
		thermostatsNode.setValue("roomThermostats", String.valueOf(thermostatsJson.size()));

		int index = 0;
		for (JsonObject thermostatJson : toIterable(thermostatsJson))
		{
			readThermostat(thermostatJson, (ConfigNode)thermostatsNode.getChildAt(index++));
		}
	}

	/**
	 * The mode and sensor type are derived from which objects exist: "modeHC" selects "1bit_hc"
	 * and "extTemp" selects the "knx" sensor.
	 */
	private void readThermostat(JsonObject thermostatJson, ConfigNode thermostatNode) throws ConfigException
	{
		JsonObject objsJson = thermostatJson.getObject("objs");

		boolean hasHeatCoolMode = objsJson.has("modeHC");
		boolean hasExternalSensor = objsJson.has("extTemp");

		copyString(thermostatJson, "name", thermostatNode, "name");
		copyRequiredNumber(thermostatJson, "hystU", thermostatNode, "hystUpper");
		copyRequiredNumber(thermostatJson, "hystL", thermostatNode, "hystLower");

		thermostatNode.setValue("mMode", hasHeatCoolMode ? "1bit_hc" : "1bit");
		thermostatNode.setValue("sensorType", hasExternalSensor ? "knx" : "internal-ntc");

		AbstractParameter ntcParam = thermostatNode.getParameter("ntcChannel");
		// The NTC channel is touched only when the parameter exists and is visible. A missing or
		// -1 "inputId" clears it; otherwise the id is looked up as a string.
		if (ntcParam != null && ntcParam.isVisible())
		{
			int inputId = thermostatJson.getInt("inputId", -1);
			if (inputId != -1)
			{
				ntcParam.setValue(treeModel.findNtc(String.valueOf(inputId)));
			}
			else
			{
				ntcParam.clear();
			}
		}

		bindCommObjectByKey(objsJson.getObject("on"), thermostatNode, "general.roomThermostat.obj.activate");
		bindCommObjectByKey(objsJson.getObject("setpoint"), thermostatNode, "general.roomThermostat.obj.targetTemp");
		bindCommObjectByKey(objsJson.getObject("extTemp"), thermostatNode, "general.roomThermostat.obj.remoteTemp");
		bindCommObjectByKey(objsJson.getObject("modeH"), thermostatNode, "general.roomThermostat.obj.heatMode");
		bindCommObjectByKey(objsJson.getObject("modeC"), thermostatNode, "general.roomThermostat.obj.coolMode");
		bindCommObjectByKey(objsJson.getObject("modeHC"), thermostatNode, "general.roomThermostat.obj.hcMode");
		bindCommObjectByKey(objsJson.getObject("outH"), thermostatNode, "general.roomThermostat.obj.heat");
		bindCommObjectByKey(objsJson.getObject("outC"), thermostatNode, "general.roomThermostat.obj.cool");
	}

	/**
	 * A missing scenes object leaves the section untouched. Actors are read before the
	 * definitions, and the startup scene is resolved only after all definitions exist.
	 */
	private void readScenes(JsonObject scenesJson, ConfigNode scenesNode) throws ConfigException
	{
		if (scenesJson == null)
		{
			return;
		}

		boolean editable = scenesJson.getBoolean("editable");
		// "editable" true gives the "sequences" model; false gives "snapshots".
		scenesNode.setValue("model", editable ? "sequences" : "snapshots");
		Map sections = scenesNode.getSections();

		ConfigNode sceneObjsParent = (ConfigNode)sections.get("sectionId.sceneObjs");

		for (JsonObject sceneObjJson : toIterable(scenesJson.getArray("actors")))
		{
			ConfigNode sceneObjNode = treeModel.addSection(sceneObjsParent);
			readSceneObj(sceneObjJson, sceneObjNode);
		}

		ConfigNode sceneDefsParent = (ConfigNode)sections.get("sectionId.sceneDefs");

		for (JsonObject sceneDefJson : toIterable(scenesJson.getArray("defs")))
		{
			ConfigNode sceneDefNode = treeModel.addSection(sceneDefsParent);

			copyString(sceneDefJson, "name", sceneDefNode, "name");

			ParameterScene sceneParam = (ParameterScene)sceneDefNode.getParameter("definition");
			// Every slot is disabled first. Entries in "elems" are then enabled with their values,
			// while entries in "unused" only get a value. For elems [{id:2,val:"50"}] and unused
			// [{id:0,val:"1"}], slot 2 is enabled with 50 and slot 0 stays disabled but holds 1.
			sceneParam.disableAll();

			readSceneValues(sceneDefJson, sceneParam, true);
			readSceneValues(sceneDefJson, sceneParam, false);
		}

		int startupSceneId = scenesJson.getInt("startup", -1);
		if (startupSceneId != -1)
		{
			scenesNode.setValue("startupScene", treeModel.getScene(startupSceneId));
		}

		JsonObject objsJson = scenesJson.getObject("objs");
		if (objsJson != null)
		{
			// The objs block turns remote execution on. "extSave" is read only for the snapshot
			// model and is then required.
			scenesNode.setValue("remoteExecution", Boolean.TRUE);
			if (!editable)
			{
				copyBoolean(scenesJson, "extSave", scenesNode, "remoteMemorize");
			}
			bindCommObjectByKey(objsJson.getObject("ctl"), scenesNode, "scenes.obj.sceneControl");
		}
	}

	private void readSceneObj(JsonObject sceneObjJson, ConfigNode sceneObjNode) throws ConfigException
	{
		copyString(sceneObjJson, "name", sceneObjNode, "name");
		readDpt(sceneObjJson, "dpt", sceneObjNode, "dpt");

		// The JSON "save" flag is stored negated: save true gives ignoreMemorize false.
		sceneObjNode.setValue("ignoreMemorize", Boolean.valueOf(!sceneObjJson.getBoolean("save")));
		readCommValue(sceneObjJson.getObject("objs").getObject("value"), sceneObjNode);
	}

	/**
	 * Applies one list of a scene definition by slot id. It enables slots only for the "elems"
	 * list and sets a value only when "val" exists.
	 */
	private void readSceneValues(JsonObject sceneDefJson, ParameterScene sceneParam, boolean enabled)
	{
		for (JsonObject valueJson : toIterable(sceneDefJson.getArray(enabled ? "elems" : "unused")))
		{
			int index = valueJson.getInt("id");

			if (enabled)
			{
				sceneParam.enableAt(index);
			}

			String valueAttr = valueJson.getString("val");
			if (valueAttr != null)
			{
				// BigDecimal keeps the decimal text exactly; a non-numeric "val" throws
				// NumberFormatException.
				sceneParam.setValueAt(index, new BigDecimal(valueAttr));
			}
		}
	}

	/**
	 * A missing timers object or a missing "channels" array adds no channels.
	 */
	private void readTimers(JsonObject timersJson, ConfigNode timersNode) throws ConfigException
	{
		if (timersJson == null)
		{
			return;
		}

		for (JsonObject timerChannelJson : toIterable(timersJson.getArray("channels")))
		{
			readTimerChannel(timerChannelJson, treeModel.addSection(timersNode));
		}
	}

	private void readTimerChannel(JsonObject timerChannelJson, ConfigNode timerChannelNode) throws ConfigException
	{
		copyString(timerChannelJson, "name", timerChannelNode, "name");
		// The mode is copied first and then read back from the node, so the "commObj" check sees
		// the value the node stored.
		copyString(timerChannelJson, "type", timerChannelNode, "mode");
		// The enable flag is reset to false and set back to true only when an "en" object exists.
		timerChannelNode.setValue("attrib.parameter.id.habilitar.canal", Boolean.valueOf(false));

		JsonObject objsJson = timerChannelJson.getObject("objs");

		if ("commObj".equals(timerChannelNode.getValue("mode")))
		{
			int dpt = readDpt(timerChannelJson, "dpt", timerChannelNode, "dpt");
			JsonArray enumsJson = timerChannelJson.getArray("enums");
			timerChannelNode.setValue("namedActions", Boolean.valueOf(enumsJson != null));
			if (enumsJson != null)
			{
				readEnums(enumsJson, timerChannelNode, dpt);
			}
			else if (dpt != 1)
			{
				readNumericLimits(timerChannelJson, timerChannelNode);
			}

			readCommValue(objsJson.getObject("value"), timerChannelNode);
		}

		// The objs block is read here in every mode, so each channel must have one.
		JsonObject timerEnObjJson = objsJson.getObject("en");
		if (timerEnObjJson != null)
		{
			timerChannelNode.setValue("attrib.parameter.id.habilitar.canal", Boolean.valueOf(true));
			bindCommObjectByKey(timerEnObjJson, timerChannelNode, "attrib.object.id.habilitar.canal");
		}
	}

	/**
	 * Appends and reads all alarms, then the optional presence-simulation block with its flags and
	 * actors.
	 */
	private void readSecurity(JsonObject securityJson, ConfigNode securityNode) throws ConfigException
	{
		Map sections = securityNode.getSections();
		ConfigNode alarmsParent = (ConfigNode)sections.get("sectionId.alarms");
		ConfigNode psimParent = (ConfigNode)sections.get("sectionId.psim");

		for (JsonObject alarmJson : toIterable(securityJson.getArray("alarms")))
		{
			ConfigNode alarmNode = treeModel.addSection(alarmsParent);
			readAlarm(alarmJson, alarmNode);
		}

		JsonObject psimJson = securityJson.getObject("psim");
		if (psimJson != null)
		{
			JsonObject objsJson = psimJson.getObject("objs");
			if (objsJson != null)
			{
				// The "activateObj" and "runningObjs" flags are set only when their objects exist.
				// "runningN" is bound only together with "runningD".
				if (objsJson.has("activate"))
				{
					psimParent.setValue("activateObj", Boolean.TRUE);
					bindCommObjectByKey(objsJson.getObject("activate"), psimParent, "psim.obj.activate");
				}
				if (objsJson.has("runningD"))
				{
					psimParent.setValue("runningObjs", Boolean.TRUE);
					bindCommObjectByKey(objsJson.getObject("runningD"), psimParent, "psim.obj.dayRunning");
					bindCommObjectByKey(objsJson.getObject("runningN"), psimParent, "psim.obj.nightRunning");
				}
			}

			ConfigNode psimObjsParent = (ConfigNode)psimParent.getSections().get("sectionId.psimObjs");

			for (JsonObject psimObjJson : toIterable(psimJson.getArray("actors")))
			{
				ConfigNode psimObjNode = treeModel.addSection(psimObjsParent);
				readPsimObj(psimObjJson, psimObjNode);
			}
		}
	}

	private void readAlarm(JsonObject alarmJson, ConfigNode alarmNode) throws ConfigException
	{
		copyString(alarmJson, "name", alarmNode, "name");
		copyString(alarmJson, "text", alarmNode, "text");
		copyBoolean(alarmJson, "sound", alarmNode, "sound");
		copyString(alarmJson, "trigger", alarmNode, "polarity");
		copyBoolean(alarmJson, "manualAck", alarmNode, "manualAck");
		// The external-ack and send-on-ack settings default to "none" when absent.
		copyStringDefault(alarmJson, "extAck", alarmNode, "externalAck", "none");
		copyStringDefault(alarmJson, "ackOut", alarmNode, "sendOnAck", "none");

		JsonObject objsJson = alarmJson.getObject("objs");
		bindCommObjectByKey(objsJson.getObject("trigger"), alarmNode, "alarm.obj.trigger");
		bindCommObjectByKey(objsJson.getObject("ack"), alarmNode, "alarm.obj.externalAck");
		bindCommObjectByKey(objsJson.getObject("ackOut"), alarmNode, "alarm.obj.ackOut");
	}

	private void readPsimObj(JsonObject psimObjJson, ConfigNode psimObjNode) throws ConfigException
	{
		copyString(psimObjJson, "name", psimObjNode, "name");
		copyString(psimObjJson, "size", psimObjNode, "size");
		copyString(psimObjJson, "sched", psimObjNode, "psimObj.schedule");

		readCommValue(psimObjJson.getObject("objs").getObject("value"), psimObjNode);
	}

	/**
	 * Each kind of logic block is appended under its own predefined subsection, one kind after
	 * another in a fixed order.
	 */
	private void readLogic(JsonObject logicJson, ConfigNode logicNode) throws ConfigException
	{
		Map sections = logicNode.getSections();
		ConfigNode logicGatesParent = (ConfigNode)sections.get("sectionId.logicGates");
		ConfigNode muxesParent = (ConfigNode)sections.get("sectionId.multiplexers");
		ConfigNode delayersParent = (ConfigNode)sections.get("sectionId.delayers");
		ConfigNode comparatorsParent = (ConfigNode)sections.get("sectionId.comparators");
		ConfigNode convertersParent = (ConfigNode)sections.get("sectionId.converters");
		ConfigNode arithmeticFuncsParent = (ConfigNode)sections.get("sectionId.arithmeticFuncs");

		for (JsonObject logicGateJson : toIterable(logicJson.getArray("gates")))
		{
			ConfigNode logicGateNode = treeModel.addSection(logicGatesParent);
			readLogicGate(logicGateJson, logicGateNode);
		}

		for (JsonObject muxJson : toIterable(logicJson.getArray("muxes")))
		{
			ConfigNode muxNode = treeModel.addSection(muxesParent);
			readMultiplexer(muxJson, muxNode);
		}

		for (JsonObject delayerJson : toIterable(logicJson.getArray("delayers")))
		{
			ConfigNode delayerNode = treeModel.addSection(delayersParent);
			readDelayer(delayerJson, delayerNode);
		}

		for (JsonObject comparatorJson : toIterable(logicJson.getArray("comparators")))
		{
			ConfigNode comparatorNode = treeModel.addSection(comparatorsParent);
			readComparator(comparatorJson, comparatorNode);
		}

		for (JsonObject converterJson : toIterable(logicJson.getArray("converters")))
		{
			ConfigNode converterNode = treeModel.addSection(convertersParent);
			readConverter(converterJson, converterNode);
		}

		for (JsonObject arithmeticFuncJson : toIterable(logicJson.getArray("arithmetic")))
		{
			ConfigNode arithmeticFuncNode = treeModel.addSection(arithmeticFuncsParent);
			readArithmeticFunc(arithmeticFuncJson, arithmeticFuncNode);
		}
	}

	private void readLogicGate(JsonObject logicGateJson, ConfigNode logicGateNode) throws ConfigException
	{
		copyString(logicGateJson, "op", logicGateNode, "op");

		// The input count is the length of the objs "input" array, so gates need an array there.
		// The count is set before setTriggers runs for it.
		int inputs = logicGateJson.getObject("objs").getArray("input").size();
		logicGateNode.setValue("inputs", Integer.valueOf(inputs));

		copyBooleanDefault(logicGateJson, "sendOnInput", logicGateNode, "sendOnInput", false);

		setTriggers(logicGateJson, logicGateNode, inputs);
		copyStringDefault(logicGateJson, "filter", logicGateNode, "filter", "none");
		readLogicTail(logicGateJson, logicGateNode);
	}

	private void readMultiplexer(JsonObject muxJson, ConfigNode muxNode) throws ConfigException
	{
		copyString(muxJson, "op", muxNode, "op");
		readDpt(muxJson, "dpt", muxNode, "dpt");
		copyBooleanDefault(muxJson, "sendOnCtrl", muxNode, "sendOnControl", false);

		// Control objects are bound by position to the multiplexer's "mux.obj.control" list.
		bindCommObjects(muxJson.getObject("objs").getArray("ctrl"), muxNode, "mux.obj.control");
		readLogicTail(muxJson, muxNode);
	}

	private void readDelayer(JsonObject delayerJson, ConfigNode delayerNode) throws ConfigException
	{
		readDpt(delayerJson, "dpt", delayerNode, "dpt");
		copyNumber(delayerJson, "delayBase", delayerNode, "base");
		copyNumber(delayerJson, "delayFactor", delayerNode, "factor");

		// "cancelOnNext" true stores "cancel"; false stores "ignore".
		delayerNode.setValue("newEvent", delayerJson.getBoolean("cancelOnNext") ? "cancel" : "ignore");
		readLogicTail(delayerJson, delayerNode);
	}

	private void readComparator(JsonObject comparatorJson, ConfigNode comparatorNode) throws ConfigException
	{
		copyString(comparatorJson, "op", comparatorNode, "op");

		int dpt = readDpt(comparatorJson, "dpt", comparatorNode, "dpt");

		// A constant "valueB" gives one object plus a constant ("1o1c"). Otherwise two input
		// objects are used ("2o") with a trigger mask for two inputs. The constant is parsed with
		// the DPT read just before.
		boolean single = (comparatorJson.getString("valueB") != null);
		if (single)
		{
			comparatorNode.setValue("objs", "1o1c");
			readDptValue(comparatorJson, "valueB", dpt, comparatorNode, "valueB");
		}
		else
		{
			comparatorNode.setValue("objs", "2o");
			setTriggers(comparatorJson, comparatorNode, 2);
		}

		copyBooleanDefault(comparatorJson, "sendOnInput", comparatorNode, "sendOnInput", false);
		copyOptionalLimit(comparatorJson, "hyst", comparatorNode, "hysteresis");
		copyOptionalLimit(comparatorJson, "thresh", comparatorNode, "threshold");
		copyStringDefault(comparatorJson, "yes", comparatorNode, "actionTrue", "none");
		copyStringDefault(comparatorJson, "no", comparatorNode, "actionFalse", "none");
		// Comparators bind inputs under their own key instead of the generic logic-function input
		// key.
		readLogicFunction(comparatorJson, comparatorNode, "comparator.obj.input");
	}

	private void readConverter(JsonObject converterJson, ConfigNode converterNode) throws ConfigException
	{
		// A "fromDpt" marks a numeric converter with source and target DPTs. Without it the
		// converter is binary, with value0 and value1 parsed by the target DPT.
		int fromDpt = converterJson.getInt("fromDpt", -1);
		if (fromDpt != -1)
		{
			converterNode.setValue("type", "numeric");
			applyDpt(fromDpt, converterNode, "fromDpt");

			readDpt(converterJson, "dpt", converterNode, "dpt");
		}
		else
		{
			converterNode.setValue("type", "binary");

			int dpt = readDpt(converterJson, "dpt", converterNode, "dpt");
			readDptValue(converterJson, "value0", dpt, converterNode, "value0");
			readDptValue(converterJson, "value1", dpt, converterNode, "value1");
		}

		readLogicTail(converterJson, converterNode);
	}

	private void readArithmeticFunc(JsonObject arithmeticFuncJson, ConfigNode arithmeticFuncNode) throws ConfigException
	{
		copyString(arithmeticFuncJson, "op", arithmeticFuncNode, "op");

		int dpt = readDpt(arithmeticFuncJson, "dpt", arithmeticFuncNode, "dpt");
		boolean single = (arithmeticFuncJson.getString("valueB") != null);
		if (single)
		{
			arithmeticFuncNode.setValue("objs", "1o1c");
			readDptValue(arithmeticFuncJson, "valueB", dpt, arithmeticFuncNode, "valueB");
		}
		else
		{
			arithmeticFuncNode.setValue("objs", "2o");
			setTriggers(arithmeticFuncJson, arithmeticFuncNode, 2);
		}

		copyBooleanDefault(arithmeticFuncJson, "sendOnInput", arithmeticFuncNode, "sendOnInput", false);
		readLogicFunction(arithmeticFuncJson, arithmeticFuncNode, "arithmetic.obj.input");
	}

	/**
	 * Sets per-input trigger flags from a mask string; with a single input there is nothing to
	 * select.
	 */
	private static void setTriggers(JsonObject itemJson, ConfigNode itemNode, int inputs) throws ConfigException
	{
		if (inputs == 1)
		{
			return;
		}

		String triggerAttr = itemJson.getString("triggers");
		itemNode.setValue("selectiveTrigger", Boolean.valueOf(triggerAttr != null));

		if (triggerAttr != null)
		{
			// The mask must have exactly one character per input.
			if (triggerAttr.length() != inputs)
			{
				throw new ConfigException("Invalid trigger mask: " + triggerAttr);
			}

			// the mask is written with the last input first
			for (int i = 1; i <= inputs; i++)
			{
				// trigger i reads character inputs - i. For inputs 3 and mask "110", trigger1 is
				// '0', trigger2 is '1' and trigger3 is '1'. Any character other than '1' counts as
				// "0".
				itemNode.setValue("trigger" + i, triggerAttr.charAt(inputs - i) == '1' ? "1" : "0");
			}
		}
	}

	/**
	 * Gates, multiplexers, delayers and converters share this ending, with the generic input key.
	 */
	private void readLogicTail(JsonObject json, ConfigNode node) throws ConfigException
	{
		readLogicFunction(json, node, "logicFunction.obj.input");
	}

	private void readLogicFunction(JsonObject json, ConfigNode node, String inputKey) throws ConfigException
	{
		copyString(json, "name", node, "name");

		JsonObject objsJson = json.getObject("objs");

		// Inputs and outputs may be either an array, bound by position, or a single object.
		if (objsJson.isArray("input"))
		{
			bindCommObjects(objsJson.getArray("input"), node, inputKey);
		}
		else
		{
			bindCommObjectByKey(objsJson.getObject("input"), node, inputKey);
		}

		if (objsJson.isArray("output"))
		{
			bindCommObjects(objsJson.getArray("output"), node, "logicFunction.obj.output");
		}
		else
		{
			bindCommObjectByKey(objsJson.getObject("output"), node, "logicFunction.obj.output");
		}

		JsonObject lockObjJson = objsJson.getObject("lock");
		// "lockObj" follows the presence of a lock object. sendOnUnlock and lockVal are read only
		// then, and they are required in that case.
		node.setValue("lockObj", Boolean.valueOf(lockObjJson != null));
		if (lockObjJson != null)
		{
			copyBoolean(json, "sendOnUnlock", node, "sendOnUnlock");
			copyString(json, "lockVal", node, "lockValue");
			bindCommObjectByKey(lockObjJson, node, "logicFunction.obj.lock");
		}
	}

	private void readEmail(JsonObject emailJson, ConfigNode emailNode) throws ConfigException
	{
		// The smtp object is required. The user and password are read only when "auth" is true.
		JsonObject smtpJson = emailJson.getObject("smtp");
		copyString(smtpJson, "server", emailNode, "smtpHost");
		copyNumber(smtpJson, "port", emailNode, "smtpPort");
		copyString(smtpJson, "encryption", emailNode, "smtpEncryption");
		copyBoolean(smtpJson, "auth", emailNode, "smtpAuth");
		if (smtpJson.getBoolean("auth"))
		{
			copyString(smtpJson, "user", emailNode, "smtpUsername");
			copyString(smtpJson, "pass", emailNode, "smtpPassword");
		}

		copyString(emailJson, "from", emailNode, "emailFrom");
		JsonArray toJson = emailJson.getArray("to");
		// Only the first "to" entry is stored, with null passed as the fallback. The "to" array
		// itself must exist.
		emailNode.setValue("emailTo", toJson.getString(0, null));

		ConfigNode notificationsParent = (ConfigNode)emailNode.getSections().get("sectionId.emailNotifications");
		for (JsonObject notificationJson : toIterable(emailJson.getArray("notifications")))
		{
			ConfigNode notificationNode = treeModel.addSection(notificationsParent);
			readEmailNotification(notificationJson, notificationNode);
		}
	}

	private void readGsm(JsonObject gsmJson, ConfigNode gsmNode) throws ConfigException
	{
		Map sections = gsmNode.getSections();
		ConfigNode gsmActionsParent = (ConfigNode)sections.get("sectionId.gsmActions");
		ConfigNode gsmNotificationsParent = (ConfigNode)sections.get("sectionId.gsmNotifications");

		copyBoolean(gsmJson, "enabled", gsmNode, "enabled");
		copyString(gsmJson, "countryCode", gsmNode, "countryCode");
		copyString(gsmJson, "trunkPrefix", gsmNode, "trunkPrefix");

		for (JsonObject gsmActionJson : toIterable(gsmJson.getArray("actions")))
		{
			ConfigNode gsmActionNode = treeModel.addSection(gsmActionsParent);
			readGsmAction(gsmActionJson, gsmActionNode);
		}

		// GSM actions are appended before "callAction" is resolved, so the id can refer to an
		// action from this document.
		int callActionId = gsmJson.getInt("callAction", -1);
		if (callActionId != -1)
		{
			gsmActionsParent.setValue("callAction", treeModel.getGsmAction(callActionId));
		}

		for (JsonObject notificationJson : toIterable(gsmJson.getArray("notifications")))
		{
			ConfigNode notificationNode = treeModel.addSection(gsmNotificationsParent);
			readEmailNotification(notificationJson, notificationNode);
		}
	}

	private void readGsmAction(JsonObject gsmActionJson, ConfigNode gsmActionNode) throws ConfigException
	{
		// The DPT is read first because it decides how "defval" is parsed.
		int dpt = readDpt(gsmActionJson, "dpt", gsmActionNode, "dpt");

		copyString(gsmActionJson, "name", gsmActionNode, "name");
		readDptValue(gsmActionJson, "defval", dpt, gsmActionNode, "defaultValue");
		readCommValue(gsmActionJson.getObject("objs").getObject("value"), gsmActionNode);
	}

	private void readEmailNotification(JsonObject notificationJson, ConfigNode notificationNode) throws ConfigException
	{
		copyString(notificationJson, "name", notificationNode, "name");
		readDpt(notificationJson, "dpt", notificationNode, "dpt");
		copyString(notificationJson, "cond", notificationNode, "trigger");
		copyString(notificationJson, "text", notificationNode, "text");

		String subjectAttr = notificationJson.getString("subj");
		if (subjectAttr != null)
		{
			try
			{
				// The subject is stored unescaped. An encoding error becomes a ConfigException;
				// without "subj" the node keeps its value.
				notificationNode.setValue("subj", Escaper.unescape(subjectAttr));
			}
			catch (UnsupportedEncodingException e)
			{
				throw new ConfigException("Unsupported encoding in notification subject");
			}
		}

		readCommValue(notificationJson.getObject("objs").getObject("value"), notificationNode);
	}

	/**
	 * A missing door phone object leaves the section untouched. Door stations are appended
	 * directly under the door phone node.
	 */
	private void readDoorPhone(JsonObject doorPhoneJson, ConfigNode doorPhoneNode) throws ConfigException
	{
		if (doorPhoneJson == null)
		{
			return;
		}

		copyString(doorPhoneJson, "type", doorPhoneNode, "type");
		copyBoolean(doorPhoneJson, "restrictVideo", doorPhoneNode, "videoOnCallsOnly");

		doorPhoneJson.getString("type");

		for (JsonObject doorStationJson : toIterable(doorPhoneJson.getArray("doorStations")))
		{
			ConfigNode doorStationNode = treeModel.addSection(doorPhoneNode);

			copyString(doorStationJson, "name", doorStationNode, "name");
			copyString(doorStationJson, "callerId", doorStationNode, "sipUser");

			copyOptionalString(doorStationJson, "type", doorStationNode, "stationType");
			copyOptionalString(doorStationJson, "behnkeSeries", doorStationNode, "behnkeSeries");
			// With required false and a null default, this flag is written only when the attribute
			// is a boolean.
			copyBooleanValue(doorStationJson, "heliosPro", doorStationNode, "heliosPro", false, null);

			Number cameraId = doorStationJson.getNumber("camera");
			// A "camera" number links an external camera. A negative id keeps "external" but sets
			// no reference, and without the number the station's own video path and stream type
			// are used.
			if (cameraId != null)
			{
				doorStationNode.setValue("camera", "external");
				if (cameraId.intValue() >= 0)
				{
					doorStationNode.setValue("cameraRef", treeModel.getCamera(cameraId.intValue()));
				}
			}
			else
			{
				copyOptionalString(doorStationJson, "path", doorStationNode, "videoPath");
				copyOptionalString(doorStationJson, "video", doorStationNode, "streamType");
				// The same "video" value is copied into two stream-type keys.
				copyOptionalString(doorStationJson, "video", doorStationNode, "streamTypeHelios");
			}

			copyOptionalString(doorStationJson, "actions", doorStationNode, "doorActions");
			copyOptionalString(doorStationJson, "button2", doorStationNode, "extraButton");
			copyOptionalString(doorStationJson, "action1", doorStationNode, "action1Path");
			copyOptionalString(doorStationJson, "action2", doorStationNode, "action2Path");
			copyOptionalString(doorStationJson, "dtmf1", doorStationNode, "action1Dtmf");
			copyOptionalString(doorStationJson, "dtmf2", doorStationNode, "action2Dtmf");

			copyOptionalString(doorStationJson, "ip", doorStationNode, "ipAddress");
			// The IP address and the HTTP port are each copied into two keys.
			copyOptionalString(doorStationJson, "ip", doorStationNode, "camIpAddress");
			copyOptionalString(doorStationJson, "user", doorStationNode, "username");
			copyOptionalString(doorStationJson, "pass", doorStationNode, "password");
			copyOptionalNumber(doorStationJson, "httpPort", doorStationNode, "httpPort");
			copyOptionalNumber(doorStationJson, "httpPort", doorStationNode, "tcsHttpPort");
			copyOptionalNumber(doorStationJson, "rtspPort", doorStationNode, "rtspPort");

			JsonObject objsJson = doorStationJson.getObject("objs");
			if (objsJson != null)
			{
				// A station's objs block turns its door phone events on. The doorbell object below
				// belongs to the door phone itself.
				doorStationNode.setValue("doorPhoneEvents", Boolean.valueOf(true));
				bindCommObjectByKey(objsJson.getObject("incoming"), doorStationNode, "doorPhone.obj.incoming");
				bindCommObjectByKey(objsJson.getObject("inprogress"), doorStationNode, "doorPhone.obj.inprogress");
				bindCommObjectByKey(objsJson.getObject("door1"), doorStationNode, "doorPhone.obj.door1");
				bindCommObjectByKey(objsJson.getObject("door2"), doorStationNode, "doorPhone.obj.door2");
				bindCommObjectByKey(objsJson.getObject("openDoor1"), doorStationNode, "doorPhone.obj.openDoor1");
				bindCommObjectByKey(objsJson.getObject("openDoor2"), doorStationNode, "doorPhone.obj.openDoor2");
			}
		}

		JsonObject objsJson = doorPhoneJson.getObject("objs");
		if (objsJson != null)
		{
			doorPhoneNode.setValue("doorBell", Boolean.TRUE);
			bindCommObjectByKey(objsJson.getObject("doorbell"), doorPhoneNode, "general.obj.doorBell");
		}
	}

	/**
	 * A missing telephony object leaves the node untouched. Each phonebook entry requires a name,
	 * caller id and address.
	 */
	private void readTelephony(JsonObject telephonyJson, ConfigNode telephonyNode) throws ConfigException
	{
		if (telephonyJson == null)
		{
			return;
		}

		copyString(telephonyJson, "sipUser", telephonyNode, "sipUser");

		for (JsonObject entryJson : toIterable(telephonyJson.getArray("phonebook")))
		{
			ConfigNode entryNode = treeModel.addSection(telephonyNode);

			copyString(entryJson, "name", entryNode, "name");
			copyString(entryJson, "callerId", entryNode, "callerId");
			copyString(entryJson, "addr", entryNode, "sipAddress");
		}
	}

	private void readCameras(JsonArray camerasJson, ConfigNode camerasNode) throws ConfigException
	{
		for (JsonObject cameraJson : toIterable(camerasJson))
		{
			ConfigNode cameraNode = treeModel.addSection(camerasNode);

			copyString(cameraJson, "name", cameraNode, "name");
			copyString(cameraJson, "video", cameraNode, "model-generic");
			copyString(cameraJson, "path", cameraNode, "path");
			copyString(cameraJson, "ip", cameraNode, "ipAddress");
			copyString(cameraJson, "user", cameraNode, "username");
			copyString(cameraJson, "pass", cameraNode, "password");
			// The port read depends on the node's "httpProtocol" value after the fields above are
			// copied, and only that one port is taken. The cast requires a Boolean there.
			if (((Boolean)cameraNode.getValue("httpProtocol")).booleanValue())
			{
				copyOptionalNumber(cameraJson, "httpPort", cameraNode, "httpPort");
			}
			else
			{
				copyOptionalNumber(cameraJson, "rtspPort", cameraNode, "rtspPort");
			}
		}
	}

	/**
	 * For items that own a single comm object. None means nothing is bound, exactly one receives
	 * the JSON, and two or more are rejected.
	 */
	private void readCommValue(JsonObject commValueJson, ConfigNode parentNode) throws ConfigException
	{
		Map commObjects = parentNode.getCommObjects();
		int size = commObjects.size();

		if (size > 1)
		{
			throw new ConfigException("Expected one single comm object node, but found " + size);
		}
		if (size == 1)
		{
			CommObject commObject = (CommObject)commObjects.values().iterator().next();
			bindCommObject(commValueJson, commObject);
		}
	}

	/**
	 * Binds the i-th JSON entry to the i-th comm object under the key. More JSON entries than
	 * objects fails in List.get.
	 */
	private void bindCommObjects(JsonArray commValueJsons, ConfigNode parentNode, String key)
	{
		List commObjects = parentNode.getCommObjectList(key);
		int size = commValueJsons.size();

		for (int i = 0; i < size; i++)
		{
			JsonObject commValueJson = commValueJsons.getObject(i);
			CommObject commObject = (CommObject)commObjects.get(i);
			bindCommObject(commValueJson, commObject);
		}
	}

	private void bindCommObjectByKey(JsonObject commValueJson, ConfigNode parentNode, String key)
	{
		// A key the node does not have is skipped silently.
		CommObject commObject = parentNode.getCommObject(key);
		if (commObject != null)
		{
			bindCommObject(commValueJson, commObject);
		}
	}

	private void bindCommObject(JsonObject commValueJson, CommObject commObject)
	{
		// A null JSON object leaves the comm object's flags and addresses as they were.
		if (commValueJson == null)
		{
			return;
		}

		String flagsAttr = commValueJson.getString("flags");
		commObject.setFlags(flagsAttr);
		// The addresses are cleared before the rebuild, so the JSON list replaces the old
		// bindings.
		commObject.clearAddresses();

		String addrsAttr = commValueJson.getString("addr");
		// "addr" is a semicolon list in which an "i" prefix marks an internal address. "513;i7"
		// binds group address 513 and internal address 7, and non-numeric parts throw
		// NumberFormatException.
		if (!FormatUtil.isEmpty(addrsAttr))
		{
			for (String addrAttr : addrsAttr.split(";"))
			{
				// addresses prefixed with "i" are internal ones
				boolean internal = addrAttr.startsWith("i");
				if (internal)
				{
					addrAttr = addrAttr.substring(1);
				}

				int address = Integer.parseInt(addrAttr);
				DeviceNode deviceNode;

				if (internal)
				{
					deviceNode = addressTable.getInternalAddress(null, address);
				}
				else
				{
					deviceNode = addressTable.getGroupAddress(address);
				}

				// Links are set on both sides: the comm object lists the device node, and the
				// device node lists the comm object.
				commObject.addAddress(deviceNode);
				deviceNode.addCommObject(commObject);
			}
		}
	}

	private void readNumericLimits(JsonObject parentJson, ConfigNode parentNode) throws ConfigException
	{
		// Both limits are nulled first, so a missing min or max leaves no limit instead of an old
		// one.
		parentNode.setValue("attrib.parameter.id.limite.inferior", null);
		parentNode.setValue("attrib.parameter.id.limite.superior", null);

		copyOptionalNumber(parentJson, "decimalPlaces", parentNode, "attrib.variable.id.decimales");
		copyStringDefault(parentJson, "units", parentNode, "attrib.variable.id.unidad", "");

		copyOptionalLimit(parentJson, "min", parentNode, "attrib.parameter.id.limite.inferior");
		copyOptionalLimit(parentJson, "max", parentNode, "attrib.parameter.id.limite.superior");
	}

	/**
	 * Writes the option count as a string, then each option's value, text and icon.
	 */
	private void readEnums(JsonArray enumsJson, ConfigNode enumsParent, int dpt) throws ConfigException
	{
		// The count includes all entries, even for DPT 1, where entries go to on/off keys instead.
		enumsParent.setValue("options", String.valueOf(enumsJson.size()));

		int index = 1;
		for (JsonObject enumJson : toIterable(enumsJson))
		{
			if (dpt == 1)
			{
				if ("1".equals(enumJson.getString("value")))
				{
					readEnumOption(enumJson, enumsParent, 0, null, "textOn", "iconOn");
				}
				else
				{
					readEnumOption(enumJson, enumsParent, 0, null, "textOff", "iconOff");
				}
			}
			else
			{
				// Non-binary options are numbered from 1. With DPT 5 and three entries, they fill
				// value1 to value3, text1 to text3 and icon1 to icon3.
				readEnumOption(enumJson, enumsParent, dpt, "value" + index, "text" + index, "icon" + index);
				index++;
			}
		}
	}

	/**
	 * A null key skips that field. The value is required when its key is given, while text and
	 * icon are optional.
	 */
	private void readEnumOption(JsonObject enumJson, ConfigNode parentNode, int dpt, String valueKey, String textKey, String iconKey) throws ConfigException
	{
		if (valueKey != null)
		{
			readDptValue(enumJson, "value", dpt, parentNode, valueKey);
		}
		if (textKey != null)
		{
			copyOptionalString(enumJson, "text", parentNode, textKey);
		}
		if (iconKey != null)
		{
			copyOptionalString(enumJson, "icon", parentNode, iconKey);
		}
	}

	/**
	 * Only records the image name against the target parameter; the caller resolves it later
	 * through getBackgrounds. Without a background object nothing is recorded.
	 */
	private void putBackground(JsonObject containerJson, ConfigNode containerNode, String fieldKey)
	{
		JsonObject backgroundJson = containerJson.getObject("background");
		if (backgroundJson != null)
		{
			String imageName = backgroundJson.getString("name");
			AbstractParameter imageParam = containerNode.getParameter(fieldKey);
			backgrounds.put(imageName, imageParam);
		}
	}

	/**
	 * Missing attribute throws.
	 */
	private void copyString(JsonObject json, String attr, ConfigNode node, String key) throws ConfigException
	{
		copyStringValue(json, attr, node, key, true, null);
	}

	/**
	 * Missing attribute writes defValue.
	 */
	private void copyStringDefault(JsonObject json, String attr, ConfigNode node, String key, String defValue) throws ConfigException
	{
		copyStringValue(json, attr, node, key, false, defValue);
	}

	/**
	 * Missing attribute leaves the node's current value.
	 */
	private void copyOptionalString(JsonObject json, String attr, ConfigNode node, String key) throws ConfigException
	{
		copyStringValue(json, attr, node, key, false, null);
	}

	/**
	 * A missing attribute is replaced by defValue if there is one. It is then written; otherwise
	 * it throws only when required, and the optional case leaves the node alone.
	 */
	private static void copyStringValue(JsonObject json, String attr, ConfigNode node, String key, boolean required, String defValue) throws ConfigException
	{
		String value = json.getString(attr);
		if (value == null && defValue != null)
		{
			value = defValue;
		}

		if (value != null)
		{
			node.setValue(key, value);
		}
		else if (required)
		{
			throw new ConfigException("Null value for JSON attribute " + attr);
		}
	}

	/**
	 * Same rules as copyString, for numbers.
	 */
	private void copyNumber(JsonObject json, String attr, ConfigNode node, String key) throws ConfigException
	{
		copyNumberValue(json, attr, node, key, true, null);
	}

	private void copyOptionalNumber(JsonObject json, String attr, ConfigNode node, String key) throws ConfigException
	{
		copyNumberValue(json, attr, node, key, false, null);
	}

	/**
	 * Behaves exactly like copyNumber.
	 */
	private void copyRequiredNumber(JsonObject json, String attr, ConfigNode node, String key) throws ConfigException
	{
		copyNumberValue(json, attr, node, key, true, null);
	}

	/**
	 * Behaves exactly like copyOptionalNumber.
	 */
	private void copyOptionalLimit(JsonObject json, String attr, ConfigNode node, String key) throws ConfigException
	{
		copyNumberValue(json, attr, node, key, false, null);
	}

	private static void copyNumberValue(JsonObject json, String attr, ConfigNode node, String key, boolean required, Number defValue) throws ConfigException
	{
		Number value = json.getNumber(attr);
		if (value == null && defValue != null)
		{
			value = defValue;
		}

		if (value != null)
		{
			// Most parameters receive the Number itself.
			AbstractParameter parameter = node.getParameter(key);
			if (!(parameter instanceof ParameterSelect))
			{
				parameter.setValue(value);
			}
			else
			{
				// select parameters hold their options as strings
				parameter.setValue(Integer.toString(value.intValue()));
			}
		}
		else if (required)
		{
			throw new ConfigException("Null value for JSON attribute " + attr);
		}
	}

	private void copyBoolean(JsonObject json, String attr, ConfigNode node, String key) throws ConfigException
	{
		copyBooleanValue(json, attr, node, key, true, null);
	}

	private void copyBooleanDefault(JsonObject json, String attr, ConfigNode node, String key, boolean defValue) throws ConfigException
	{
		copyBooleanValue(json, attr, node, key, false, defValue);
	}

	private static void copyBooleanValue(JsonObject json, String attr, ConfigNode node, String key, boolean required, Boolean defValue) throws ConfigException
	{
		// hasBoolean decides presence, so a non-boolean value counts as absent and falls through
		// to the default or the error.
		if (json.hasBoolean(attr))
		{
			node.setValue(key, Boolean.valueOf(json.getBoolean(attr)));
		}
		else if (defValue != null)
		{
			node.setValue(key, defValue);
		}
		else if (required)
		{
			throw new ConfigException("Null value for JSON attribute " + attr);
		}
	}

	/**
	 * Reads a DPT id, where -1 marks a missing value, and stores its code key on the node. It
	 * returns the id so callers can choose how to parse values.
	 */
	private int readDpt(JsonObject json, String attr, ConfigNode node, String key) throws ConfigException
	{
		int dptId = json.getInt(attr, -1);
		if (dptId != -1)
		{
			return applyDpt(dptId, node, key);
		}
		else
		{
			throw new ConfigException("Null value for JSON attribute " + attr);
		}
	}

	/**
	 * Reverse lookup in DptTypes.dptCodes: the first entry whose value equals the id has its key
	 * stored. If several keys share the value, the map's iteration order decides which one is
	 * used.
	 */
	private static int applyDpt(int dptId, ConfigNode node, String key) throws ConfigException
	{
		Integer dptCode = dptId;
		for (Map.Entry dptCodeEntry : DptTypes.dptCodes.entrySet())
		{
			if (dptCodeEntry.getValue().equals(dptCode))
			{
				node.setValue(key, dptCodeEntry.getKey());
				return dptId;
			}
		}

		// An id with no matching entry is rejected.
		throw new ConfigException("Invalid DPT value: " + dptId);
	}

	/**
	 * Parses a required string attribute according to the DPT number and stores the result under
	 * the key.
	 */
	private void readDptValue(JsonObject json, String attr, int dpt, ConfigNode node, String key) throws ConfigException
	{
		String valueAttr = json.getString(attr);
		if (valueAttr == null)
		{
			throw new ConfigException("Null value for JSON attribute " + attr);
		}

		try
		{
			Object value;
			switch (dpt)
			{
				case 1:
				case 2:
				case 3:
					// DPT 1 to 3 go through Double and are truncated, so "1.0" gives 1 and "2.9"
					// gives 2.
					value = Integer.valueOf(Double.valueOf(valueAttr).intValue());
					break;
				case 4:
				// DPT 4 and 16 keep the raw string.
				case 16:
					value = valueAttr;
					break;
				case 10:
					value = Formatters.timeFormat.parseObject(valueAttr);
					break;
				case 11:
					value = Formatters.dateFormat.parseObject(valueAttr);
					break;
				default:
					// DPT 10 and 11 use the shared time and date formats, and any other DPT is
					// stored as a Double.
					value = Double.valueOf(valueAttr);
			}
			node.setValue(key, value);
		}
		catch (Exception e)
		{
			// Any parse failure becomes a ConfigException naming the value and the DPT; the
			// original exception is not attached.
			throw new ConfigException("Cannot parse value " + valueAttr + " as DPT " + dpt);
		}
	}

	private static ArrayIterable toIterable(JsonArray array)
	{
		// A missing array becomes an empty one, so loops over absent lists do nothing. This is why
		// most array sections may be omitted.
		if (array == null)
		{
			array = new JsonArray();
		}

		return new ArrayIterable(array);
	}
}

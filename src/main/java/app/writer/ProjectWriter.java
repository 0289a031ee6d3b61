package app.writer;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.model.params.ParameterScene;
import com.jalrerio.knxview.config.util.Background;
import com.jalrerio.knxview.config.util.Escaper;
import com.jalrerio.knxview.config.util.IndentedJsonWriter;
import com.jalrerio.knxview.config.util.IndentingWriter;
import com.jalrerio.knxview.config.util.ResourceResolver;

import app.configtree.CommObject;
import app.configtree.ConfigNode;
import app.configtree.DeviceNode;
import app.configtree.DptTypes;
import app.configtree.Project;
import util.FormatUtil;
import json.JsonWriter;
import zenvelor.PolygonShape;

import java.awt.Point;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class ProjectWriter {
	
	private final Writer out;
	private final ResourceResolver resolver;
	private String pendingTag;

	public void writeProject(ConfigNode root, Project project) throws IOException {
		JsonWriter jw = newJsonWriter();
		try {
			// Clears any tag left over from an earlier writeNode call, so the top-level objects in
			// the arrays below open without a key.
			pendingTag = null;
			jw.beginObject(null);
			
			Map<String, ConfigNode> sections = root.getSections();
			
			jw.put("name", getStringParam(root, "name"))
					.put("version", project.getVersion())
					.put("minFirmware", project.getMinFirmware())
					.put("platform", getStringParam(root, "platform"))
					.put("display", getStringParam(root, "display"));
			
			ConfigNode generalSec = sections.get("sectionId.general");
			jw.beginObject("general")
					.put("startupReqDelay", getIntParam(generalSec, "startupDelay"))
					.put("startupReqRate", getIntParam(generalSec, "startupRate"))
					.put("sceneRate", getIntParam(generalSec, "sceneRate"))
					.put("dateRate", getIntParam(generalSec, "dateRate"))
					.put("timeRate", getIntParam(generalSec, "timeRate"));
			
			jw.beginObject("webServer")
					.put("user", getStringParam(generalSec, "webUserLogin"))
					.put("pass", getStringParam(generalSec, "webUserPassword"))
					.put("port", getIntParam(generalSec, "webServerPort"))
					.put("enabled", getBooleanParam(generalSec, "webServerEnabled"))
					.endObject();
			
			// Opens "objs" inside "general" only when the section has objects. Each one is then
			// still optional.
			if (generalSec.hasObjs()) {
				jw.beginObject("objs");
				writeOptionalCommObj(jw, "dateOut", generalSec, "general.obj.date.o");
				writeOptionalCommObj(jw, "timeOut", generalSec, "general.obj.time.o");
				writeOptionalCommObj(jw, "dateIn", generalSec, "general.obj.date.i");
				writeOptionalCommObj(jw, "timeIn", generalSec, "general.obj.time.i");
				jw.endObject();
			}

			// Closes "general". The "webServer" object was closed in its own chain.
			jw.endObject();
			
			ConfigNode uiSec = sections.get("sectionId.ui");
			Map<String, ConfigNode> uiSections = uiSec.getSections();
			ConfigNode accessSec = uiSections.get("sectionId.accessControl");
			ConfigNode backgroundsSec = uiSections.get("sectionId.backgrounds");
			jw.beginObject("ui")
					.put("lang", getStringParam(uiSec, "language"))
					.put("pageNames", getStringParam(uiSec, "pageNames"))
					.put("lptime", getIntParam(uiSec, "longPress"))
					.put("pincode1", getStringParam(accessSec, "level1Password"))
					.put("pincode2", getStringParam(accessSec, "level2Password"))
					.put("pincode3", getStringParam(accessSec, "level3Password"))
					.put("pincode4", getStringParam(accessSec, "level4Password"));
			
			jw.beginObject("sysPages");
			for (SysPage sysPage : SysPage.values()) {
				int access = 0;
				if (sysPage.accessParam != null)
					access = getIntParam(accessSec, sysPage.accessParam);
				Background bg = null;
				if (sysPage.backgroundParam != null)
					bg = (Background) backgroundsSec.getParam(sysPage.backgroundParam);
				// A system page with neither an access level nor a background is left out
				// entirely. Pages without an access param count as level 0.
				if (access == 0 && bg == null) continue;
				
				jw.beginObject(sysPage.jsonName);
				if (access != 0)
					jw.put("access", access);
				if (bg != null)
					writeBackground(jw, bg);
				jw.endObject();
			}
			jw.endObject();
			
			// With gestures on, all five direction objects are required, and a missing one aborts
			// the export.
			if (getBooleanParam(uiSec, "gestures")) {
				jw.beginObject("objs");
				writeCommObj(jw, "u", uiSec, "general.gestures.obj.u");
				writeCommObj(jw, "d", uiSec, "general.gestures.obj.d");
				writeCommObj(jw, "l", uiSec, "general.gestures.obj.l");
				writeCommObj(jw, "r", uiSec, "general.gestures.obj.r");
				writeCommObj(jw, "m", uiSec, "general.gestures.obj.m");
				jw.endObject();
			}
			
			// Closes "ui", which contains "sysPages" and the gesture objects.
			jw.endObject();
			
			ConfigNode inputsSec = sections.get("sectionId.inputs");
			// Only the inputs section is allowed to be missing. The other sections below are
			// dereferenced directly and must exist.
			if (inputsSec != null && inputsSec.hasChildren()) {
				jw.beginArray("inputs");
				for (ConfigNode inputNode : inputsSec.getChildren()) {
					String type = getStringParam(inputNode, "type");
					
					jw.beginObject(null)
							.put("id", getIntParam(inputNode, "channel"))
							.put("type", type);
					writeOptionalValue(jw, "on", inputNode, "switchOn", "none");
					writeOptionalValue(jw, "off", inputNode, "switchOff", "none");
					writeOptionalValue(jw, "short", inputNode, "shortPress", "none");
					writeOptionalValue(jw, "long", inputNode, "longPress", "none");
					writeOptionalText(jw, "name", inputNode, "tempName");
					
					if ("pushbutton".equals(type)) {
						// Scales the stored value by 100; a stored 5 is written as 500.
						jw.put("lptime", getIntParam(inputNode, "longPressTime") * 100);
					}
					
					jw.beginObject("objs");
					writeOptionalCommObj(jw, "on", inputNode, "general.input.obj.switchOn");
					writeOptionalCommObj(jw, "off", inputNode, "general.input.obj.switchOff");
					writeOptionalCommObj(jw, "short", inputNode, "general.input.obj.shortPress");
					writeOptionalCommObj(jw, "long", inputNode, "general.input.obj.longPress");
					writeOptionalCommObj(jw, "temp", inputNode, "general.input.obj.temp");
					jw.endObject();
					
					jw.endObject();
				}
				jw.endArray();
			}
			
			ConfigNode roomThermostatsSec = sections.get("sectionId.roomThermostats");
			if (roomThermostatsSec.hasChildren()) {
				jw.beginArray("thermostats");
				for (ConfigNode rtNode : roomThermostatsSec.getChildren()) {
					writeRoomThermostat(jw, rtNode);
				}
				jw.endArray();
			}

			ConfigNode pagesSec = sections.get("sectionId.pages");
			jw.beginArray("zones");
			for (ConfigNode zoneNode : pagesSec.getChildren()) {
				jw.beginObject(null)
						.put("id", zoneNode.getId())
						.put("name", getStringParam(zoneNode, "name"));
				
				writeBackground(jw, (Background) zoneNode.getParam("zoneBg"));
				
				if (zoneNode.hasChildren()) {
					jw.beginArray("sections");
					for (ConfigNode pageNode : zoneNode.getChildren()) {
						writePage(jw, pageNode);
					}
					jw.endArray();
				}
				jw.endObject();
			}
			jw.endArray();
			
			ConfigNode mapsSec = sections.get("sectionId.maps");
			if (mapsSec.hasChildren()) {
				jw.beginArray("maps");
				for (ConfigNode mapNode : mapsSec.getChildren()) {
					jw.beginObject(null)
							.put("id", mapNode.getId())
							.put("name", getStringParam(mapNode, "name"));
					
					writeBackground(jw, (Background) mapNode.getParam("image"));

					jw.beginArray("areas");
					for (ConfigNode areaNode : mapNode.getChildren()) {
						jw.beginObject(null)
								.put("name", getStringParam(areaNode, "name"));
						
						PolygonShape polygon = (PolygonShape) areaNode.getParam("polygon");
						StringBuilder str = new StringBuilder();
						String sep = "";
						// Points are joined as "x,y" pairs separated by ';'. (10,20) and (30,40)
						// give "10,20;30,40", and an empty polygon gives "".
						for (Point point : polygon.getPoints()) {
							str.append(sep).append(point.x).append(',').append(point.y);
							sep = ";";
						}
						jw.put("polygon", str.toString());
						
						ConfigNode targetNode = (ConfigNode) areaNode.getParam("target");
						if (targetNode != null) {
							// Only map and zone targets produce a link. Any other target type
							// leaves the area without one.
							if ("sectionId.map".equals(targetNode.getType())) {
								jw.put("map", targetNode.getId());
							} else if ("sectionId.zone".equals(targetNode.getType())) {
								jw.put("zone", targetNode.getId());
							}
						}
						jw.endObject();
					}
					jw.endArray();
					jw.endObject();
				}
				jw.endArray();
			}
			
			ConfigNode scenesSec = sections.get("sectionId.scenes");
			jw.beginObject("scenes");
			boolean editable;
			if (editable = getBooleanParam(scenesSec, "editable"))
				jw.put("editable", true);
			ConfigNode startupScene = (ConfigNode) scenesSec.getParam("startupScene");
			// A reference of type "entityType.none" means nothing is selected and is treated like
			// null.
			if (startupScene != null && !"entityType.none".equals(startupScene.getType()))
				jw.put("startup", startupScene.getId() - 1);
			Map<String, ConfigNode> sceneSections = scenesSec.getSections();
			writeActorList(jw, sceneSections.get("sectionId.sceneObjs"));
			writeSceneDefs(jw, sceneSections.get("sectionId.sceneDefs"), editable);
			// "extSave" is written only for non-editable scenes, and only together with the scene
			// control object.
			if (scenesSec.hasObjs()) {
				if (!editable)
					jw.put("extSave", getBooleanParam(scenesSec, "remoteMemorize"));
				jw.beginObject("objs");
				writeCommObj(jw, "ctl", scenesSec, "scenes.obj.sceneControl");
				jw.endObject();
			}
			jw.endObject();
			
			// Timers, alarms, psim and logic sections must exist, even when empty, because they
			// are dereferenced without a null check.
			writeTimers(jw, sections.get("sectionId.timers"));
			
			ConfigNode securitySec = sections.get("sectionId.security");
			jw.beginObject("security");
			Map<String, ConfigNode> securitySections = securitySec.getSections();
			writeAlarms(jw, securitySections.get("sectionId.alarms"));
			writePsim(jw, securitySections.get("sectionId.psim"));
			jw.endObject();
			
			writeLogic(jw, sections.get("sectionId.logic"));
			
			writeEmail(jw, sections.get("sectionId.email"));
			writeGsm(jw, sections.get("sectionId.gsm"));
			writeDoorPhone(jw, sections.get("sectionId.doorPhone"));
			writeTelephony(jw, sections.get("sectionId.telephony"));
			writeCameras(jw, sections.get("sectionId.cameras"));
			
			jw.endObject();
		} catch (Exception e) {
			throw new IOException("Error writing project", e);
		}
		// Output is built in memory and reaches the writer only after the whole tree has been
		// written. Any failure, including runtime exceptions such as a missing section, is wrapped
		// in an IOException, and nothing is written to out.
		out.write(jw.toString());
		out.flush();
	}

	public void writeNode(ConfigNode node) throws IOException {
		// Writes a single node wrapped as {"type": ..., "data": {...}}. Unknown types throw and,
		// like every other failure here, reach the caller as an IOException with nothing written.
		JsonWriter jw = newJsonWriter();
		try {
			String nodeType = node.getType();
			jw.beginObject(null);
			jw.put("type", nodeType);
			// The tag is set after the node's own object is opened, so the first nested
			// beginObject that calls takePendingTag opens under "data". Every writer dispatched
			// below must take the tag for its outer object, or the tag leaks to a nested object.
			pendingTag = "data";
			
			if ("sectionId.page".equals(nodeType)) {
				writePage(jw, node);
				
			} else if (nodeType.startsWith("componentId.")) {
				// Controls written on their own have no cell, so they get id -1. Actors written
				// alone get id -1 for the same reason.
				writeControl(jw, node, -1);
				
			} else if ("sectionId.roomThermostat".equals(nodeType)) {
				writeRoomThermostat(jw, node);
				
			} else if ("sectionId.sceneObj".equals(nodeType)) {
				writeActor(jw, node, -1);
				
			} else if ("sectionId.timerChannel".equals(nodeType)) {
				writeTimerChannel(jw, node);
				
			} else if ("sectionId.alarm".equals(nodeType)) {
				writeAlarm(jw, node);
				
			} else if ("sectionId.psimObj".equals(nodeType)) {
				writePsimObj(jw, node);
				
			} else if ("sectionId.logicGate".equals(nodeType)) {
				writeLogicGate(jw, node);
				
			} else if ("sectionId.multiplexer".equals(nodeType)) {
				writeMultiplexer(jw, node);
				
			} else if ("sectionId.delayer".equals(nodeType)) {
				writeDelayer(jw, node);
				
			} else if ("sectionId.comparator".equals(nodeType)) {
				writeComparator(jw, node);
				
			} else if ("sectionId.converter".equals(nodeType)) {
				writeConverter(jw, node);
				
			} else if ("sectionId.arithmeticFunc".equals(nodeType)) {
				writeArithmeticFunc(jw, node);
				
			} else if ("sectionId.emailNotification".equals(nodeType)
					|| "sectionId.gsmNotification".equals(nodeType)) {
				writeNotification(jw, node);
				
			} else if ("sectionId.gsmAction".equals(nodeType)) {
				writeGsmAction(jw, node);
				
			} else {
				throw new IOException("Not implemented; type=" + nodeType);
			}
			
			jw.endObject();
		} catch (Exception e) {
			throw new IOException("Error writing node", e);
		}
		out.write(jw.toString());
		out.flush();
	}

	/**
	 * Indenting is chosen once from AppSettings.indent, for both the stream and each JSON writer
	 * created later.
	 */
	ProjectWriter(Writer out, ResourceResolver resourceResolver) {
		if (AppSettings.indent)
			out = IndentingWriter.wrap(out);
		this.out = out;
		this.resolver = resourceResolver;
	}

	private static JsonWriter newJsonWriter() {
		JsonWriter jw;
		if (AppSettings.indent)
			jw = new IndentedJsonWriter();
		else
			jw = new JsonWriter();
		// Pretty output is always requested; AppSettings.indent only changes which writer class is
		// used.
		jw.setPretty(true);
		return jw;
	}
	
	/**
	 * Hands out the pending tag once and clears it, so only the outermost object opened by a node
	 * writer gets the key (for example "data" in writeNode). Nested writers then see null and open
	 * anonymous objects, which is what array elements need.
	 */
	private String takePendingTag() {
		String tag = pendingTag;
		pendingTag = null;
		return tag;
	}
	
	private void writePage(JsonWriter jw, ConfigNode page) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(page, "name"))
				.put("icon", getStringParam(page, "icon"))
				.put("layout", getStringParam(page, "layout"));
		
		// Access level 0 is the default and is not written.
		int accessLevel = getIntParam(page, "accessLevel");
		if (accessLevel != 0)
			jw.put("access", getIntParam(page, "accessLevel"));
		
		if (page.hasChildren()) {
			jw.beginArray("controls");
			Iterator<ConfigNode> controlsIter = page.getChildren().iterator();
			// a page has 8 cells; only enabled cells have a control node
			for (int i = 0; i < 8; i++) {
				if (getBooleanParam(page, "component" + i)) {
					writeControl(jw, controlsIter.next(), i);
				}
			}
			jw.endArray();
		}
		jw.endObject();
	}

	private void writeControl(JsonWriter jw, ConfigNode control, int id) throws ExportException {
		ControlType type = ControlType.fromName(control.getType());
		if (type == null) {
			throw new ExportException("Unknown control type: " + control.getType());
		}
		
		jw.beginObject(takePendingTag())
				.put("id", id)
				.put("name", getStringParam(control, "name"))
				.put("type", type.typeName);
		
		switch (type) {
		case BUTTON:
			// Each subtype writes its own fields. Every subtype except "scene" also writes the
			// node's single comm object as "value".
			String buttonSubtype = getStringParam(control, "subtype");
			jw.put("subtype", buttonSubtype);
			
			boolean withValueObj = true;
			if ("binary".equals(buttonSubtype)) {
				
				jw.put("function", getStringParam(control, "binaryAction"))
						.put("status", getStringParam(control, "status"));				
				jw.beginArray("enums");
				writeEnumValue(jw, control, "0", "attrib.parameter.id.texto.off", "attrib.parameter.id.icono.off");
				writeEnumValue(jw, control, "1", "attrib.parameter.id.texto.on", "attrib.parameter.id.icono.on");
				jw.endArray();
				
				writeOptionalText(jw, "text", control, "attrib.variable.value.texto");
				writeOptionalText(jw, "icon", control, "attrib.parameter.id.icono");
				
			} else if ("numeric".equals(buttonSubtype)
					|| "misc".equals(buttonSubtype)) {
				
				int dpt = getDptParam(control, "dpt");
				jw.put("dpt", dpt);
				
				String function = getStringParam(control, "valueAction");
				jw.put("function", function);				
				if ("fixed".equals(function)) {
					jw.put("value", formatParam(control, "value", dpt));
				} else {
					jw.beginArray("enums");
					writeEnumValue(jw, control, formatParam(control, "valueA", dpt), null, null);
					writeEnumValue(jw, control, formatParam(control, "valueB", dpt), null, null);
					jw.endArray();
				}
				
				String status = getStringParam(control, "status");
				// "value" is the default status and is left out.
				if (!"value".equals(status))
					jw.put("status", status);
				
				writeOptionalText(jw, "text", control, "attrib.variable.value.texto");
				writeOptionalText(jw, "icon", control, "attrib.parameter.id.icono");
				
				if ("numeric".equals(buttonSubtype))
					writeVariableParams(jw, control);
				
			} else if ("scene".equals(buttonSubtype)) {
				withValueObj = false;
				
				ConfigNode sceneNode = (ConfigNode) control.getParam("attrib.parameter.id.escena.asociada");
				if (sceneNode != null && !sceneNode.getType().equals("entityType.none"))
					jw.put("scene", sceneNode.getId() - 1);
				
				jw.put("canLearn", getBooleanParam(control, "memorize"));
				
				jw.put("sceneName", getBooleanParam(control, "showSceneName"));
				
				jw.put("icon", getStringParam(control, "attrib.parameter.id.icono"));
				
			} else if ("choice".equals(buttonSubtype)) {
				int dpt = getDptParam(control, "dpt");
				jw.put("dpt", dpt);
				
				writeEnums(jw, control, dpt);
				
				String status = getStringParam(control, "status");
				// For choice buttons, the status "option" is replaced by the chosen option type.
				if ("option".equals(status))
					status = getStringParam(control, "optionType");
				jw.put("status", status);
				
				writeOptionalText(jw, "text", control, "attrib.variable.value.texto");
				writeOptionalText(jw, "icon", control, "attrib.parameter.id.icono");
				
			} else {
				throw new ExportException("Unknown push button subtype: " + buttonSubtype);
			}
			
			if (withValueObj) {
				jw.beginObject("objs");
				writeCommObj(jw, "value", control);
				jw.endObject();
			}
			
			break;
		
		case INDICATOR:
			String indicatorSubtype = getStringParam(control, "subtype");
			jw.put("subtype", indicatorSubtype);
			
			if ("binary".equals(indicatorSubtype)) {
				jw.put("status", getStringParam(control, "status"));				
				jw.beginArray("enums");
				writeEnumValue(jw, control, "0", "attrib.parameter.id.texto.off", "attrib.parameter.id.icono.off");
				writeEnumValue(jw, control, "1", "attrib.parameter.id.texto.on", "attrib.parameter.id.icono.on");
				jw.endArray();
				
			} else {
				int dpt = getDptParam(control, "dpt");
				jw.put("dpt", dpt);
				
				if ("enum".equals(indicatorSubtype)) {
					jw.put("status", getStringParam(control, "status"));
					
					writeEnums(jw, control, dpt);
					
					// Cast straight to Boolean; the fallback object is written only when the flag
					// is true.
					if ((Boolean) control.getParam("fb_en")) {
						jw.beginObject("fallback");
						
						writeOptionalText(jw, "icon", control, "iconfb");
						writeOptionalText(jw, "text", control, "textfb");
						
						jw.endObject();
					}
					
				} else if ("numeric".equals(indicatorSubtype)
						|| "bar".equals(indicatorSubtype)) {
					
					writeVariableParams(jw, control);
					
					writeOptionalValue(jw, "overflowText", control, "attrib.parameter.id.texto.error.superior", "");
					writeOptionalValue(jw, "underflowText", control, "attrib.parameter.id.texto.error.inferior", "");
					
				} else if ("misc".equals(indicatorSubtype)) {
					// no additional parameters
					
				} else {
					throw new ExportException("Unknown indicator subtype: " + indicatorSubtype);
				}
			}
			jw.beginObject("objs");
			writeCommObj(jw, "value", control);
			jw.endObject();
			break;
				
		case REGULATION_BAR:
		case KEYPAD:
			writeValueControl(jw, control, true);
			break;
		
		case TEXT_KEYBOARD:
			writeValueControl(jw, control, false);
			break;
		
		case DIMMER:
			jw.beginObject("objs");
			writeCommObj(jw, "switch", control, "attrib.variable.value.conmutacion");
			writeOptionalCommObj(jw, "relDim", control, "lamp.obj.dim");
			writeOptionalCommObj(jw, "absDim", control, "lamp.obj.value");
			writeOptionalCommObj(jw, "status", control, "lamp.obj.switchStatus");
			writeOptionalCommObj(jw, "level", control, "lamp.obj.valueStatus");
			jw.endObject();
			break;
		
		case SHUTTER:
			jw.beginObject("objs");
			writeCommObj(jw, "move", control, "blind.obj.move");
			writeCommObj(jw, "step", control, "blind.obj.step");
			writeOptionalCommObj(jw, "position", control, "blind.obj.value");
			writeOptionalCommObj(jw, "openSt", control, "blind.obj.upStatus");
			writeOptionalCommObj(jw, "closedSt", control, "blind.obj.downStatus");
			writeOptionalCommObj(jw, "positionSt", control, "blind.obj.valueStatus");
			jw.endObject();
			break;
		
		case COLOR:
			jw.beginObject("objs");
			writeOptionalCommObj(jw, "r", control, "color.obj.rValue");
			writeOptionalCommObj(jw, "g", control, "color.obj.gValue");
			writeOptionalCommObj(jw, "b", control, "color.obj.bValue");
			writeOptionalCommObj(jw, "rgb", control, "color.obj.rgbValue");
			jw.endObject();
			break;
		
		case TEMPERATURE:
			jw.put("min", getDoubleParam(control, "attrib.parameter.id.limite.inferior"))
					.put("max", getDoubleParam(control, "attrib.parameter.id.limite.superior"))
					.put("initial", getDoubleParam(control, "initialValue"));
			
			jw.beginObject("objs");
			writeCommObj(jw, "value", control);
			jw.endObject();
			break;

		default:
			break;
		}
		
		jw.endObject();
	}

	/**
	 * numeric selects whether the range, decimals, units and overflow, underflow and error texts
	 * are written. The text keyboard passes false and gets only the dpt and its value object.
	 */
	private void writeValueControl(JsonWriter jw, ConfigNode control, boolean numeric) throws ExportException {
		jw.put("dpt", getDptParam(control, "dpt"));
		
		if (numeric) {
			writeVariableParams(jw, control);
			
			writeOptionalValue(jw, "overflowText", control, "attrib.parameter.id.texto.error.superior", "");
			writeOptionalValue(jw, "underflowText", control, "attrib.parameter.id.texto.error.inferior", "");
			
			writeOptionalValue(jw, "errorText", control, "errorText", "");
		}
		
		jw.beginObject("objs");
		writeCommObj(jw, "value", control);
		jw.endObject();
	}
	
	private void writeRoomThermostat(JsonWriter jw, ConfigNode roomThermostat) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(roomThermostat, "name"))
				.put("hystU", getDoubleParam(roomThermostat, "hystUpper"))
				.put("hystL", getDoubleParam(roomThermostat, "hystLower"));
		
		// The referenced input's "channel" is the same value written as "id" in the inputs array.
		// A reference of type "entityType.none" means no input.
		ConfigNode inputNode = (ConfigNode) roomThermostat.getParam("ntcChannel");
		if (inputNode != null && !"entityType.none".equals(inputNode.getType())) {
			jw.put("inputId", getIntParam(inputNode, "channel"));
		}
		
		jw.beginObject("objs");
		writeCommObj(jw, "on", roomThermostat, "general.roomThermostat.obj.activate");
		writeCommObj(jw, "setpoint", roomThermostat, "general.roomThermostat.obj.targetTemp");
		writeOptionalCommObj(jw, "extTemp", roomThermostat, "general.roomThermostat.obj.remoteTemp");
		writeOptionalCommObj(jw, "modeH", roomThermostat, "general.roomThermostat.obj.heatMode");
		writeOptionalCommObj(jw, "modeC", roomThermostat, "general.roomThermostat.obj.coolMode");
		writeOptionalCommObj(jw, "modeHC", roomThermostat, "general.roomThermostat.obj.hcMode");
		writeCommObj(jw, "outH", roomThermostat, "general.roomThermostat.obj.heat");
		writeCommObj(jw, "outC", roomThermostat, "general.roomThermostat.obj.cool");
		jw.endObject();

		jw.endObject();
	}
	
	/**
	 * Actor ids are assigned by position, starting at 0, and do not come from node ids.
	 */
	private void writeActorList(JsonWriter jw, ConfigNode parent) throws ExportException {
		if (!parent.hasChildren())
			return;
		
		jw.beginArray("actors");
		int id = 0;
		for (ConfigNode actor : parent.getChildren()) {
			writeActor(jw, actor, id++);
		}
		jw.endArray();
	}
	
	private void writeActor(JsonWriter jw, ConfigNode actor, int id) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("id", id)
				.put("name", getStringParam(actor, "name"))
				.put("dpt", getDptParam(actor, "dpt"))
				.put("save", !getBooleanParam(actor, "ignoreMemorize"));
		
		jw.beginObject("objs");
		writeCommObj(jw, "value", actor);
		jw.endObject();

		jw.endObject();
	}
	
	private void writeSceneDefs(JsonWriter jw, ConfigNode parent, boolean editable) throws ExportException {
		if (!parent.hasChildren())
			return;

		jw.beginArray("defs");
		for (ConfigNode scene : parent.getChildren()) {
			jw.beginObject(null)
					.put("id", scene.getId() - 1)
					.put("name", getStringParam(scene, "name"));
			
			ParameterScene sceneParam = (ParameterScene) scene.getParameter("definition");
			int n = sceneParam.getOptionCount();
			// Writes the group whose enabled state matches option 0 first, then the other group
			// only if some option differs. For flags [false, true, true], "unused" (option 0)
			// comes before "elems" (options 1 and 2). If all flags are equal, only one array is
			// written.
			if (n > 0) {
				boolean firstElem = sceneParam.isEnabledAt(0);
				writeSceneElems(jw, sceneParam, editable, firstElem);
				for (int i = 1; i < n; i++) {
					if (sceneParam.isEnabledAt(i) != firstElem) {
						writeSceneElems(jw, sceneParam, editable, !firstElem);
						break;
					}
				}
			}

			jw.endObject();
		}
		jw.endArray();
	}
	
	private void writeSceneElems(JsonWriter jw, ParameterScene sceneParam, boolean editable, boolean used) throws ExportException {
		jw.beginArray(used ? "elems" : "unused");
		int n =	sceneParam.getOptionCount();
		for (int i = 0; i < n; i++) {
			if (sceneParam.isEnabledAt(i) == used) {
				jw.beginObject(null).put("id", sceneParam.getSceneNumber(i));
				// Values are left out for editable scenes. Otherwise only editor types 1 and 8 to
				// 14 are supported, and any other type aborts the export.
				if (!editable) {
					int editorType = sceneParam.getEditorType(i);
					switch (editorType) {
					case 1:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
						jw.put("val", String.valueOf(sceneParam.getValueAt(i)));
						break;
					default:
						throw new ExportException("Unsupported editor type for scene: " + editorType);
					}
				}
				jw.endObject();
			}
		}
		jw.endArray();
	}
	
	private void writeTimers(JsonWriter jw, ConfigNode parent) throws ExportException {
		// The "timers" object is omitted when there are no channels.
		if (parent.hasChildren()) {
			jw.beginObject("timers");
			jw.beginArray("channels");
			for (ConfigNode timerChannelNode : parent.getChildren()) {
				writeTimerChannel(jw, timerChannelNode);
			}
			jw.endArray();
			jw.endObject();
		}
	}

	private void writeTimerChannel(JsonWriter jw, ConfigNode timerChannel) throws ExportException {
		String mode = getStringParam(timerChannel, "mode");
		
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(timerChannel, "name"))
				.put("type", mode);
		if ("commObj".equals(mode)) {
			int dpt = getDptParam(timerChannel, "dpt");
			jw.put("dpt", dpt);
			
			// Named actions write enums. Otherwise only a dpt other than 1 gets range and unit
			// params, and dpt 1 without named actions gets neither.
			boolean namedActions = (Boolean) timerChannel.getParam("namedActions");
			if (namedActions)
				writeEnums(jw, timerChannel, dpt);
			else if (dpt != 1)
				writeVariableParams(jw, timerChannel);
		}
		jw.beginObject("objs");
		// All three candidates use the "value" key. A channel should carry at most one of them, or
		// the key is written more than once.
		writeOptionalCommObj(jw, "value", timerChannel, "attrib.object.id.accionamiento");
		writeOptionalCommObj(jw, "value", timerChannel, "attrib.object.id.envio.valor.byte");
		writeOptionalCommObj(jw, "value", timerChannel, "attrib.object.id.envio.valor.bytes");
		writeOptionalCommObj(jw, "en", timerChannel, "attrib.object.id.habilitar.canal");
		jw.endObject();

		jw.endObject();
	}
	
	private void writeAlarms(JsonWriter jw, ConfigNode parent) throws ExportException {
		if (parent.hasChildren()) {
			jw.beginArray("alarms");
			for (ConfigNode alarmNode : parent.getChildren()) {
				writeAlarm(jw, alarmNode);
			}
			jw.endArray();
		}
	}

	private void writeAlarm(JsonWriter jw, ConfigNode alarm) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(alarm, "name"))
				.put("text", getStringParam(alarm, "text"))
				.put("sound", getBooleanParam(alarm, "sound"))
				.put("trigger", getStringParam(alarm, "polarity"))
				.put("manualAck", getBooleanParam(alarm, "manualAck"));
		
		writeOptionalValue(jw, "extAck", alarm, "externalAck", "none");
		
		writeOptionalValue(jw, "ackOut", alarm, "sendOnAck", "none");
		
		jw.beginObject("objs");
		writeCommObj(jw, "trigger", alarm, "alarm.obj.trigger");
		writeOptionalCommObj(jw, "ack", alarm, "alarm.obj.externalAck");
		writeOptionalCommObj(jw, "ackOut", alarm, "alarm.obj.ackOut");
		jw.endObject();

		jw.endObject();
	}
	
	private void writePsim(JsonWriter jw, ConfigNode parent) throws ExportException {
		ConfigNode psimObjsSec = parent.getSections().get("sectionId.psimObjs");
		
		// "psim" is written if there are actors or section objects, and each part appears only
		// when present.
		if (psimObjsSec.hasChildren() || parent.hasObjs()) {
			jw.beginObject("psim");
			
			if (psimObjsSec.hasChildren()) {
				jw.beginArray("actors");
				for (ConfigNode psimObjNode : psimObjsSec.getChildren()) {
					writePsimObj(jw, psimObjNode);
				}
				jw.endArray();
			}
			
			if (parent.hasObjs()) {
				jw.beginObject("objs");
				writeOptionalCommObj(jw, "activate", parent, "psim.obj.activate");
				writeOptionalCommObj(jw, "runningD", parent, "psim.obj.dayRunning");
				writeOptionalCommObj(jw, "runningN", parent, "psim.obj.nightRunning");
				jw.endObject();
			}
			
			jw.endObject();
		}
	}
	
	private void writePsimObj(JsonWriter jw, ConfigNode psimObj) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(psimObj, "name"))
				.put("size", getStringParam(psimObj, "size"))
				.put("sched", getStringParam(psimObj, "psimObj.schedule"));

		jw.beginObject("objs");
		writeCommObj(jw, "value", psimObj);
		jw.endObject();

		jw.endObject();
	}
	
	private void writeLogic(JsonWriter jw, ConfigNode parent) throws ExportException {		
		jw.beginObject("logic");
		
		ConfigNode logicChildOrZero;		
		Map<String, ConfigNode> sections = parent.getSections();
		
		logicChildOrZero = sections.get("sectionId.logicGates");
		if (logicChildOrZero.hasChildren()) {
			jw.beginArray("gates");
			for (ConfigNode gateNode : logicChildOrZero.getChildren()) {
				writeLogicGate(jw, gateNode);
			}
			jw.endArray();
		}
		
		logicChildOrZero = sections.get("sectionId.multiplexers");
		if (logicChildOrZero.hasChildren()) {
			jw.beginArray("muxes");
			for (ConfigNode muxNode : logicChildOrZero.getChildren()) {
				writeMultiplexer(jw, muxNode);
			}
			jw.endArray();
		}
		
		logicChildOrZero = sections.get("sectionId.delayers");
		if (logicChildOrZero.hasChildren()) {
			jw.beginArray("delayers");
			for (ConfigNode delayerNode : logicChildOrZero.getChildren()) {
				writeDelayer(jw, delayerNode);
			}
			jw.endArray();
		}
		
		logicChildOrZero = sections.get("sectionId.comparators");
		if (logicChildOrZero.hasChildren()) {
			jw.beginArray("comparators");
			for (ConfigNode comparatorNode : logicChildOrZero.getChildren()) {
				writeComparator(jw, comparatorNode);
			}
			jw.endArray();
		}
		
		logicChildOrZero = sections.get("sectionId.converters");
		if (logicChildOrZero.hasChildren()) {
			jw.beginArray("converters");
			for (ConfigNode converterNode : logicChildOrZero.getChildren()) {
				writeConverter(jw, converterNode);
			}
			jw.endArray();
		}
		
		logicChildOrZero = sections.get("sectionId.arithmeticFuncs");
		if (logicChildOrZero.hasChildren()) {
			jw.beginArray("arithmetic");
			for (ConfigNode arthmeticFuncNode : logicChildOrZero.getChildren()) {
				writeArithmeticFunc(jw, arthmeticFuncNode);
			}
			jw.endArray();
		}
		
		jw.endObject();
	}
	
	private void writeLogicGate(JsonWriter jw, ConfigNode gate) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(gate, "name"))
				.put("op", getStringParam(gate, "op"));
		
		writeTriggers(jw, gate, getIntParam(gate, "inputs"));
		
		if (getBooleanParam(gate, "sendOnInput"))
			jw.put("sendOnInput", true);

		writeOptionalValue(jw, "filter", gate, "filter", "none");
		
		writeLock(jw, gate);
		
		jw.beginObject("objs");
		writeLogicFunctionObjs(jw, gate, true, false);
		jw.endObject();
		
		jw.endObject();
	}
	
	private void writeMultiplexer(JsonWriter jw, ConfigNode mux) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(mux, "name"))
				.put("op", getStringParam(mux, "op"))
				.put("dpt", getDptParam(mux, "dpt"));

		if (getBooleanParam(mux, "sendOnControl"))
			jw.put("sendOnCtrl", true);

		writeLock(jw, mux);
		
		jw.beginObject("objs");
		
		// Multiplexers take lists of both inputs and outputs and add a list of control objects.
		writeLogicFunctionObjs(jw, mux, true, true);
		
		writeCommObjList(jw, "ctrl", mux, "mux.obj.control");
		
		jw.endObject();

		jw.endObject();
	}
	
	private void writeDelayer(JsonWriter jw, ConfigNode delayer) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(delayer, "name"))
				.put("dpt", getDptParam(delayer, "dpt"))
				.put("delayBase", getIntParam(delayer, "base"))
				.put("delayFactor", getIntParam(delayer, "factor"));

		// Compared against the stored param object, so only the String "cancel" sets the flag.
		if ("cancel".equals(delayer.getParam("newEvent")))
			jw.put("cancelOnNext", true);

		writeLock(jw, delayer);
		
		jw.beginObject("objs");
		writeLogicFunctionObjs(jw, delayer, false, false);
		jw.endObject();

		jw.endObject();
	}
	
	private void writeComparator(JsonWriter jw, ConfigNode cmp) throws ExportException {
		int dpt = getDptParam(cmp, "dpt");
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(cmp, "name"))
				.put("op", getStringParam(cmp, "op")) 
				.put("dpt", dpt);
		
		boolean singleInput;
		// "1o1c" means one object input against the constant valueB, so no trigger mask is
		// written. Any other value uses two inputs with an optional trigger mask.
		if (singleInput = "1o1c".equals(getStringParam(cmp, "objs")))
			jw.put("valueB", formatParam(cmp, "valueB", dpt));
		else
			writeTriggers(jw, cmp, 2);
		
		if (getBooleanParam(cmp, "sendOnInput"))
			jw.put("sendOnInput", true);

		writeOptionalDouble(jw, "hyst", cmp, "hysteresis");
		writeOptionalDouble(jw, "thresh", cmp, "threshold");

		writeOptionalValue(jw, "yes", cmp, "actionTrue", "none");
		writeOptionalValue(jw, "no", cmp, "actionFalse", "none");

		writeLock(jw, cmp);
		
		jw.beginObject("objs");
		writeLogicFunctionObjs(jw, cmp, "comparator.obj.input", true, false);
		jw.endObject();

		jw.endObject();
	}

	private void writeConverter(JsonWriter jw, ConfigNode converter) throws ExportException {
		int dpt = getDptParam(converter, "dpt");
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(converter, "name"))
				.put("dpt", dpt);
		
		if ("numeric".equals(converter.getParam("type"))) {
			int fromDpt = getDptParam(converter, "fromDpt");
			jw.put("fromDpt", fromDpt);
			
		} else {
			jw.put("value0", formatParam(converter, "value0", dpt));
			jw.put("value1", formatParam(converter, "value1", dpt));
		}

		writeLock(jw, converter);
		
		jw.beginObject("objs");
		writeLogicFunctionObjs(jw, converter, false, false);
		jw.endObject();

		jw.endObject();
	}
	
	private void writeArithmeticFunc(JsonWriter jw, ConfigNode func) throws ExportException {
		int dpt = getDptParam(func, "dpt");	
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(func, "name"))
				.put("op", getStringParam(func, "op"))
				.put("dpt", dpt);
		
		boolean singleValue;
		// Same "1o1c" rule as the comparator: a constant valueB replaces the second input.
		if (singleValue = "1o1c".equals(getStringParam(func, "objs")))
			jw.put("valueB", formatParam(func, "valueB", dpt));
		else
			writeTriggers(jw, func, 2);
		
		if (getBooleanParam(func, "sendOnInput"))
			jw.put("sendOnInput", true);

		writeLock(jw, func);

		jw.beginObject("objs");
		writeLogicFunctionObjs(jw, func, "arithmetic.obj.input", true, false);
		jw.endObject();

		jw.endObject();
	}
	
	/**
	 * Writes nothing unless there are at least two inputs and selective triggering is on. The
	 * param is cast straight to Boolean.
	 */
	private static void writeTriggers(JsonWriter jw, ConfigNode control, int triggers) {
		if (triggers <= 1 || !(Boolean) control.getParam("selectiveTrigger"))
			return;
		
		String trigMask = "";
		for (int i = 1; i <= triggers; i++) {
			boolean trig = "1".equals(control.getParam("trigger" + i));
			// Each trigger is prepended, so trigger1 ends up as the rightmost character. With
			// triggers=3 and trigger1="1", trigger2="1", trigger3="0", the mask is "011". Only the
			// string "1" counts as set.
			trigMask = (trig ? "1" : "0") + trigMask;
		}
		jw.put("triggers", trigMask);
	}
	
	/**
	 * Lock fields are written only when a lock object is enabled.
	 */
	private void writeLock(JsonWriter jw, ConfigNode function) throws ExportException {
		if (getBooleanParam(function, "lockObj")) {
			jw.put("lockVal", getStringParam(function, "lockValue"));
			jw.put("sendOnUnlock", getBooleanParam(function, "sendOnUnlock"));
		}
	}

	private void writeLogicFunctionObjs(JsonWriter jw, ConfigNode function, boolean multiInput, boolean multiOutput)
			throws ExportException {
		writeLogicFunctionObjs(jw, function, "logicFunction.obj.input", multiInput, multiOutput);
	}
	
	/**
	 * Inputs and outputs are written as arrays when multi is set and as a single required object
	 * otherwise. The lock object is always optional.
	 */
	private void writeLogicFunctionObjs(JsonWriter jw, ConfigNode function, String inputParam, boolean multiInput, boolean multiOutput)
			throws ExportException {
		if (multiInput)
			writeCommObjList(jw, "input", function, inputParam);
		else
			writeCommObj(jw, "input", function, inputParam);
		
		if (multiOutput)
			writeCommObjList(jw, "output", function, "logicFunction.obj.output");
		else
			writeCommObj(jw, "output", function, "logicFunction.obj.output");
		
		writeOptionalCommObj(jw, "lock", function, "logicFunction.obj.lock");
	}
	
	private void writeEmail(JsonWriter jw, ConfigNode emailSectionNode) throws ExportException {
		jw.beginObject("email");
		
		jw.beginObject("smtp").put("server", getStringParam(emailSectionNode, "smtpHost"))
				.put("port", getIntParam(emailSectionNode, "smtpPort"))
				.put("encryption", getStringParam(emailSectionNode, "smtpEncryption"));
		
		// User and password are written only when authentication is on.
		boolean auth = getBooleanParam(emailSectionNode, "smtpAuth");
		jw.put("auth", auth);
		if (auth) {
			jw.put("user", getStringParam(emailSectionNode, "smtpUsername"));
			jw.put("pass", getStringParam(emailSectionNode, "smtpPassword"));	
		}
		jw.endObject();
		
		jw.put("from", getStringParam(emailSectionNode, "emailFrom"));
		
		/* only one recipient is stored */
		jw.beginArray("to").values(new String[] { getStringParam(emailSectionNode, "emailTo") }).endArray();
		
		ConfigNode childNodesOrZero = emailSectionNode.getSections().get("sectionId.emailNotifications");
		if (childNodesOrZero.hasChildren()) {
			jw.beginArray("notifications");
			for (ConfigNode notification : childNodesOrZero.getChildren()) {
				writeNotification(jw, notification);
			}
			jw.endArray();
		}
		
		jw.endObject();
	}
	
	private void writeGsm(JsonWriter jw, ConfigNode gsmSectionNode) throws ExportException {
		Map<String, ConfigNode> childSections = gsmSectionNode.getSections();
		ConfigNode actionsNode = childSections.get("sectionId.gsmActions");
		ConfigNode notificationsNode = childSections.get("sectionId.gsmNotifications");
		
		jw.beginObject("gsm")
				.put("enabled", getBooleanParam(gsmSectionNode, "enabled"))
				.put("countryCode", getStringParam(gsmSectionNode, "countryCode"))
				.put("trunkPrefix", getStringParam(gsmSectionNode, "trunkPrefix"));
		
		// "callAction" is written only when at least one action exists, and a reference of type
		// "entityType.none" is skipped.
		if (actionsNode.hasChildren()) {
			ConfigNode actionNode = (ConfigNode) actionsNode.getParam("callAction");
			if (actionNode != null && !actionNode.getType().equals("entityType.none"))
				jw.put("callAction", actionNode.getId());
			jw.beginArray("actions");
			for (ConfigNode action : actionsNode.getChildren()) {
				writeGsmAction(jw, action);
			}
			jw.endArray();
		}
		if (notificationsNode.hasChildren()) {
			jw.beginArray("notifications");
			for (ConfigNode notification : notificationsNode.getChildren()) {
				writeNotification(jw, notification);
			}
			jw.endArray();
		}
		
		jw.endObject();
	}
	
	private void writeGsmAction(JsonWriter jw, ConfigNode node) throws ExportException {
		int dpt = getDptParam(node, "dpt");
		
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(node, "name"))
				.put("dpt", dpt)
				.put("defval", formatParam(node, "defaultValue", dpt));

		jw.beginObject("objs");
		writeCommObj(jw, "value", node);
		jw.endObject();

		jw.endObject();
	}

	private void writeNotification(JsonWriter jw, ConfigNode node) throws ExportException {
		jw.beginObject(takePendingTag())
				.put("name", getStringParam(node, "name"))
				.put("dpt", getDptParam(node, "dpt"))
				.put("cond", getStringParam(node, "trigger"))
				.put("text", getStringParam(node, "text"));
		
		// Only the subject is escaped; "text" is written as stored.
		String subject = (String) node.getParam("subj");
		if (subject != null)
			jw.put("subj", Escaper.escape(subject));
		
		jw.beginObject("objs");
		writeCommObj(jw, "value", node);
		jw.endObject();

		jw.endObject();
	}

	private void writeDoorPhone(JsonWriter jw, ConfigNode doorPhoneNode) throws ExportException {
		String type = (String) doorPhoneNode.getParam("type");
		// Without a door phone type, nothing is written for this section.
		if (type == null)
			return;
		jw.beginObject("doorPhone")
				.put("type", type)
				.put("restrictVideo", getBooleanParam(doorPhoneNode, "videoOnCallsOnly"));
		
		if (doorPhoneNode.getChildNodeCount() > 0) {
			jw.beginArray("doorStations");
			for (ConfigNode station : doorPhoneNode.getChildren()) {
				
				// Comm objects appear among the children, so they are skipped here and written
				// only through the doorbell block below.
				if (station instanceof CommObject)
					continue;
				boolean is2nHelios = "2n-helios-ip-pro".equals(type);
				
				jw.beginObject(null)
						.put("name", getStringParam(station, "name"))
						.put("callerId", getStringParam(station, "sipUser"));
				
				writeOptionalText(jw, "type", station, "stationType");
				writeOptionalText(jw, "behnkeSeries", station, "behnkeSeries");
				
				if (is2nHelios)
					jw.put("heliosPro", getBooleanParam(station, "heliosPro"));
				
				// A camera reference wins over any video settings. Helios stations without a
				// camera fall back to "streamTypeHelios" when it is visible and set, and to
				// "http-mjpeg" otherwise.
				ConfigNode cameraNode = (ConfigNode) station.getParam("cameraRef");
				if (cameraNode != null && !"entityType.none".equals(cameraNode.getType())) {
					jw.put("camera", cameraNode.getId() - 1);
					
				} else if (is2nHelios) {
					final String DEF_VIDEO_FOR_NONE_CAMERA = "http-mjpeg";
					AbstractParameter ed = station.getParameter("streamTypeHelios");
					Object videoType;
					if (ed != null && ed.isVisible() && (videoType = station.getParam("streamTypeHelios")) != null)
						jw.put("video", videoType.toString());
					else
						jw.put("video", DEF_VIDEO_FOR_NONE_CAMERA);
					
				} else {
					writeOptionalText(jw, "path", station, "videoPath");
					writeOptionalText(jw, "video", station, "streamType");
				}
				
				writeOptionalText(jw, "actions", station, "doorActions");
				writeOptionalText(jw, "button2", station, "extraButton");
				writeOptionalText(jw,"action1", station, "action1Path");
				writeOptionalText(jw,"action2", station, "action2Path");
				writeOptionalText(jw,"dtmf1", station, "action1Dtmf");
				writeOptionalText(jw,"dtmf2", station, "action2Dtmf");
				
				String ipAddrParam;
				// Cast straight to Boolean. When true, the camera's own address is written as "ip"
				// in place of the station address.
				if ((Boolean) station.getParam("hasSeparateCamIp"))
					ipAddrParam = "camIpAddress";
				else
					ipAddrParam = "ipAddress";
				writeOptionalText(jw, "ip", station, ipAddrParam);
				writeOptionalText(jw, "user", station, "username");
				writeOptionalText(jw, "pass", station, "password");

				// Both parameters write "httpPort". A station should expose at most one of them as
				// visible, or the key repeats.
				writeOptionalInt(jw, "httpPort", station, "httpPort");
				writeOptionalInt(jw, "httpPort", station, "tcsHttpPort");
				writeOptionalInt(jw, "rtspPort", station, "rtspPort");
				
				if ((Boolean) station.getParam("doorPhoneEvents")) {
					jw.beginObject("objs");
					writeCommObj(jw, "incoming", station, "doorPhone.obj.incoming");
					writeCommObj(jw, "inprogress", station, "doorPhone.obj.inprogress");
					writeOptionalCommObj(jw, "door1", station, "doorPhone.obj.door1");
					writeOptionalCommObj(jw, "door2", station, "doorPhone.obj.door2");
					writeOptionalCommObj(jw, "openDoor1", station, "doorPhone.obj.openDoor1");
					writeOptionalCommObj(jw, "openDoor2", station, "doorPhone.obj.openDoor2");
					jw.endObject();
				}

				jw.endObject();
			}
			jw.endArray();
		}
		
		if (getBooleanParam(doorPhoneNode, "doorBell")) {
			jw.beginObject("objs");
			writeCommObj(jw, "doorbell", doorPhoneNode, "general.obj.doorBell");
			jw.endObject();
		}
		
		jw.endObject();
	}
	
	private void writeTelephony(JsonWriter jw, ConfigNode telephonyNode) throws ExportException {
		if (telephonyNode == null)
			return;
		
		String sipUsername = (String) telephonyNode.getParam("sipUser");
		// Skipped only when there is no SIP user and no contacts. Otherwise "phonebook" is
		// written, even if it is empty.
		if (FormatUtil.isEmpty(sipUsername) && telephonyNode.getChildCount() <= 0)
			return;
		
		jw.beginObject("telephony")
				.put("sipUser", sipUsername)
				.beginArray("phonebook");
		
		for (ConfigNode contact : telephonyNode.getChildren()) {
			jw.beginObject(null)
					.put("name", getStringParam(contact, "name"))
					.put("callerId", getStringParam(contact, "callerId"))
					.put("addr", getStringParam(contact, "sipAddress"))
					.endObject();
		}
		jw.endArray();
		
		jw.endObject();
	}
	
	private void writeCameras(JsonWriter jw, ConfigNode camerasNode) throws ExportException {
		if (!camerasNode.hasChildren())
			return;
		
		jw.beginArray("cameras");
		for (ConfigNode camera : camerasNode.getChildren()) {
			jw.beginObject(null)
					.put("name", getStringParam(camera, "name"))
					.put("video", getStringParam(camera, "model-generic"))
					.put("path", getStringParam(camera, "path"))
					.put("ip", getStringParam(camera, "ipAddress"))
					.put("user", getStringParam(camera, "username"))
					.put("pass", getStringParam(camera, "password"));
			
			// Only the port matching the selected protocol is considered.
			if ((Boolean) camera.getParam("httpProtocol"))
				writeOptionalInt(jw, "httpPort", camera, "httpPort");
			else
				writeOptionalInt(jw, "rtspPort", camera, "rtspPort");
			
			jw.endObject();
		}
		jw.endArray();
	}
	
	/**
	 * Takes the node's only comm object. Zero or several objects both throw, so this form fits
	 * only nodes with exactly one object.
	 */
	private void writeCommObj(JsonWriter jw, String fieldName, ConfigNode control) throws ExportException {
		Map<String, CommObject> objs = control.getCommObjects();
		int n = objs.size();
		if (n != 1)
			throw new ExportException("Expected one single comm object node, but found " + n);
		writeCommObjEntry(jw, fieldName, objs.values().iterator().next());
	}

	/**
	 * Unlike writeOptionalCommObj, a missing object aborts the export.
	 */
	private void writeCommObj(JsonWriter jw, String fieldName, ConfigNode control, String paramName) throws ExportException {
		CommObject obj = control.getCommObj(paramName);
		if (obj == null)
			throw new ExportException("Comm object not found: " + paramName);
		writeCommObjEntry(jw, fieldName, obj);
	}
	
	private void writeOptionalCommObj(JsonWriter jw, String fieldName, ConfigNode control, String paramName) {
		CommObject obj = control.getCommObj(paramName);
		writeCommObjEntry(jw, fieldName, obj);
	}
	
	/**
	 * The array is always opened, so an empty list still writes "[]".
	 */
	private void writeCommObjList(JsonWriter jw, String fieldName, ConfigNode control, String paramName) {
		jw.beginArray(fieldName);
		for (CommObject obj : control.getCommObjs(paramName)) {
			writeCommObjEntry(jw, null, obj);
		}
		jw.endArray();
	}

	/**
	 * A null object writes nothing, which is what makes writeOptionalCommObj optional. Addresses
	 * are joined with ';', and individual ones get an 'i' prefix. An individual A followed by a
	 * group B gives "iA;B".
	 */
	private void writeCommObjEntry(JsonWriter jw, String fieldName, CommObject obj) {
		if (obj != null) {
			jw.beginObject(fieldName)
					.put("size", obj.getFormat().getSize())
					.put("flags", obj.getFlags());
			if (obj.hasAddresses()) {
				StringBuilder str = new StringBuilder();
				String sep = "";
				for (DeviceNode addr : obj.getAddresses()) {
					str.append(sep);
					sep = ";";
					if (addr.isIndividual())
						str.append('i');
					str.append(addr.getAddress());
				}
				jw.put("addr", str.toString());
			}
			jw.endObject();
		}
	}
	
	private void writeVariableParams(JsonWriter jw, ConfigNode variableNode) throws ExportException {
		writeOptionalInt(jw, "decimalPlaces", variableNode, "attrib.variable.id.decimales");
		writeOptionalValue(jw, "units", variableNode, "attrib.variable.id.unidad", "");
		writeOptionalDouble(jw, "min", variableNode, "attrib.parameter.id.limite.inferior");
		writeOptionalDouble(jw, "max", variableNode, "attrib.parameter.id.limite.superior");
	}
	
	/**
	 * dpt 1 always writes the two fixed entries "0" and "1". Any other dpt writes value1 to
	 * valueN, with N taken from "options", and N=0 gives an empty array.
	 */
	private void writeEnums(JsonWriter jw, ConfigNode node, int dpt) throws ExportException {
		jw.beginArray("enums");
		if (dpt == 1) {
			writeEnumValue(jw, node, "0", "textOff", "iconOff");
			writeEnumValue(jw, node, "1", "textOn", "iconOn");
		} else {
			int n = getIntParam(node, "options");
			for (int i = 1; i <= n; i++) {
				writeEnumValue(jw, node, formatParam(node, "value" + i, dpt), "text" + i, "icon" + i);
			}
		}
		jw.endArray();
	}

	private void writeEnumValue(JsonWriter jw, ConfigNode control, String value, String textParam, String iconParam) {
		jw.beginObject(null);
		jw.put("value", value);
		if (iconParam != null)
			writeOptionalText(jw, "icon", control, iconParam);
		if (textParam != null)
			writeOptionalText(jw, "text", control, textParam);
		jw.endObject();
	}
	
	private void writeBackground(JsonWriter jw, Background bg) {
		if (bg == null)
			return;
		
		// The name written is the one the resolver returns for the stored image. A null background
		// writes nothing.
		String fileName = resolver.store(bg);
		jw.beginObject("background")
				.put("name", fileName)
				.put("w", bg.getImage().getWidth())
				.put("h", bg.getImage().getHeight())
				.endObject();
	}
	
	/**
	 * Hidden, absent and null-valued parameters are all skipped. A value that is present but not
	 * numeric still throws.
	 */
	private void writeOptionalInt(JsonWriter jw, String fieldName, ConfigNode controlNode, String paramName)
			throws ExportException {
		final AbstractParameter ed = controlNode.getParameter(paramName);
		if (ed == null || !ed.isVisible()) {
			// do not export hidden parameters
			return;
		}
		if (controlNode.getParam(paramName) != null)
			jw.put(fieldName, getIntParam(controlNode, paramName));
	}
	
	private void writeOptionalDouble(JsonWriter jw, String fieldName, ConfigNode controlNode, String paramName)
			throws ExportException {
		final AbstractParameter ed = controlNode.getParameter(paramName);
		if (ed == null || !ed.isVisible()) {
			// do not export hidden parameters
			return;
		}
		if (controlNode.getParam(paramName) != null)
			jw.put(fieldName, getDoubleParam(controlNode, paramName));
	}
	
	private void writeOptionalText(JsonWriter jw, String fieldName, ConfigNode controlNode, String paramName) {
		writeOptionalValue(jw, fieldName, controlNode, paramName, null);
	}
	
	/**
	 * Hidden or absent parameters are skipped, and so are values equal to defaultValue. For action
	 * params that means "none" produces no field. The comparison uses the stored object's equals,
	 * so only a String equal to the default is suppressed. A null default lets every non-null
	 * value through.
	 */
	private static void writeOptionalValue(JsonWriter jw, String fieldName, ConfigNode controlNode, String paramName,
			String defaultValue) {
		final AbstractParameter parameter = controlNode.getParameter(paramName);
		if (parameter == null || !parameter.isVisible()) {
			// do not export hidden parameters
			return;
		}
		Object value = controlNode.getParam(paramName);
		
		if (value != null && !value.equals(defaultValue))
			jw.put(fieldName, value.toString());
	}
	
	private static boolean getBooleanParam(ConfigNode controlNode, String paramName) throws ExportException {
		Object value = controlNode.getParam(paramName);
		if (value == null)
			throw new ExportException("Null value for node parameter " + paramName);
		if (value instanceof Boolean)
			return (Boolean) value;
		else
			throw new ExportException("Can't convert value (" + paramName + "): " + value);
	}
	
	/**
	 * Accepts any Number, truncated by intValue(), or a numeric String. A non-numeric String
	 * throws NumberFormatException rather than ExportException, and the public writers wrap it in
	 * an IOException.
	 */
	private static int getIntParam(ConfigNode controlNode, String paramName) throws ExportException {
		Object value = controlNode.getParam(paramName);
		if (value == null)
			throw new ExportException("Null value for node parameter " + paramName);
		if (value instanceof Number)
			return ((Number) value).intValue();
		else if (value instanceof String)
			return Integer.parseInt((String) value);
		else
			throw new ExportException("Can't convert value (" + paramName + "): " + value);
	}
	
	private static double getDoubleParam(ConfigNode controlNode, String paramName) throws ExportException {
		Object value = controlNode.getParam(paramName);
		if (value == null)
			throw new ExportException("Null value for node parameter " + paramName);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		else if (value instanceof String)
			return Double.parseDouble((String) value);
		else
			throw new ExportException("Can't convert value (" + paramName + "): " + value);
	}
	
	private static String getStringParam(ConfigNode controlNode, String paramName) throws ExportException {
		Object value = controlNode.getParam(paramName);
		if (value == null)
			throw new ExportException("Null value for node parameter " + paramName);
		return value.toString();
	}

	/**
	 * The string is looked up in DptTypes.dptCodes. A string with no entry gives null, and
	 * unboxing it fails with a NullPointerException rather than an ExportException.
	 */
	private int getDptParam(ConfigNode controlNode, String paramName) throws ExportException {
		String paramVal = getStringParam(controlNode, paramName);
		return DptTypes.dptCodes.get(paramVal);
	}

	/**
	 * dpt 10 goes through the time formatter and dpt 11 through the date formatter. Every other
	 * dpt is written as the param's string form and throws on null.
	 */
	private String formatParam(ConfigNode controlNode, String paramName, int dpt) throws ExportException {
		switch (dpt) {
		case 10:
			return Formatters.timeFormat.format(controlNode.getParam(paramName));
		case 11:
			return Formatters.dateFormat.format(controlNode.getParam(paramName));
		default:
			return getStringParam(controlNode, paramName);
		}
	}
}

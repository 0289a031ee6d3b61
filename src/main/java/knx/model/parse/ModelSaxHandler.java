/*
 * Builds the model's in-memory form as a SAX parser walks the model XML, writing parameter types
 * and sections straight into the ModelLoader it was given. The current section, parameter and
 * option fields are set in startElement and cleared in endElement, so each nested element attaches
 * to the element that encloses it. Insertable declarations are held back until the closing model
 * element, when every section exists, and are then used to link each declaring section to the
 * section its type names. Warnings, errors and fatal errors are all rethrown, so any of them ends
 * the parse.
 */
package knx.model.parse;

import settings.AppConfig;

import app.configtree.BitSizeValue;

import expression.ConstExpr;
import expression.ExpressionParser;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

final class ModelSaxHandler extends DefaultHandler {
	// section -> insertable declaration, resolved when the model element ends
	private final Map pendingInsertables = new LinkedHashMap();
	private final ExpressionParser conditionParser = new ExpressionParser();
	
	private String currentPackage;
	private Section currentSection;
	private ParameterDef currentParameter;
	private SectionOption currentOption;
	/**
	 * Numbers the objects of the current section to give each its index; it is reset together with
	 * the anonymous parameter counter whenever a section starts.
	 */
	private int objectCount;
	private int anonymousParamCount;
	private ModelLoader model;
	
	ModelSaxHandler(ModelLoader model) {
		this.model = model;
	}
	
	public final void startElement(String uri, String localName, String qName, Attributes v) 
		throws SAXException {
		// The package prefixes every later parameter-type class name until another parameter-types
		// element replaces it, so package "a.b" with class "Text" registers "a.b.Text"; without a
		// package attribute, class names are used as given.
		if (qName.equals("parameter-types")) {
			this.currentPackage = v.getValue("package");
		}
		if (qName.equals("parameter-type")) {
			String cls = v.getValue("class");
			if (this.currentPackage != null) cls = this.currentPackage + '.' + cls;
			model.paramTypes.register(v.getValue("name"), cls);
		}
		else if (qName.equals("section")) {
			objectCount = anonymousParamCount = 0;
			currentSection = new Section(v.getValue("type"), model);
			currentSection.setId(v.getValue("id"));
			currentSection.setInsertable(Boolean.parseBoolean(v.getValue("insertable")));
			this.model.sections.put(currentSection.getType(), currentSection);
		}
		else if (qName.equals("section-ref")) {
			String value;
			// Only "@global:" conditions are checked here, and 8 is the length of that prefix:
			// if="@global:expert" drops the ref unless AppConfig has the property "expert". Any
			// other if value is ignored and the ref is kept.
			if ((value = v.getValue("if")) != null && value.startsWith("@global:") &&
					!AppConfig.hasProperty(value.substring(8))) return;
			currentSection.addSectionRef(v.getValue("type"));
		}
		else if ("insertable".equals(qName)) {
			PendingInsertable data = new PendingInsertable();
			data.type = v.getValue("type");
			data.condition = conditionParser.parse(v.getValue("if"));
			// Keyed by the enclosing section, so this element must appear inside a section.
			this.pendingInsertables.put(currentSection, data);
		}
		else if (qName.equals("parameter")) {
			String type = v.getValue("type");
			// An unknown type fails the parse at once, so parameter types must be declared before
			// any section that uses them.
			if (!model.paramTypes.isRegistered(type))
				throw new SAXException("Invalid parameter type " + type);
			String paramId = v.getValue("id");
			// A parameter without an id gets "$0$", "$1$" and so on, counted per section; the
			// generated flag lets getLabel hide these ids.
			currentParameter = this.currentSection.addParameter(paramId != null ? paramId : "$" + (this.anonymousParamCount++) + "$");
			currentParameter.setGenerated(paramId == null);
			currentParameter.setType(type);
			currentParameter.setText(v.getValue("text"));
			currentParameter.setInfo(v.getValue("info"));
			currentParameter.setReadonly(conditionParser.parse(v.getValue("readonly")));
			// A missing bound stays null, while a non-numeric one throws NumberFormatException,
			// which ends the parse.
			currentParameter.setMin(parseDoubleAttribute(v, "min"));
			currentParameter.setMax(parseDoubleAttribute(v, "max"));
			currentParameter.setOptional(Boolean.parseBoolean(v.getValue("optional")));
			currentParameter.setFixedScale(Boolean.parseBoolean(v.getValue("fixedScale")));
			currentParameter.setValue(conditionParser.parse(v.getValue("value")));
			currentParameter.setCondition(conditionParser.parse(v.getValue("if")));
			currentParameter.setTrigger(v.getValue("trigger"));
			currentParameter.setFilter(v.getValue("filter"));
			currentParameter.setDefaultImage(v.getValue("defaultImage"));
			currentParameter.setIconSet(v.getValue("iconset"));
			currentParameter.setOptions(conditionParser.parse(v.getValue("options")));
			currentParameter.setFormat(v.getValue("format"));
		}
		else if (qName.equals("option")) {
			this.currentOption = new SectionOption(v.getValue("value"));
			this.currentOption.setText(v.getValue("text"));
			this.currentOption.setCondition(this.conditionParser.parse(v.getValue("if")));
			this.currentOption.setDefault(Boolean.parseBoolean(v.getValue("default")));
			// Options attach to the enclosing parameter, so an option element must sit inside one.
			this.currentParameter.addOption(this.currentOption);
		}
		else if (qName.equals("object")) {
			// All object sections share the type "entityType.obj" and are never put into the
			// loader's section map, so getSection cannot find them.
			ObjectSection obj = new ObjectSection("entityType.obj", model);
			obj.setId(v.getValue("id"));
			BitSizeValue size = BitSizeValue.parse(v.getValue("size"));
			obj.setSize(size);
			obj.setDefaultFlags(v.getValue("defaultFlags"));
			// The index is the object's position among all objects of the current section,
			// counting those nested in parameters.
			obj.setIndex(this.objectCount);
			this.objectCount++;
			{
				// Each object gets the same generated parameters: its size as a constant value,
				// six boolean flags, a separator and a links table of addresses.
				ParameterDef param = addObjectParameter(obj, "size", "bitSize");
				param.setText("generic.size");
				param.setValue(new ConstExpr(obj.getSize()));
			}
			addObjectParameter(obj, "commObj.flag.s", "boolean");
			addObjectParameter(obj, "commObj.flag.c", "boolean");
			addObjectParameter(obj, "commObj.flag.r", "boolean");
			addObjectParameter(obj, "commObj.flag.w", "boolean");
			addObjectParameter(obj, "commObj.flag.t", "boolean");
			addObjectParameter(obj, "commObj.flag.u", "boolean");
			addObjectParameter(obj, "commObj.addressesHeader", "separator");
			{
				ParameterDef param = addObjectParameter(obj, "addresses", "links");
				// For a links parameter, the text holds the table columns that getColumns reads
				// back, and the id "addresses" is what getDataType returns.
				param.setText("*commObj.addresses.address,generic.name");
			}
			// An object inside a parameter belongs to that parameter and otherwise to the current
			// section; outside both, it is dropped.
			if (this.currentParameter != null)
				this.currentParameter.addObject(obj);
			else if (this.currentSection != null)
				this.currentSection.addObject(obj);
		}
	}
	
	public final void endElement(String uri, String localName, String qName) {
		// Clearing these fields when an element ends keeps a later object or option from attaching
		// to an element that has already closed.
		if (qName.equals("option")) {
			this.currentOption = null;
		}
		else if (qName.equals("parameter")) {
			this.currentParameter = null;
		}
		else if (qName.equals("section")) {
			this.currentSection = null;
		}
		else if (qName.equals("model")) {
			// Runs once all sections exist. The section named by the insertable type is marked
			// insertable and takes the condition, and a later entry naming the same section
			// overwrites that condition; the declaring section gets it as its parent.
			for (Iterator i = this.pendingInsertables.entrySet().iterator(); i.hasNext();) {
				Entry entry = (Entry) i.next();
				PendingInsertable pending = (PendingInsertable) entry.getValue();
				Section parentSection = model.getSection(pending.type);
				parentSection.setInsertable(true);
				parentSection.setCondition(pending.condition);
				((Section)entry.getKey()).setParent(parentSection);
			}
		}
	}
	
	/**
	 * Warnings are rethrown too, so even a schema warning stops the parse.
	 */
	public final void warning(SAXParseException ex) throws SAXParseException {
		throw ex;
	}
	public final void error(SAXParseException ex) throws SAXParseException {
		throw ex;
	}
	public final void fatalError(SAXParseException ex) throws SAXParseException {
		throw ex;
	}
	
	private static Double parseDoubleAttribute(Attributes v, String name) {
		String value = v.getValue(name);
		return value == null ? null : Double.valueOf(value);
	}
	
	private static ParameterDef addObjectParameter(ObjectSection obj, String paramId, String type) {
		ParameterDef param = obj.addParameter(paramId);
		param.setType(type);
		return param;
	}
}

/*
 * Loads a model XML document from a classpath resource, validating it against model.xsd while a
 * SAX handler fills this loader's parameter-type registry and its section map. After construction
 * the loader answers lookups: buildTree turns a section and the sections it references into a
 * ConfigNode tree, and resolveValue creates runtime parameters through the registry. Two per-type
 * maps hold a listener and a collector, which dispatchValue and collectValues consult.
 */
package knx.model.parse;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.model.params.ParameterRegistry;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import app.configtree.ConfigNode;
import logging.Logger;

import org.xml.sax.SAXParseException;

public class ModelLoader {
	/**
	 * Filled by the SAX handler from parameter-type elements; resolveValue creates parameters only
	 * for types registered here.
	 */
	final ParameterRegistry paramTypes = new ParameterRegistry();
	/**
	 * Keyed by section type in declaration order; a later section with the same type replaces the
	 * earlier one.
	 */
	final Map sections = new LinkedHashMap();
	private final Map handlers = new HashMap();
	private final Map collectors = new HashMap();
	
	/**
	 * The model name is resolved relative to this class's package; a missing resource gives a null
	 * stream, which makes the parse fail and the constructor throw a RuntimeException.
	 */
	public ModelLoader(String model) {
		this(ModelLoader.class.getResourceAsStream(model));
	}
	
	private ModelLoader(InputStream stream) {
		try {
            Schema schema = SchemaFactory
                .newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(ModelLoader.class.getResource("model.xsd"));
            
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setNamespaceAware(true);
            // With external entities turned off, the parser does not load outside files that the
            // document refers to.
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The schema makes the parser validate while it reads, so schema errors reach the
            // handler's error method, which rethrows them.
            f.setSchema(schema);
            SAXParser p = f.newSAXParser();
			
			p.parse(stream, new ModelSaxHandler(this));
		}
		catch (SAXParseException e) {
			// Logs the line of the failing element before wrapping the exception.
			Logger.error(e.getLineNumber() + ":" + e.toString());
			throw new RuntimeException(e);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			// The stream is closed whatever the outcome, and failures to close are dropped.
			try {if (stream != null) stream.close();} catch(Exception ignored) {}
		}
	}	
	
	/**
	 * Builds config node for section recursively
	 */
	private ConfigNode buildNode(Section v) {
		ConfigNode result = new ConfigNode(v);
		// Recurses depth first through the referenced types, so child order follows reference
		// order; the references must not form a cycle, because nothing stops a section from being
		// visited again.
		for (Iterator it = v.getSectionRefs().iterator(); it.hasNext();) {
			String ref = (String) it.next();
			Section node = (Section) this.getSection(ref);
			result.add(buildNode(node));
		}
		return result;
	}
	
	/**
	 * Builds config node tree starting with section
	 */
	public final ConfigNode buildTree(String section) {
		return buildNode(this.getSection(section));
	}
	
	/**
	 * Creates runtime parameter for node and parameter definition
	 */
	public final AbstractParameter resolveValue(ConfigNode parent, ParameterDef model) {
		return this.paramTypes.create(parent, model);
	}
	
	/**
	 * Returns section for type
	 */
	public final Section getSection(String type) {
		return (Section) this.sections.get(type);
	}
	
	/**
	 * Registers value handler for type
	 */
	public final void registerHandler(String type, ValueListener h) {
		this.handlers.put(type, h);
	}
	
	public final void dispatchValue(String type, AbstractParameter value) {
		// A null type, a type without a handler or a disabled handler each make the call do
		// nothing.
		ValueListener h = type != null ? (ValueListener)this.handlers.get(type) : null;
		if (h != null && h.isEnabled()) {
			h.handle(value);
		}
	}
	
	public final void registerCollector(String type, ValueCollector c) {
		this.collectors.put(type, c);
	}
	
	public final Collection collectValues(String type, AbstractParameter param, Collection value) {
		ValueCollector c;
		// Without a collector for the type, the given collection is returned unchanged.
		if (type == null || (c = (ValueCollector) this.collectors.get(type)) == null)
			return value;
		return c.collect(param, value);
	}
}

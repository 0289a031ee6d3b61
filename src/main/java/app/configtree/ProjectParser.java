/*
 * Reads a knxproj zip archive and returns its group addresses as a list of AddressEntry objects in
 * document order. readProject locates the project.xml and 0.xml entries by pattern, then feeds
 * both through the same SAX handler instance, the project entry first. Handler state (levels,
 * inGroupAddresses, rangeDepth and the two group names) persists across both parses, so a
 * GroupAddressStyle read from the first stream decides how many name levels each address built
 * from the second stream gets. Any parse problem ends as an IOException from readProject.
 */
package app.configtree;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import logging.Logger;

public final class ProjectParser extends DefaultHandler {

    /**
     * matches() must cover the whole entry name, so a name such as "P-12AB/0.xml" matches but one
     * with an extra leading folder does not; case is ignored.
     */
    private static Pattern projectPattern = Pattern.compile("(?i)P-[0-9A-F]*/project\\.xml$");
    private static Pattern deviceXmlPattern = Pattern.compile("(?i)P-[0-9A-F]*/0\\.xml$");
    
    private XMLReader reader;
    
    /**
     * True only between the start and end of a GroupAddresses element; GroupRange and GroupAddress
     * elements elsewhere are ignored.
     */
    private boolean inGroupAddresses;
    /** 2 or 3 levels? */
    private int levels = 3;
    /** Current GroupRange level */
    private int rangeDepth = 0;
    /**
     * Names of the latest depth-0 and depth-1 GroupRange; they are never cleared, so each stays
     * until the next range at that depth replaces it, and it is null before any range is seen.
     */
    private String mainGroupName;
    private String middleGroupName;
    /**
     * Collects one AddressEntry per GroupAddress, in the order the elements appear.
     */
    private List addresses;
    
    /**
     * Both entries must be present, otherwise an IOException is thrown before any parsing; the zip
     * is always closed, and an error while closing is ignored.
     */
    public static List readProject(File f) throws IOException {
        ProjectParser parser = new ProjectParser();
        ZipFile projectFile = new ZipFile(f);
        try {
            ZipEntry projectEntry = findEntry(projectFile,
                    projectPattern);
            ZipEntry groupAddressesEntry = findEntry(projectFile,
                    deviceXmlPattern);
            if (projectEntry != null && groupAddressesEntry != null) {
                // The project entry is parsed first so the address style it sets is in force when
                // the group addresses are read.
                parser.parseStream(projectFile.getInputStream(projectEntry));
                parser.parseStream(projectFile.getInputStream(groupAddressesEntry));
            } else {
                throw new IOException("No project data found; invalid knxproj file?");
            }
        } finally {
            try {
                projectFile.close();
            } catch (IOException e) { }
        }
        return parser.addresses;
    }
    
    /**
     * Returns the first matching entry in the zip's enumeration order, or null when none matches.
     */
    private static ZipEntry findEntry(ZipFile projectFile, Pattern pattern) {
        for (Enumeration entries = projectFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            Matcher m = pattern.matcher(entry.getName());
            if (m.matches())
                return entry;
        }
        return null;
    }

    /**
     * Namespace awareness is enabled so the handler can compare localName; external entities and
     * external DTD loading are switched off where the parser supports it.
     */
    private ProjectParser() throws IOException {
        this.addresses = new ArrayList();
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            reader = parserFactory.newSAXParser().getXMLReader();
            disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
            disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            reader.setContentHandler(this);
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException(e);
        }
    }

    /**
     * A parser that rejects the feature is left as it is rather than failing construction.
     */
    private static void disableFeature(XMLReader reader, String feature) {
        try {
            reader.setFeature(feature, false);
        } catch (SAXException e) {
            // feature not supported by this parser
        }
    }

    /**
     * The stream is closed whether parsing succeeds or fails, and SAX errors are rewrapped as
     * IOException.
     */
    private void parseStream(InputStream input) throws IOException {
        try {
            reader.parse(new InputSource(input));
        } catch (SAXException e) {
            throw new IOException(e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                // unlikely
            }
        }
    }

    /**
     * Throwing stops the running SAX parse, which parseStream then turns into an IOException.
     */
    private static void fail(final String details) throws SAXException {
        Logger.logError(details);
        throw new SAXException(details);
    }

    @Override
    public final void startElement(final String uri, final String localName,
            final String qName, final Attributes atts) throws SAXException {
        // A missing GroupAddressStyle or any value other than TwoLevel or ThreeLevel aborts the
        // parse; with no ProjectInformation at all, levels stays 3.
        if ("ProjectInformation".equals(localName)) {
            final String groupAddressStyle = atts.getValue("GroupAddressStyle");
            if ("TwoLevel".equals(groupAddressStyle)) {
                levels = 2;
            } else if ("ThreeLevel".equals(groupAddressStyle)) {
                levels = 3;
            } else {
                fail("Only 2-level and 3-level addresses supported");
            }
        }
        if ("GroupAddresses".equals(localName)) {
            inGroupAddresses = true;
            return;
        }
        if (inGroupAddresses) {
            if ("GroupRange".equals(localName)) {
                final String name = atts.getValue("Name");
                // Depth decides the slot: nested ranges A then B give names [A, B, address name];
                // a third nesting level fails. The depth is raised after naming so a child range
                // sees the next depth.
                if (rangeDepth == 0) {
                    mainGroupName = name;
                } else if (rangeDepth == 1) {
                    middleGroupName = name;
                } else {
                    fail("Don't know how to process GroupRange");
                }
                rangeDepth++;
            } else if ("GroupAddress".equals(localName)) {
                final String address = atts.getValue("Address");
                final String name = atts.getValue("Name");
                addresses.add(buildAddress(address, name));
            }
        }
    }

    /**
     * The Address attribute is read as a decimal int, so "2305" gives base 2305; a missing or
     * non-numeric value is logged and aborts the parse. In 2-level mode the middle group name is
     * dropped.
     */
    private AddressEntry buildAddress(String address, String name) throws SAXException {
        int base;
        try {
            base = Integer.parseInt(address);
        } catch (Exception ex) {
            Logger.logException(ex);
            throw new SAXException(ex);
        }

        String[] names = new String[levels];
        names[0] = mainGroupName;
        if (levels == 2) {
            names[1] = name;
        } else {
            names[1] = middleGroupName;
            names[2] = name;
        }

        return new AddressEntry(names, base);
    }

    @Override
    public final void endElement(final String uri, final String localName,
            final String qName) throws SAXException {
        if (!inGroupAddresses) {
            return;
        } else if ("GroupAddresses".equals(localName)) {
            inGroupAddresses = false;
        } else if ("GroupRange".equals(localName)) {
            // Closing a range is valid only at depth 1 or 2, meaning it matches an opened range;
            // otherwise there are more ends than starts and the parse aborts.
            switch (rangeDepth) {
            case 1:
            case 2:
                break;
            default:
                fail("Unexpected end of GroupRange");
            }
            rangeDepth--;
        }
    }

}

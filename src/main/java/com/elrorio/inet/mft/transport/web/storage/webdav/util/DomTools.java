package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The <code>DomTools</code> class provides some DOM related functionality.
 */
public class DomTools {

    public static final String NAMESPACE_XMLNS = unmask(maskedChars(""));
    public static final String NAMESPACE_XML = unmask(maskedChars(""));
    private static final String[] strings = new String[]{unmask(maskedChars("")), unmask(maskedChars(""))};
    private static Logger logger = Logger.getLogger(unmask(maskedChars("")));
    private static DocumentBuilderFactory builderFactory;

    /**
     * Create new empty document.
     *
     * @return new empty document.
     * @throws javax.xml.parsers.ParserConfigurationException if implementation is not available.
     */
    public static Document createDocument() throws ParserConfigurationException {
        return getFactory().newDocumentBuilder().newDocument();
    }

    /**
     * Parse <code>InputStream</code> and create document.
     *
     * @param request <code>InputStream</code> with XML data to parse.
     * @return <code>Document</code> with parsed XML, never <code>null</code>.
     * @throws ParserConfigurationException if implementation is not available.
     * @throws IOException                  if I/O error occurs while reading XML data from the stream.
     * @throws org.xml.sax.SAXException     if XML is invalid.
     */
    public static Document parseDocument(InputStream request) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder builder = getFactory().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        // external entities are never loaded
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return builder.parse(request);
    }

    /**
     * Return <code>true</code> if the parent <code>Node</code> has a <code>Node</code> with
     * the provided name or <code>false</code> if it does not.
     *
     * @param parent      parent <code>Node</code> to check for child, may be <code>null</code>.
     * @param elementName name of the child <code>Element</code> to look for.
     * @return <code>true</code> if the parent <code>Node</code> has a <code>Node</code> with
     *         the provided name or <code>false</code> if it does not.
     */
    public static boolean hasChild(Node parent, String elementName) {
        return findSuccessor(parent, elementName) != null;
    }

    /**
     * Return <code>true</code> if the parent <code>Node</code> has a <code>Node</code> with
     * the provided name or <code>false</code> if it does not.
     *
     * @param parent      parent <code>Node</code> to check for child, may be <code>null</code>.
     * @param elementName name of the child <code>Element</code> to look for.
     * @param nameSpace   namespace to use in child <code>Element</code> name matching.
     * @return <code>true</code> if the parent <code>Node</code> has a <code>Node</code> with
     *         the provided name or <code>false</code> if it does not.
     */
    public static boolean hasChild(Node parent, String elementName, String nameSpace) {
        return findSuccessor(parent, elementName, nameSpace) != null;
    }

    /**
     * Return a <code>Collection</code> of <code>Element</code> objects representing parent's child elements.
     *
     * @param parent <code>Node</code> to get child nodes from, may be <code>null</code>.
     * @return a <code>Collection</code> of <code>Element</code> objects representing parent's child elements,
     *         never <code>null</code>.
     */
    public static Iterable<Element> getChildren(Node parent) {
        if (parent == null) {
            return Collections.emptyList();
        }
        Collection<Element> result = new ArrayList<Element>();
        NodeList children = parent.getChildNodes();
        for (int i = 0, len = children.getLength(); i < len; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * Return parent's successor that has specified name, or <code>null</code> if
     * Node of specified name is not found.
     *
     * @param parent      <code>Node</code> to get child nodes from, may be <code>null</code>.
     * @param elementName name to check against.
     * @return parent's successor that has specified name, or <code>null</code> if
     *         Node of specified name is not found.
     */
    public static Element findSuccessor(Node parent, String elementName) {
        return findSuccessor(parent, elementName, null);
    }

    /**
     * Return parent's successor that has specified name, or <code>null</code> if
     * Node of specified name is not found.
     *
     * @param parent      <code>Node</code> to get child nodes from, may be <code>null</code>.
     * @param elementName name to check against.
     * @param nameSpace   namespace to use in child <code>Element</code> name matching.
     * @return parent's successor that has specified name, or <code>null</code> if
     *         Node of specified name is not found.
     */
    public static Element findSuccessor(Node parent, String elementName, String nameSpace) {
        if (parent == null || elementName == null) {
            return null;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0, length = children.getLength(); i < length; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (elementName.equals(node.getLocalName()) && (nameSpace == null || nameSpace.equals(node.getNamespaceURI()))) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    private static DocumentBuilderFactory getFactory() {
        if (builderFactory == null) {
            DocumentBuilderFactory newBuilderFactory = DocumentBuilderFactory.newInstance();
            newBuilderFactory.setIgnoringElementContentWhitespace(true);
            newBuilderFactory.setIgnoringComments(true);
            newBuilderFactory.setNamespaceAware(true);
            newBuilderFactory.setCoalescing(true);
            builderFactory = newBuilderFactory;
            try {
                builderFactory.setFeature(strings[1], true);
            } catch (Throwable e) {
                logger.log(Level.WARNING, strings[0], e);
            }
        }
        return builderFactory;
    }

    private DomTools() {
    }

    private static char[] maskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    /**
     * Restores a string literal stored in masked form.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An element of a WebDAV XML body: a name, a text or child elements, and the namespace it declares.
 */
public class XmlElement {
    public final String name;
    public String namespace;
    public final List<XmlElement> children = new ArrayList<XmlElement>();
    protected final String text;

    public XmlElement(String name) {
        this(name, (String) null);
    }

    public XmlElement(String name, String text) {
        Assert.isValidString(name);
        this.name = name;
        this.text = text;
    }

    public XmlElement(String name, XmlElement... children) {
        this(name, (String) null);
        this.children.addAll(Arrays.asList(children));
    }

    /**
     * Writes the element; it declares its namespace where that differs from the one it is written in.
     */
    public void write(String baseNamespace, XMLWriter xml) {
        boolean declares = namespace != null && !namespace.equals(baseNamespace);
        String elementNamespace = declares ? namespace : baseNamespace;
        if (text == null && children.isEmpty()) {
            xml.writeElement(declares ? namespace : null, name, XMLWriter.NO_CONTENT);
            return;
        }
        xml.writeElement(declares ? namespace : null, name, XMLWriter.OPENING);
        writeContent(elementNamespace, xml);
        xml.writeElement(null, name, XMLWriter.CLOSING);
    }

    protected void writeContent(String baseNamespace, XMLWriter xml) {
        if (text != null) {
            xml.writeText(text);
        }
        for (XmlElement child : children) {
            child.write(baseNamespace, xml);
        }
    }
}

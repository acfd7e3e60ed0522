package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes an XML document into a buffer: the header, elements, escaped text and character data.
 * The buffer is the value of {@link #toString()}, or is sent to the writer given at construction.
 */
public class XMLWriter {
    /** An opening tag. */
    public static final int OPENING = 0;
    /** A closing tag. */
    public static final int CLOSING = 1;
    /** An element without content. */
    public static final int NO_CONTENT = 2;

    private final StringBuilder buffer = new StringBuilder();
    private final Writer writer;

    public XMLWriter() {
        this(null);
    }

    public XMLWriter(Writer writer) {
        this.writer = writer;
    }

    public void writeXMLHeader() {
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
    }

    /**
     * Writes a tag of the element.
     *
     * @param namespace the namespace the element declares as default, or null
     * @param name      the name of the element (with its attributes, if any)
     * @param type      {@link #OPENING}, {@link #CLOSING} or {@link #NO_CONTENT}
     */
    public void writeElement(String namespace, String name, int type) {
        switch (type) {
            case OPENING:
                buffer.append('<').append(name).append(declaration(namespace)).append('>');
                break;
            case CLOSING:
                buffer.append("</").append(name).append(">\n");
                break;
            case NO_CONTENT:
                buffer.append('<').append(name).append(declaration(namespace)).append("/>\n");
                break;
            default:
                throw new IllegalArgumentException(String.valueOf(type));
        }
    }

    /** Writes text, its markup characters escaped. */
    public void writeText(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '&':
                    buffer.append("&amp;");
                    break;
                case '"':
                    buffer.append("&quot;");
                    break;
                default:
                    buffer.append(c);
            }
        }
    }

    /** Writes the data as a character data section. */
    public void writeData(String data) {
        buffer.append("<![CDATA[").append(data.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
    }

    /** Sends the buffer to the writer and empties it. */
    public void sendData() throws IOException {
        if (writer != null) {
            writer.write(buffer.toString());
            writer.flush();
            buffer.setLength(0);
        }
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    private static String declaration(String namespace) {
        return (namespace != null) ? " xmlns=\"" + namespace + "\"" : "";
    }
}

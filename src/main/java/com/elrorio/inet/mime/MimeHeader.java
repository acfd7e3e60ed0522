/*
 * Holds one MIME header as a name, a main value and an ordered list of parameters. Text given to
 * the constructors or to parse is unfolded and split at its first colon. The part after the colon
 * goes to setValue, which separates the main value from the parameters at each separator outside
 * double quotes. toString rebuilds the line and breaks it before any parameter that would push the
 * current line past the fold width. The valid flag records whether a non-empty name was found.
 */
package com.elrorio.inet.mime;

import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * A MIME header line: <code>Name: value; attr1=value1; attr2=value2</code>.
 * Long lines are folded when written, unless folding is turned off.
 */
public class MimeHeader implements Serializable {

    /**
     * Fold width used by toString: a parameter starts a new line when the current line plus the
     * parameter and one space would exceed it.
     */
    private static final int FOLD_LENGTH = 76;

    public String name;
    public String value;
    /**
     * Parameters in header order; getAttribute, addAttribute and removeAttribute match their names
     * regardless of case.
     */
    protected Vector attributes = new Vector();
    protected String separator = ";";
    protected boolean folding = true;
    protected boolean valid;

    public MimeHeader() {
    }

    public MimeHeader(String name, String value) throws MimeException {
        this(name, value, ";");
    }

    /**
     * @throws MimeException if the name is missing or holds a colon or a line break
     */
    public MimeHeader(String name, String value, String separator) throws MimeException {
        // Example: a name such as Subject: with a colon, or one holding CR or LF, is rejected
        // before any field is set.
        if (name == null || name.indexOf(':') != -1 || name.indexOf('\r') != -1 || name.indexOf('\n') != -1) {
            throw new MimeException("invalid header name: " + name);
        }
        this.name = name;
        this.separator = separator;
        setValue(value);
    }

    public MimeHeader(String header) throws MimeException {
        try {
            // ISO-8859-1 maps each character to one byte; characters outside that charset become
            // replacement bytes.
            parse(new ByteBuffer(header.getBytes("ISO-8859-1")));
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(e.getMessage(), e);
        }
    }

    public MimeHeader(byte[] header) throws MimeException {
        parse(header);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        valid = name != null && name.length() > 0;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets the value; parameters that follow the separator become attributes.
     */
    public void setValue(String value) {
        // Old parameters are dropped first, so a new value replaces the whole parameter list
        // instead of adding to it.
        attributes.clear();
        valid = name != null && name.length() > 0;
        if (value == null) {
            this.value = null;
            return;
        }
        String[] parts = splitParameters(value);
        // Example: text/plain; charset="UTF-8"; format gives the value text/plain, a charset
        // parameter of UTF-8 with its quotes removed, and a format parameter with a null value.
        this.value = parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq == -1) {
                attributes.addElement(new MimeHeaderAttr(part, null));
            } else {
                String attrValue = part.substring(eq + 1).trim();
                // Only one pair of surrounding quotes is removed; quotes inside the value stay as
                // they are.
                if (attrValue.length() >= 2 && attrValue.startsWith("\"") && attrValue.endsWith("\"")) {
                    attrValue = attrValue.substring(1, attrValue.length() - 1);
                }
                attributes.addElement(new MimeHeaderAttr(part.substring(0, eq).trim(), attrValue));
            }
        }
    }

    private String[] splitParameters(String text) {
        if (separator == null || separator.length() == 0) {
            return new String[]{text};
        }
        Vector parts = new Vector();
        StringBuffer current = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A quote switches the quoted state and stays in the part, so a separator inside
            // quotes does not split. An unmatched quote stops every later split.
            if (c == '"') {
                quoted = !quoted;
            }
            if (!quoted && text.startsWith(separator, i)) {
                parts.addElement(current.toString());
                current.setLength(0);
                // Skips the rest of a separator longer than one character; the loop's increment
                // then moves past its last character.
                i += separator.length() - 1;
            } else {
                current.append(c);
            }
        }
        // The text after the last separator is always added, so the result has at least one
        // element. A trailing separator leaves an empty last part, which setValue skips.
        parts.addElement(current.toString());
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public MimeHeaderAttr getAttribute(String attrName) {
        for (int i = 0; i < attributes.size(); i++) {
            MimeHeaderAttr attr = (MimeHeaderAttr) attributes.elementAt(i);
            if (attr.name.equalsIgnoreCase(attrName)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Adds the attribute, replacing one of the same name.
     */
    public void addAttribute(MimeHeaderAttr attr) {
        for (int i = 0; i < attributes.size(); i++) {
            if (((MimeHeaderAttr) attributes.elementAt(i)).name.equalsIgnoreCase(attr.name)) {
                attributes.setElementAt(attr, i);
                return;
            }
        }
        attributes.addElement(attr);
    }

    public void removeAttribute(String attrName) {
        MimeHeaderAttr attr = getAttribute(attrName);
        if (attr != null) {
            attributes.removeElement(attr);
        }
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    /**
     * @return whether the last parse found a <code>name: value</code> line
     */
    public boolean isValid() {
        return valid;
    }

    protected void parse(byte[] header) throws MimeException {
        parse(new ByteBuffer(header));
    }

    protected void parse(ByteBuffer header) throws MimeException {
        String line;
        try {
            line = unfold(header.toString("ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(e.getMessage(), e);
        }
        int colon = line.indexOf(':');
        // With no colon, or a colon at position 0 (no name), the header is marked invalid and the
        // name, value and parameters are left unchanged.
        if (colon <= 0) {
            valid = false;
            return;
        }
        // setValue then sets valid from this trimmed name, so a blank name such as the one in " :
        // x" gives an invalid header.
        name = line.substring(0, colon).trim();
        setValue(line.substring(colon + 1));
    }

    /**
     * Joins folded header lines (a line break followed by blanks) into one line.
     */
    protected static String unfold(String text) {
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A CR, LF or CRLF followed by a space or tab is dropped and the blank is kept,
            // joining the lines; for example, "a\r\n b" becomes "a b". A break at the very end
            // ends the loop, and any other break is kept.
            if (c == '\r' || c == '\n') {
                int next = i + 1;
                if (c == '\r' && next < text.length() && text.charAt(next) == '\n') {
                    next++;
                }
                if (next < text.length() && (text.charAt(next) == ' ' || text.charAt(next) == '\t')) {
                    i = next - 1;
                    continue;
                }
                if (next >= text.length()) {
                    break;
                }
            }
            result.append(c);
        }
        return result.toString();
    }

    public byte[] getBytes() {
        // Encodes with the platform default charset, unlike parse, which reads ISO-8859-1.
        return toString().getBytes();
    }

    @Override
    public String toString() {
        StringBuffer line = new StringBuffer();
        line.append(name).append(": ");
        if (value != null) {
            line.append(value);
        }
        // Marks where the current physical line begins, moved after each inserted CRLF, so the
        // width check measures only that line.
        int lineStart = 0;
        for (int i = 0; i < attributes.size(); i++) {
            String attr = attributes.elementAt(i).toString();
            line.append(separator);
            // Example: if the line, separator included, is 60 characters long and the next
            // parameter is 18, then 60 + 18 + 1 = 79 > 76, so CRLF and a tab come before the
            // parameter instead of a space.
            if (folding && line.length() - lineStart + attr.length() + 1 > FOLD_LENGTH) {
                line.append("\r\n");
                lineStart = line.length();
                line.append('\t');
            } else {
                line.append(' ');
            }
            line.append(attr);
        }
        return line.toString();
    }
}

/*
 * Holds one header parameter as a public, mutable name and value; a null value stands for a bare
 * name without an equals sign.
 */
package com.elrorio.inet.mime;

import java.io.Serializable;

/**
 * One <code>name=value</code> parameter of a MIME header, as in <code>charset="UTF-8"</code>.
 */
public class MimeHeaderAttr implements Serializable {

    public String name;
    public String value;

    public MimeHeaderAttr(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        if (value == null) {
            return name;
        }
        // Quotes a value that is empty or holds a space, semicolon, equals sign or comma, unless
        // it already starts with a quote. Example: a value of a b becomes name="a b".
        boolean quote = value.length() == 0 || value.indexOf(' ') != -1 || value.indexOf(';') != -1
                || value.indexOf('=') != -1 || value.indexOf(',') != -1;
        return name + '=' + (quote && !value.startsWith("\"") ? '"' + value + '"' : value);
    }
}

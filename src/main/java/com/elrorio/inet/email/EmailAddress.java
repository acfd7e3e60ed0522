/*
 * Splits header text into a display name and an address part when it is built, and keeps both.
 * isValid checks only the address part: a dot-separated local part, then a host of at least two
 * labels. toString writes either the quoted-name form or the bare address.
 */
package com.elrorio.inet.email;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * An e-mail address as written in a header: <code>addr@host</code>, <code>Name &lt;addr@host&gt;</code>
 * or <code>addr@host (Name)</code>.
 */
public class EmailAddress implements Serializable {

    public static int flowFlag;

    private static final Pattern VALID = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+");

    private final String name;
    private final String email;

    public EmailAddress(String address) {
        // Null becomes the empty string, so both fields are always non-null.
        String text = address == null ? "" : address.trim();
        int open = text.lastIndexOf('<');
        int close = text.lastIndexOf('>');
        if (open != -1 && close > open) {
            email = text.substring(open + 1, close).trim();
            name = unquote(text.substring(0, open).trim());
        } else {
            int paren = text.indexOf('(');
            int parenClose = text.lastIndexOf(')');
            if (paren != -1 && parenClose > paren) {
                email = text.substring(0, paren).trim();
                name = text.substring(paren + 1, parenClose).trim();
            } else {
                email = text;
                name = "";
            }
        }
    }

    public EmailAddress(String name, String email) {
        this.name = name == null ? "" : name;
        this.email = email == null ? "" : email.trim();
    }

    private static String unquote(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return VALID.matcher(email).matches();
    }

    @Override
    public String toString() {
        // An empty name gives the bare address; otherwise the name is wrapped in double quotes
        // before the bracketed address.
        return name.length() == 0 ? email : '"' + name + "\" <" + email + '>';
    }
}

/*
 * Splits a header value into EmailAddress objects at commas or semicolons that are outside double
 * quotes, angle brackets and parentheses, dropping blank pieces; toString joins them back with ",
 * ".
 */
package com.elrorio.inet.email;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The addresses of a header such as To or Cc, separated by commas (or semicolons) outside quotes and brackets.
 */
public class EmailAddressList implements Serializable {

    private final Vector addresses = new Vector();

    public EmailAddressList(String list) {
        if (list == null) {
            return;
        }
        StringBuffer current = new StringBuffer();
        boolean quoted = false;
        // Counts open < and ( characters so that separators inside them stay part of the address;
        // a stray closer at depth 0 is ignored rather than making the count negative.
        int depth = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '<' || c == '(')) {
                depth++;
            } else if (!quoted && (c == '>' || c == ')') && depth > 0) {
                depth--;
            }
            if (!quoted && depth == 0 && (c == ',' || c == ';')) {
                add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        add(current.toString());
    }

    private void add(String address) {
        if (address.trim().length() > 0) {
            addresses.addElement(new EmailAddress(address));
        }
    }

    public Enumeration getEmailAddresses() {
        return addresses.elements();
    }

    public int size() {
        return addresses.size();
    }

    @Override
    public String toString() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < addresses.size(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(addresses.elementAt(i));
        }
        return text.toString();
    }
}

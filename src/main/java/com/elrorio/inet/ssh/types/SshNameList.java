/*
 * Converts between a string array and the SSH name-list wire form. Names are joined with commas,
 * encoded as US-ASCII and written as an SSH string; reading splits the string back at each comma.
 * The array is cloned on construction and in getNames, so the list cannot be changed from outside.
 * Names are not checked for commas, so a name containing one reads back as two entries.
 */
package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SSH "name-list" data type: a string of comma separated US-ASCII names.
 */
public final class SshNameList {

    private static final String ENCODING = "US-ASCII";
    private static final String SEPARATOR = ",";

    private final String[] names;

    public SshNameList(String[] names) {
        // A null array throws NullPointerException here.
        this.names = names.clone();
    }

    public String[] getNames() {
        return names.clone();
    }

    public boolean contains(String name) {
        return Arrays.asList(names).contains(name);
    }

    public int size() {
        return names.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        SshString.writeValue(toByteArray(names), out);
    }

    public static SshNameList readFrom(InputStream in) throws IOException {
        return new SshNameList(toStringArray(SshString.readValue(in)));
    }

    public static byte[] toByteArray(String[] names) {
        try {
            // US-ASCII is a standard charset that every JVM has, so this catch is not expected to
            // run.
            return join(names).getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String[] toStringArray(byte[] data) {
        String list = toString(data);
        // An empty string is an empty list; without this check, "" would give one empty name.
        if (list.length() == 0) {
            return new String[0];
        }
        List<String> names = new ArrayList<String>();
        int start = 0;
        int end;
        // Each comma closes one name, and empty names are kept: "a,,b" gives ["a", "", "b"], and
        // "a," gives ["a", ""].
        while ((end = list.indexOf(SEPARATOR, start)) >= 0) {
            names.add(list.substring(start, end));
            start = end + SEPARATOR.length();
        }
        names.add(list.substring(start));
        return names.toArray(new String[names.size()]);
    }

    public static String toString(byte[] data) {
        try {
            return new String(data, ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String join(String[] names) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                result.append(SEPARATOR);
            }
            result.append(names[i]);
        }
        return result.toString();
    }

    public String toString() {
        return join(names);
    }
}

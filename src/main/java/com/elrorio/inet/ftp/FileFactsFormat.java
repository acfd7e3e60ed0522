/*
 * Converts between a ListingLine and a one-line text form: name=value facts, each closed by a
 * semicolon, then one space, then the file name. format2 writes the known facts in a fixed order,
 * then the custom facts and the name. parse2 splits the line at the first space and matches each
 * fact name, ignoring case, to a ListingLine setter; unknown names are kept as custom facts.
 * Dates, types and permissions each pass through a pair of private helpers. Every fact name, date
 * pattern and error message is set by the static initializer when the class loads.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public final class FileFactsFormat {

    private static final String FACT_SIZE;
    private static final String FACT_MODIFY;
    private static final String FACT_CREATE;
    private static final String FACT_TYPE;
    private static final String FACT_LANGUAGE;
    private static final String FACT_PERMISSIONS;
    private static final String FACT_UNIQUE_ID;
    private static final String FACT_MEDIA_TYPE;
    private static final String FACT_CHARSET;

    /**
     * Permission letters: formatPermissions writes them in this declaration order, while
     * parsePermissions accepts them in any order and with repeats.
     */
    private static final char PERM_APPEND = 'a';
    private static final char PERM_CREATE = 'c';
    private static final char PERM_DELETE = 'd';
    private static final char PERM_ENTER = 'e';
    private static final char PERM_RENAME = 'f';
    private static final char PERM_LIST = 'l';
    private static final char PERM_MAKE_DIR = 'm';
    private static final char PERM_PUBLIC = 'p';
    private static final char PERM_READ = 'r';
    private static final char PERM_WRITE = 'w';

    /**
     * The space ends the fact block and starts the file name, '=' splits a fact into name and
     * value, and ';' closes each fact.
     */
    private static final char FACT_SEPARATOR = ' ';
    private static final char FACT_VALUE_SEPARATOR = '=';
    private static final String FACT_TERMINATOR = ";";
    private static final String EMPTY = "";

    /**
     * Date patterns that formatDate picks per value and that parseDate tries one after the other.
     */
    private static final String SECONDS_FORMAT;
    private static final String MILLIS_FORMAT;

    /**
     * Only facts whose getter returns non-null are written, in the order below; a line with size
     * 42 and name a.txt becomes the size fact name, '=42;', a space, then a.txt.
     */
    public String format2(ListingLine fileFacts) {
        Assert.notNull(fileFacts);
        StringBuffer buffer = new StringBuffer();
        if (fileFacts.getSize()!= null) {
            appendFact(FACT_SIZE, fileFacts.getSize().toString(), buffer);
        }
        if (fileFacts.getModifyTime() != null) {
            appendFact(FACT_MODIFY, formatDate(fileFacts.getModifyTime()), buffer);
        }
        if (fileFacts.getCreateTime() != null) {
            appendFact(FACT_CREATE, formatDate(fileFacts.getCreateTime()), buffer);
        }
        if (fileFacts.getType() != null) {
            ValuePair valuePair = fileFacts.getType();
            // A type with an empty namespace is written as its bare name; namespace x with name y
            // gives x=y, which parseType splits back at the first '='.
            String string = (valuePair.getNamespace().length() > 0 ? valuePair.getNamespace() + FACT_VALUE_SEPARATOR : EMPTY) +
                    valuePair.getName();
            appendFact(FACT_TYPE, string, buffer);
        }
        if (fileFacts.getLanguage() != null) {
            appendFact(FACT_LANGUAGE, fileFacts.getLanguage(), buffer);
        }
        if (fileFacts.getPermissions() != null) {
           Permissions permissions = fileFacts.getPermissions();
            appendFact(FACT_PERMISSIONS, formatPermissions(permissions), buffer);
        }
        if (fileFacts.getUniqueId() != null) {
            appendFact(FACT_UNIQUE_ID, fileFacts.getUniqueId(), buffer);
        }
        if (fileFacts.getMediaType() != null) {
            appendFact(FACT_MEDIA_TYPE, fileFacts.getMediaType(), buffer);
        }
        if (fileFacts.getCharset() != null) {
            appendFact(FACT_CHARSET, fileFacts.getCharset(), buffer);
        }
        // Custom facts follow the standard ones in the map's iteration order, and the separating
        // space is added even when no fact was written.
        appendFacts(fileFacts.getCustomFacts(), buffer);
        buffer.append(FACT_SEPARATOR);
        buffer.append(fileFacts.getFileName());
        return buffer.toString();
    }

    private void appendFact(String factName, String factValue, StringBuffer buffer) {
        buffer.append(factName).append(FACT_VALUE_SEPARATOR).append(factValue).append(FACT_TERMINATOR);
    }

    /**
     * The raw map's keys and values are cast to String, so a non-String entry throws
     * ClassCastException; entries with null values are skipped.
     */
    private void appendFacts(Map m, StringBuffer buffer) {
        for (Iterator iterator = m.keySet().iterator(); iterator.hasNext();) {
            String factName = (String) iterator.next();
            String factValue = (String)m.get(factName);
            if (factValue != null) {
               appendFact(factName, factValue, buffer);
            }
        }
    }

    /**
     * Only the first space separates facts from name, so a name such as 'my file.txt' keeps its
     * inner space; input with no space fails the assertion.
     */
    public ListingLine parse2(String facts) {
        Assert.isValidString(facts);
        int firstSpace = facts.indexOf(FACT_SEPARATOR);
        Assert.greaterOrEqual(firstSpace, 0L, decodedStrings[1]);
        String fileFacts = facts.substring(0, firstSpace);
        String fileName = facts.substring(firstSpace + 1);
        ListingLine fileFactsModel = new ListingLine(fileName);
        String[] prop = StringTools.split(fileFacts, FACT_TERMINATOR, false);
        for (int i = 0; i < prop.length; i++) {
            String property = prop[i];
            int equalSign = property.indexOf(FACT_VALUE_SEPARATOR);
            // The '=' must follow at least one character, so an empty fact name fails; only the
            // first '=' splits, so a=b=c gives name a and value b=c.
            Assert.greater(equalSign, 0L, decodedStrings[0]);
            String name = property.substring(0, equalSign);
            String value = property.substring(equalSign + 1);
            if (FACT_SIZE.equalsIgnoreCase(name)) {
                // A non-numeric size makes the Long constructor throw NumberFormatException, which
                // escapes parse2.
                fileFactsModel.setSize(new Long(value));
            } else if (FACT_MODIFY.equalsIgnoreCase(name)) {
                fileFactsModel.setModifyTime(parseDate(value));
            } else if (FACT_CREATE.equalsIgnoreCase(name)) {
                fileFactsModel.setCreateTime(parseDate(value));
            } else if (FACT_TYPE.equalsIgnoreCase(name)) {
                fileFactsModel.setType(parseType(value));
            } else if (FACT_LANGUAGE.equalsIgnoreCase(name)) {
                fileFactsModel.setLanguage(value);
            } else if (FACT_PERMISSIONS.equalsIgnoreCase(name)) {
                // Lower-casing first lets upper-case letters such as 'R' match the lower-case
                // permission codes.
                fileFactsModel.setPermissions(parsePermissions(value.toLowerCase()));
            } else if (FACT_UNIQUE_ID.equalsIgnoreCase(name)) {
                fileFactsModel.setUniqueId(value);
            } else if (FACT_MEDIA_TYPE.equalsIgnoreCase(name)) {
                fileFactsModel.setMediaType(value);
            } else if (FACT_CHARSET.equalsIgnoreCase(name)) {
                fileFactsModel.setCharset(value);
            } else {
              // A name that matches no known fact is stored unchanged, with its original case.
              fileFactsModel.setCustomFact(name, value);
            }
        }
        return fileFactsModel;
    }

    /**
     * The seconds pattern is used only when the millisecond part is zero: 2000 ms takes it, 1500
     * ms takes the millisecond pattern. A new formatter is made on each call, in the JVM default
     * time zone, so no formatter instance is shared between threads.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = date.getTime() % 1000 == 0 ? new SimpleDateFormat(SECONDS_FORMAT)
                : new SimpleDateFormat(MILLIS_FORMAT);
        return sdf.format(date);
    }

    /**
     * The millisecond pattern is tried first and the seconds pattern second; if both fail, the
     * parse exception is dropped and an IllegalArgumentException carrying the first stored message
     * is thrown.
     */
    private Date parseDate(String date) {
        try {
            return new SimpleDateFormat(MILLIS_FORMAT).parse(date);
        } catch (ParseException unused) {}
        try {
            return new SimpleDateFormat(SECONDS_FORMAT).parse(date);
        } catch (ParseException parseException) {
            throw new IllegalArgumentException(decodedStrings[0]);
        }
    }

    /**
     * The names of the four predefined pairs are matched ignoring case and return the shared
     * constant; any other value must be namespace=name with a non-empty namespace.
     */
    private ValuePair parseType(String type) {
        if (ValuePair.FIRST.getName().equalsIgnoreCase(type)) {
            return ValuePair.FIRST;
        } else if (ValuePair.SECOND.getName().equalsIgnoreCase(type)) {
            return ValuePair.SECOND;
        } else if (ValuePair.THIRD.getName().equalsIgnoreCase(type)) {
            return ValuePair.THIRD;
        } else if (ValuePair.FOURTH.getName().equalsIgnoreCase(type)) {
            return ValuePair.FOURTH;
        } else {
            int equalSign = type.indexOf(FACT_VALUE_SEPARATOR);
            Assert.greater(equalSign, 0L, decodedStrings[0]);
            String namespace = type.substring(0, equalSign);
            String name = type.substring(equalSign + 1);
            return new ValuePair(namespace, name);
        }
    }

    /**
     * Letters come out in the fixed a, c, d, e, f, l, m, p, r, w order, so append plus read gives
     * 'ar', and a set with no permissions gives an empty string.
     */
    private String formatPermissions(Permissions permissions) {
        StringBuffer buffer = new StringBuffer();
        if (permissions.isAppend()) {
            buffer.append(PERM_APPEND);
        }
        if (permissions.isCreate()) {
            buffer.append(PERM_CREATE);
        }
        if (permissions.isDelete()) {
            buffer.append(PERM_DELETE);
        }
        if (permissions.isEnter()) {
            buffer.append(PERM_ENTER);
        }
        if (permissions.isRename()) {
            buffer.append(PERM_RENAME);
        }
        if (permissions.isList()) {
            buffer.append(PERM_LIST);
        }
        if (permissions.isMakeDir()) {
            buffer.append(PERM_MAKE_DIR);
        }
        if (permissions.isPublic()) {
            buffer.append(PERM_PUBLIC);
        }
        if (permissions.isRead()) {
            buffer.append(PERM_READ);
        }
        if (permissions.isWrite()) {
            buffer.append(PERM_WRITE);
        }
        return buffer.toString();
    }

    /**
     * Unrecognised characters are ignored and a repeated letter sets the same flag again, so 'rrx'
     * calls only setRead; an empty value calls no setter.
     */
    private Permissions parsePermissions(String value) {
        Permissions permissions = new Permissions();
        for (int i = 0, imax = value.length(); i < imax; i++) {
            char c = value.charAt(i);
            if (PERM_APPEND == c) {
                permissions.setAppend(true);
            } else if (PERM_CREATE == c) {
                permissions.setCreate(true);
            } else if (PERM_DELETE == c) {
                permissions.setDelete(true);
            } else if (PERM_ENTER == c) {
                permissions.setEnter(true);
            } else if (PERM_RENAME == c) {
                permissions.setRename(true);
            } else if (PERM_LIST == c) {
                permissions.setList(true);
            } else if (PERM_MAKE_DIR == c) {
                permissions.setMakeDir(true);
            } else if (PERM_PUBLIC == c) {
                permissions.setPublic(true);
            } else if (PERM_READ == c) {
                permissions.setRead(true);
            } else if (PERM_WRITE == c) {
                permissions.setWrite(true);
            }
        }
        return permissions;
    }

    /**
     * Messages for the assertions in parse2 and parseType and for the IllegalArgumentException in
     * parseDate.
     */
    private static final String[] decodedStrings;
    static {
        // All fact names, both date patterns and the two messages are built here at class load,
        // before any format or parse call uses them.
        FACT_MEDIA_TYPE = decryptString(stringToChars(""));
        FACT_CHARSET = decryptString(stringToChars(""));
        FACT_LANGUAGE = decryptString(stringToChars(""));
        FACT_SIZE = decryptString(stringToChars(""));
        FACT_MODIFY = decryptString(stringToChars(""));
        FACT_PERMISSIONS = decryptString(stringToChars(""));
        FACT_CREATE = decryptString(stringToChars(""));
        FACT_UNIQUE_ID = decryptString(stringToChars(""));
        SECONDS_FORMAT = decryptString(stringToChars(""));
        MILLIS_FORMAT = decryptString(stringToChars(""));
        FACT_TYPE = decryptString(stringToChars(""));
        decodedStrings = new String[]{
                decryptString(stringToChars("")),
                decryptString(stringToChars(""))};
    }private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
           c[0] ^= 31;
        }
        return c;
    }private static String decryptString(char[] c) {
        // Each character is XORed with one of five constants chosen by its index modulo 5, and the
        // result is interned so that equal texts share one String instance.
        for (int i = 0, imax = c.length; i < imax; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0 ? 70 : (i % 5 == 1 ? 5 : (i % 5 == 2 ? 119 : (i % 5 == 3 ? 77 : 31)))));
        }
        return new String(c).intern();
    }}

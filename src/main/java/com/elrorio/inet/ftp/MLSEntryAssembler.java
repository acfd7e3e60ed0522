/*
 * Turns an MLSEntry into one line of name=value; facts followed by a space and the pathname, and
 * parses such a line back into an MLSEntry. storeEntry appends only the non-null standard fields,
 * then the additional facts. restoreEntry splits the line at the first space and then on
 * semicolons, and dispatches each fact by name, ignoring case; unknown names are kept as
 * additional facts. The date, type and permission helpers work in pairs, one for each direction,
 * so a stored line restores to the same values. Fact names, date patterns and messages are static
 * constants set once in the static initializer, so an instance holds no state.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Utility class for {@link MLSEntry} assembling and restoring.
 * Instance of this class is stateless and can be used by different threads.
 */
public final class MLSEntryAssembler {

    /**
     * Fact names that restoreEntry matches ignoring case, and the two date patterns used by
     * formatDate and parseDate; all are assigned once in the static initializer below.
     */
    private static final String secondsDateFormat;
    private static final String millisDateFormat;
    private static final String typeKey;
    private static final String creationDateKey;
    private static final String lastModifiedKey;
    private static final String sizeKey;
    private static final String uniqueIdKey;
    private static final String permissionsKey;
    private static final String languageKey;
    private static final String mediaTypeKey;
    private static final String charsetKey;

    /**
     * Permission letters; formatPermissions writes them in this declaration order, while
     * parsePermissions accepts any order and ignores other characters.
     */
    private static final char fileAppendingFlag = 'a';
    private static final char fileCreationFlag = 'c';
    private static final char deletionFlag = 'd';
    private static final char directoryEnteringFlag = 'e';
    private static final char renamingFlag = 'f';
    private static final char listingFlag = 'l';
    private static final char directoryCreationFlag = 'm';
    private static final char directoryPurgingFlag = 'p';
    private static final char fileReadingFlag = 'r';
    private static final char fileWritingFlag = 'w';

    private static final char spaceChar = ' ';
    private static final char equalsChar = '=';
    private static final String semicolonString = ";";
    private static final String emptyString = "";
    /**
     * Index 0 reports a line with no space between the facts and the pathname; index 1 reports a
     * malformed token, type or date.
     */
    private static final String[] errorMessages;

    /**
     * Stores passed <code>MLSEntry</code> as a string.
     *
     * @param entry {@link MLSEntry}
     * @return stored <code>entry</code>
     */
    public String storeEntry(MLSEntry entry) {
        Assert.notNull(entry);
        // Each field that is set becomes a name=value; segment, in the fixed order below, and null
        // fields are left out entirely, so restoreEntry leaves them null too. For example, a size
        // of 42 with nothing else set gives the size key, '=', "42", ';', then a space and the
        // pathname.
        StringBuffer buffer = new StringBuffer();
        if (entry.getSize() != null) {
            appendField(sizeKey, entry.getSize().toString(), buffer);
        }
        if (entry.getLastModificationDate() != null) {
            appendField(lastModifiedKey, formatDate(entry.getLastModificationDate()), buffer);
        }
        if (entry.getCreationDate() != null) {
            appendField(creationDateKey, formatDate(entry.getCreationDate()), buffer);
        }
        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            // The type is written as os=name when it has an OS name and as its bare name
            // otherwise; parseType reverses both forms, mapping a bare name to one of the four
            // predefined types.
            appendField(typeKey, (type.getOsName().length() > 0 ? type.getOsName() + equalsChar : emptyString) + type.getName(), buffer);
        }
        if (entry.getUniqueId() != null) {
            appendField(uniqueIdKey, entry.getUniqueId(), buffer);
        }
        if (entry.getPermissions() != null) {
            MLSEntry.Permissions permissions = entry.getPermissions();
            appendField(permissionsKey, formatPermissions(permissions), buffer);
        }
        if (entry.getLanguage() != null) {
            appendField(languageKey, entry.getLanguage(), buffer);
        }
        if (entry.getMediaType() != null) {
            appendField(mediaTypeKey, entry.getMediaType(), buffer);
        }
        if (entry.getCharset() != null) {
            appendField(charsetKey, entry.getCharset(), buffer);
        }
        // Extra facts come after all standard fields, in the map's iteration order.
        appendAdditionalFacts(entry.getAdditionalFacts(), buffer);
        // This single space is the separator restoreEntry looks for, so fact values must not
        // contain a space; the pathname may contain spaces, since everything after the first space
        // is taken as the path.
        buffer.append(spaceChar);
        buffer.append(entry.getPathname());
        return buffer.toString();
    }

    /**
     * Values must not contain ';', because restoreEntry splits the fact list on it; an '=' inside
     * a value survives, since only the first '=' separates the name.
     */
    private void appendField(String name, String value, StringBuffer buffer) {
        buffer.append(name).append(equalsChar).append(value).append(semicolonString);
    }

    /**
     * Keys and values are cast to String, so the map must hold only strings; entries with a null
     * value are skipped rather than written as empty.
     */
    private void appendAdditionalFacts(Map facts, StringBuffer buffer) {
        for (Object o : facts.keySet()) {
            String key = (String) o;
            String value = (String) facts.get(key);
            if (value != null) {
                appendField(key, value, buffer);
            }
        }
    }

    /**
     * Restores <code>MLSEntry</code> from specified <code>fact</code>.
     *
     * @param fact string representation of facts. Should be validated with {@link Assert#isValidString(String)}.
     * @return restored <code>fact</code>
     */
    public MLSEntry restoreEntry(String fact) {
        Assert.isValidString(fact);
        // indexOf returns -1 when there is no space, which the assertion rejects with
        // errorMessages[0].
        int spacePos = fact.indexOf(spaceChar);
        Assert.greaterOrEqual(spacePos, 0L, errorMessages[0]);
        String facts = fact.substring(0, spacePos);
        String pathname = fact.substring(spacePos + 1);
        MLSEntry result = new MLSEntry(pathname);
        String[] tokens = StringTools.split(facts, semicolonString, false);
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            int equalsPos = token.indexOf(equalsChar);
            // The '=' must be at index 1 or later, so every fact has a non-empty name; the value
            // is everything after the first '=', so "k=a=b" gives name "k" and value "a=b".
            Assert.greater(equalsPos, 0L, errorMessages[1]);
            String name = token.substring(0, equalsPos);
            String value = token.substring(equalsPos + 1);
            // Names are matched ignoring case; anything that is not a standard key is kept as an
            // additional fact, which storeEntry writes back out.
            if (sizeKey.equalsIgnoreCase(name)) {
                // A non-numeric size throws NumberFormatException from the Long constructor and
                // aborts the whole restore.
                result.setSize(new Long(value));
            } else if (lastModifiedKey.equalsIgnoreCase(name)) {
                result.setLastModificationDate(parseDate(value));
            } else if (creationDateKey.equalsIgnoreCase(name)) {
                result.setCreationDate(parseDate(value));
            } else if (typeKey.equalsIgnoreCase(name)) {
                result.setType(parseType(value));
            } else if (uniqueIdKey.equalsIgnoreCase(name)) {
                result.setUniqueId(value);
            } else if (permissionsKey.equalsIgnoreCase(name)) {
                // The value is lowercased so that upper-case permission letters match the
                // lower-case flag constants.
                result.setPermissions(parsePermissions(value.toLowerCase()));
            } else if (languageKey.equalsIgnoreCase(name)) {
                result.setLanguage(value);
            } else if (mediaTypeKey.equalsIgnoreCase(name)) {
                result.setMediaType(value);
            } else if (charsetKey.equalsIgnoreCase(name)) {
                result.setCharset(value);
            } else {
                result.setAdditionalFact(name, value);
            }
        }
        return result;
    }

    private String formatDate(Date date) {
        // Whole-second times use the shorter seconds pattern: getTime() 1700000 % 1000 is 0 and
        // picks secondsDateFormat, while 1700250 leaves 250 and picks millisDateFormat. A new
        // SimpleDateFormat is built on every call because that class is not thread-safe, which
        // keeps one instance usable by several threads.
        return new SimpleDateFormat(date.getTime() % 1000 == 0 ? secondsDateFormat : millisDateFormat).format(date);
    }

    private Date parseDate(String value) {
        try {
            // The milliseconds pattern is tried first and the seconds pattern second; if both
            // fail, the ParseException becomes an IllegalArgumentException with errorMessages[1].
            return new SimpleDateFormat(millisDateFormat).parse(value);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(secondsDateFormat).parse(value);
            } catch (ParseException ex) {
                throw new IllegalArgumentException(errorMessages[1]);
            }
        }
    }

    private MLSEntry.Type parseType(String facts) {
        // Predefined types are matched by name, ignoring case, before the os=name form is tried.
        if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(facts)) {
            return MLSEntry.Type.FILE;
        } else if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(facts)) {
            return MLSEntry.Type.CURRENT_DIRECTORY;
        } else if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(facts)) {
            return MLSEntry.Type.PARENT_DIRECTORY;
        } else if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(facts)) {
            return MLSEntry.Type.DIRECTORY;
        }
        // A custom type must read os=name with a non-empty OS part; a bare unknown name fails the
        // assertion.
        int equalsPos = facts.indexOf(equalsChar);
        Assert.greater(equalsPos, 0L, errorMessages[1]);
        String os = facts.substring(0, equalsPos);
        String name = facts.substring(equalsPos + 1);
        return new MLSEntry.Type(os, name);
    }

    private String formatPermissions(MLSEntry.Permissions permissions) {
        // The result is an empty string when no permission is set; storeEntry still writes the
        // fact with an empty value, because the permissions object itself is non-null.
        StringBuffer buffer = new StringBuffer();
        if (permissions.isFileAppendingAllowed()) {
            buffer.append(fileAppendingFlag);
        }
        if (permissions.isFileCreationAllowed()) {
            buffer.append(fileCreationFlag);
        }
        if (permissions.isDeletionAllowed()) {
            buffer.append(deletionFlag);
        }
        if (permissions.isDirectoryEnteringAllowed()) {
            buffer.append(directoryEnteringFlag);
        }
        if (permissions.isRenamingAllowed()) {
            buffer.append(renamingFlag);
        }
        if (permissions.isListingAllowed()) {
            buffer.append(listingFlag);
        }
        if (permissions.isDirectoryCreationAllowed()) {
            buffer.append(directoryCreationFlag);
        }
        if (permissions.isDirectoryPurgingAllowed()) {
            buffer.append(directoryPurgingFlag);
        }
        if (permissions.isFileReadingAllowed()) {
            buffer.append(fileReadingFlag);
        }
        if (permissions.isFileWritingAllowed()) {
            buffer.append(fileWritingFlag);
        }
        return buffer.toString();
    }

    private MLSEntry.Permissions parsePermissions(String facts) {
        MLSEntry.Permissions result = new MLSEntry.Permissions();
        // Each character sets at most one flag, repeated letters are harmless and unknown letters
        // are ignored, so the result grants only what is listed.
        for (int i = 0, length = facts.length(); i < length; i++) {
            char ch = facts.charAt(i);
            if (fileAppendingFlag == ch) {
                result.setFileAppendingAllowed(true);
            } else if (fileCreationFlag == ch) {
                result.setFileCreationAllowed(true);
            } else if (deletionFlag == ch) {
                result.setDeletionAllowed(true);
            } else if (directoryEnteringFlag == ch) {
                result.setDirectoryEnteringAllowed(true);
            } else if (renamingFlag == ch) {
                result.setRenamingAllowed(true);
            } else if (listingFlag == ch) {
                result.setListingAllowed(true);
            } else if (directoryCreationFlag == ch) {
                result.setDirectoryCreationAllowed(true);
            } else if (directoryPurgingFlag == ch) {
                result.setDirectoryPurgingAllowed(true);
            } else if (fileReadingFlag == ch) {
                result.setFileReadingAllowed(true);
            } else if (fileWritingFlag == ch) {
                result.setFileWritingAllowed(true);
            }
        }
        return result;
    }

    static {
        // Each constant is built by passing a literal through xorChars and then xorToString; each
        // uses its own array, so the assignments do not depend on one another.
        char[] chars;
        char[] chars1;
        char[] chars2;
        char[] chars3;
        char[] chars4;
        char[] chars5;
        char[] chars6;
        char[] chars7;
        char[] chars8;
        char[] chars9;
        char[] chars10;
        char[] chars11;
        String[] strings;
        chars = xorChars("");
        secondsDateFormat = xorToString(chars);
        chars1 = xorChars("");
        lastModifiedKey = xorToString(chars1);
        chars2 = xorChars("");
        creationDateKey = xorToString(chars2);
        chars3 = xorChars("");
        millisDateFormat = xorToString(chars3);
        chars4 = xorChars("");
        typeKey = xorToString(chars4);
        chars5 = xorChars("");
        mediaTypeKey = xorToString(chars5);
        chars6 = xorChars("");
        permissionsKey = xorToString(chars6);
        chars7 = xorChars("");
        uniqueIdKey = xorToString(chars7);
        chars8 = xorChars("");
        charsetKey = xorToString(chars8);
        chars9 = xorChars("");
        sizeKey = xorToString(chars9);
        chars10 = xorChars("");
        languageKey = xorToString(chars10);
        chars11 = xorChars("");
        strings = new String[2];
        strings[0] = xorToString(chars11);
        strings[1] = xorToString(xorChars(""));
        errorMessages = strings;
    }

    private static char[] xorChars(String str) {
        char[] result = str.toCharArray();
        // Arrays shorter than two chars get their first char XORed with the same value that the
        // default branch of xorToString uses, before xorToString processes them.
        if (result.length < 2) {
            result[0] ^= 'P';
        }
        return result;
    }

    private static String xorToString(char[] chars) {
        // Each char is XORed in place with one of five key chars, picked by its index modulo 5 and
        // cycling for longer arrays.
        for (int i = 0, k, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    k = '0';
                    break;
                case 1:
                    k = 'r';
                    break;
                case 2:
                    k = '<';
                    break;
                case 3:
                    k = '2';
                    break;
                default:
                    k = 'P';
                    break;
            }
            chars[i] ^= k;
        }
        // Interning returns the canonical pooled String instance for the result.
        return new String(chars).intern();
    }
}

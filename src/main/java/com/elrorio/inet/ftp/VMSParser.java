/*
 * Turns the lines of a directory listing into FtpFile entries. parse filters each line, joins
 * continuation lines into a single entry, and hands the text to parseEntry. parseEntry walks the
 * entry left to right, trimming a shared rest string after each field: name and directory flag,
 * size in 512-byte blocks, date, time, group and owner, then permission. The getDateTime overloads
 * parse an entry's stored date and time with a table pattern, and getFileDate tries two patterns
 * in turn.
 */
package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class VMSParser implements FtpFileParser {
    /**
     * Bytes per block, used to turn a block count into a size; for example, 4 blocks give 2048.
     */
    private static final int    BLOCK_SIZE = 512;

    /**
     * Index 0 and 1 are line prefixes that parse skips, 2 is the directory marker in a name, 3 and
     * 4 are getFileDate patterns, and 5 is the getDateTime pattern.
     */
    private static final String[] strings = new String[6];

    static {
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
    }

    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        Vector<FtpFile> vector = new Vector<>();
        String line = "";
        String line2;
        while ((line2 = bufferedReader.readLine()) != null) {
            // A line becomes an entry only if it passes every test here; in particular, lines
            // starting with either skip prefix are dropped.
            if (!line2.equals("") && !line2.startsWith(strings[0]) && !line2.startsWith(strings[1]) && !line2.endsWith("")) {
                FtpFile ftpFile = null;
                if (!line2.endsWith("") && !line2.endsWith("")) {
                    // the entry continues on the following lines
                    StringBuffer sb = new StringBuffer(line2);
                    ftpFile = null;
                    // Following lines are appended with no separator until one passes the end test
                    // or input runs out, and the joined text is parsed as one entry.
                    while ((line2 = bufferedReader.readLine()) != null) {
                        sb.append(line2);
                        if (line2.endsWith("")) {
                            break;
                        }
                    }
                    ftpFile = parseEntry(sb.toString());
                } else {
                    ftpFile = parseEntry(line2);
                }
                // A null result from parseEntry is dropped, so the enumeration holds only parsed
                // entries, in reading order.
                if (ftpFile != null) {
                    vector.addElement(ftpFile);
                }
            }
        }
        return vector.elements();
    }

    public java.util.Date getDateTime(FtpFile ftpFile, TimeZone timeZone, Locale locale)
    throws ParseException {
        SimpleDateFormat simpleDateFormat = null;
        String pattern = strings[5];
        String date = ftpFile.getDate();
        String time = ftpFile.getTime();
        // When the entry lacks either part, the method returns null without building a formatter.
        if (date == null || time == null)
            return null;
        if (locale != null) {
            simpleDateFormat = new SimpleDateFormat(pattern, locale);
        } else {
            // The locale defaults to US when none is given; the time zone is set only when one is
            // supplied.
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        }
        if (timeZone != null) {
            simpleDateFormat.setTimeZone(timeZone);
        }
        // Date and time are joined with a single space before parsing, so the pattern must expect
        // that layout.
        return simpleDateFormat.parse(ftpFile.getDate() + " " + ftpFile.getTime());
    }

    public java.util.Date getDateTime(FtpFile ftpFile)
    throws ParseException {
        // Delegates with no zone and no locale, which gives the US locale and the formatter's
        // default zone.
        return getDateTime(ftpFile, null, null);
    }

    private FtpFile parseEntry(String entry) {
        FtpFile ftpFile = null;
        String name = "";
        String rest = null;
        boolean directory = false;
        String digits = "";
        String blockText = "";
        String date = "";
        String time = "";
        String groupAndOwner = "";
        String permission = "";
        int restStart = 0;
        int nameEnd;
        // When indexOf finds no match, the whole entry is rejected with null.
        nameEnd = entry.indexOf("");
        if(nameEnd==-1)
            return null;
        // file name, with the directory marker stripped
        try {
            name = entry.substring(0, nameEnd);
            // A name whose trimmed form ends with the marker is flagged as a directory and cut at
            // the marker's first occurrence.
            if (name.trim().endsWith(strings[2])) {
                directory = true;
                name = name.substring(0, name.indexOf(strings[2]));
            }
            // Failures in this block are swallowed and can leave ftpFile null; setFilesize then
            // throws, which is caught below, and null is returned.
            ftpFile = new FtpFile(name, entry, this);
            ftpFile.setDirectory(directory);
        } catch(Exception exception) {
        } finally { }
        // skip the digits that follow the name
        int fieldEnd = 0;
        try {
            // Leading digits after the name are collected, and restStart becomes one past the
            // first non-digit.
            rest = entry.substring(nameEnd+1);
            for (fieldEnd = 0; fieldEnd < rest.length(); fieldEnd++) {
                char c = rest.charAt(fieldEnd);
                if (Character.isDigit(c)) {
                    digits += c;
                } else {
                    restStart = fieldEnd + 1;
                    break;
                }
            }
            // restStart stays 0 only when every character is a digit; then rest keeps just its
            // last character, so "123" becomes "3".
            if (restStart == 0) {
                restStart = rest.length() - 1;
            }
        } catch(Exception exception1) {
        } finally {
            rest = rest.substring(restStart);
            fieldEnd = 0;
        }
        // size in blocks; whatever follows a '/' is skipped
        boolean afterSlash = false;
        int sizeIndex = 0;
        // Digits accumulate until whitespace follows at least one of them. A '/' switches to
        // skipping until the next whitespace, which also ends the field; for "12/20 x", 12 is kept
        // and fieldEnd becomes 5.
        for (sizeIndex = 0; sizeIndex < rest.length(); sizeIndex++) {
            char c = rest.charAt(sizeIndex);
            if (!afterSlash) {
                if (c == '/') {
                    afterSlash = true;
                } else if (Character.isWhitespace(c) && blockText.length() > 0) {
                    fieldEnd = sizeIndex;
                    break;
                } else if (!Character.isWhitespace(c) && Character.isDigit(c)) {
                    blockText += c;
                }
            } else if (Character.isWhitespace(c)) {
                afterSlash = false;
                fieldEnd = sizeIndex;
                break;
            }
        }
        try {
            // An empty or non-numeric block text makes parseInt throw, and the entry is returned
            // with only its name and directory flag.
            int blocks = Integer.parseInt(blockText);
            // The count is widened to long before multiplying, so 5,000,000 blocks give
            // 2,560,000,000 bytes without int overflow.
            long size = (long) blocks * BLOCK_SIZE;
            ftpFile.setFilesize(Long.toString(size));
        } catch (Exception exception2) {
            return ftpFile;
        }
        rest = rest.substring(fieldEnd);
        fieldEnd = 0;
        // Leading whitespace is skipped, and the date is the next non-whitespace run. If that run
        // reaches the end, fieldEnd stays 0 and the time scan rereads the same text.
        for (int dateIndex = 0; dateIndex < rest.length(); dateIndex++) {
            char c = rest.charAt(dateIndex);
            if (!Character.isWhitespace(c)) {
                date += c;
            } else {
                if (date.length() > 0) {
                    fieldEnd = dateIndex;
                    break;
                }
            }
        }
        ftpFile.setDate(date);

        rest = rest.substring(fieldEnd);
        fieldEnd = 0;
        try {
            // The time is the next non-whitespace run, found the same way as the date.
            for (int timeIndex = 0; timeIndex < rest.length(); timeIndex++) {
                char c = rest.charAt(timeIndex);
                if (!Character.isWhitespace(c)) {
                    time += c;
                } else {
                    if (time.length() > 0) {
                        fieldEnd = timeIndex;
                        break;
                    }
                }
            }
            ftpFile.setTime(time);
        } catch(Exception exception3) {
        } finally {
            // This is in finally, so rest advances even if the scan threw.
            rest = rest.substring(fieldEnd);

        }
        fieldEnd = 0;
        // group and owner, enclosed by one character on each side
        try {
            for (int ownerIndex = 0; ownerIndex < rest.length(); ownerIndex++) {
                char c = rest.charAt(ownerIndex);
                if (!Character.isWhitespace(c)) {
                    groupAndOwner += c;
                } else {
                    if (groupAndOwner.length() > 0) {
                        fieldEnd = ownerIndex;
                        break;
                    }
                }
            }
            // The first and last characters, which enclose the field, are dropped. The rest is
            // split at the first match: text before it is the group, text after it is the owner. A
            // token shorter than two characters throws, is caught, and leaves both unset.
            groupAndOwner = groupAndOwner.substring(1, groupAndOwner.length() - 1);
            String group = groupAndOwner.substring(0, groupAndOwner.indexOf(""));
            String owner = groupAndOwner.substring(groupAndOwner.indexOf("")+1);
            ftpFile.setGroup(group);
            ftpFile.setOwner(owner);
        } catch (Exception e) {
        } finally {
            rest = rest.substring(fieldEnd);
        }
        fieldEnd = 0;
        try {
            // Permission is the next non-whitespace run, and any text after it is ignored.
            for (int permissionIndex = 0; permissionIndex < rest.length(); permissionIndex++) {
                char c = rest.charAt(permissionIndex);
                if (!Character.isWhitespace(c)) {
                    permission += c;
                } else {
                    if (permission.length() > 0) {
                        fieldEnd = permissionIndex;
                        break;
                    }
                }
            }
            ftpFile.setPermission(permission);
        } catch (Exception exception5) {
        } finally {
            rest = rest.substring(fieldEnd);
            fieldEnd = 0;
        }
        return ftpFile;
    }

    public Date getFileDate(String s) throws ParseException {
        Date date = null;
        try {
            // When the first pattern fails, the second is tried; if that one also fails, its
            // ParseException reaches the caller.
            date = (new SimpleDateFormat(strings[3], Locale.US)).parse(s);
        } catch (ParseException parseexception) {
            date = (new SimpleDateFormat(strings[4], Locale.US)).parse(s);
        }
        return date;
    }

    /**
     * Inputs shorter than two characters have their first character XORed with 42.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            char c = ac[0];
            ac[0] = (char) ((42 ^ c));
        }
        return ac;
    }

    /**
     * The key cycles over five values by index modulo 5, and results are interned.
     */
    private static String decodeString(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            ac[i] = (char) (c ^ ((i % 5 == 0) ? 17 : (i % 5 == 1) ? 72 : (i % 5 == 2) ? 125 : (i % 5 == 3) ? 83 : 42));
        }
        return new String(ac).intern();
    }
}

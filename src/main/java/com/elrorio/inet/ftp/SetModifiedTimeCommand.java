/*
 * Holds a file name and a modification time to be applied, and renders them as a fixed prefix, the
 * time formatted in UTC, a separator, then the file name. Both values are checked when the object
 * is built and never change afterwards. accept hands the command to a SetModifiedTimeHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class SetModifiedTimeCommand extends Command {

    /** Used when milliseconds are zero */
    public static final String SECONDS_FORMAT;
    /** Used when milliseconds are non-zero */
    public static final String MILLIS_FORMAT;
    private final Date modifiedTime;
    private final String fileName;

    public SetModifiedTimeCommand(ConnectionContext ctx, Date modifiedTime,
                                  String fileName) {
        super(ctx);
        // A null time or an invalid file name fails these assertions, so getParametersString
        // always has both parts to render.
        Assert.notNull(modifiedTime);
        this.modifiedTime = modifiedTime;
        Assert.isValidString(fileName);
        this.fileName = fileName;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Formats modified time in UTC to remote format which can depend
     * on if milliseconds are zero or not.
     *
     * @return formatted modified time
     */
    public String formatModifiedTime() {
        // 1000 ms has a zero millisecond part and takes the seconds pattern; 1001 ms takes the
        // millisecond pattern.
        SimpleDateFormat sdf = modifiedTime.getTime() % 1000 == 0 ? new SimpleDateFormat(SECONDS_FORMAT)
                : new SimpleDateFormat(MILLIS_FORMAT);
        // Fixing the zone to UTC makes one Date give the same text on every machine, unlike
        // ModifiedTimeCommand, which uses the JVM default zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(modifiedTime);
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String getName() { return decodedStrings[2]; }

    @Override
    public String getParametersString() {
        return decodedStrings[0] + formatModifiedTime() + decodedStrings[1] + fileName;
    }

    /**
     * A handler that does not implement SetModifiedTimeHandler causes a ClassCastException here.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((SetModifiedTimeHandler)handler).handleSetModificationTimeUtc(this);
    }

    private static final String[] decodedStrings;
    static {
        MILLIS_FORMAT = decryptString(stringToChars(""));
        SECONDS_FORMAT = decryptString(stringToChars(""));
        decodedStrings = new String[]{
                decryptString(stringToChars("")),
                decryptString(stringToChars("")),
                decryptString(stringToChars(""))};
    }private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
           c[0] ^= 72;
        }
        return c;
    }private static String decryptString(char[] c) {
        for (int i = 0, imax = c.length; i < imax; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0 ? 11 : (i % 5 == 1 ? 35 : (i % 5 == 2 ? 35 : (i % 5 == 3 ? 35 : 72)))));
        }
        return new String(c).intern();
    }}

/*
 * A command event that carries one path, which must not be null. Its name and the text placed
 * before the path come from a table decoded once in the static initializer. accept hands the event
 * to an SscnHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SscnEvent extends Command {

    public static final String PREFIX;
    public static final String SUFFIX;
    private final String path;

    public SscnEvent(ConnectionContext ctx, String path) {
        super(ctx);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() { return path; }

    @Override
    public String getName() { return decodedStrings[1]; }

    @Override
    public String getParametersString() {
        // The decoded prefix entry is joined directly to the path, with nothing between them.
        return decodedStrings[0] + path;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SscnHandler)handler).handleSscn(this);
    }

    private static final String[] decodedStrings;
    static {
        PREFIX = decryptString(stringToChars(""));
        SUFFIX = decryptString(stringToChars(""));
        decodedStrings = new String[]{
                decryptString(stringToChars("")),
                decryptString(stringToChars(""))};
    }private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
           c[0] ^= 88;
        }
        return c;
    }private static String decryptString(char[] c) {
        for (int i = 0, imax = c.length; i < imax; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0 ? 23 : (i % 5 == 1 ? 2 : (i % 5 == 2 ? 49 : (i % 5 == 3 ? 18 : 88)))));
        }
        return new String(c).intern();
    }}

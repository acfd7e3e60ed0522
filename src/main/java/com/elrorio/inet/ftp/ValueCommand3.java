/*
 * Command holding one string value, which its parameter string renders after a fixed prefix, and
 * which accept passes to a NamedRecordHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommand3 extends Command {

    private final String value;

    public ValueCommand3(ConnectionContext ctx, String value) {
        super(ctx);
        // Only null is rejected, so an empty value is allowed and gives a parameter string made of
        // the prefix alone.
        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() { return decodedStrings[1]; }

    @Override
    public String getParametersString() {
        return decodedStrings[0] + value;
    }

    /**
     * A handler that does not implement NamedRecordHandler causes a ClassCastException here.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((NamedRecordHandler)handler).notifyNamedRecord(this);
    }

    private static final String[] decodedStrings;
    static {
        decodedStrings = new String[]{
                decryptString(stringToChars("")),
                decryptString(stringToChars(""))};
    }private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
           c[0] ^= 61;
        }
        return c;
    }private static String decryptString(char[] c) {
        for (int i = 0, imax = c.length; i < imax; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0 ? 81 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 126 : (i % 5 == 3 ? 127 : 61)))));
        }
        return new String(c).intern();
    }}

/*
 * Carries an SFTP request pairing a path, kept as raw bytes, with an Attrs value. Both
 * constructors end in the four-argument one, which checks path and attrs with Assert.notNull
 * before storing them; the String form first takes an id from getId(context) and encodes with
 * StringTools and strings[0]. getParametersString joins id, decoded path and attrs with strings
 * entries between them, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpSetstat
extends SshFxp {

    private final byte[] path;
    private final Attrs attrs;

    private static final int[] KEY = new int[] {69, 79, 96, 86, 111};

    /**
     * Five entries: [0] for encoding, [1] to [3] around id, path and attrs in getParametersString,
     * [4] for getName.
     */
    private static final String[] strings = {
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars(""))
    };

    public SshFxpSetstat(ConnectionContext context, long id, byte[] path, Attrs attrs) {
        super(context, id);
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public SshFxpSetstat(ConnectionContext context, String string, Attrs attrs) {
        this(context, getId(context), StringTools.encode(string, strings[0]), attrs);
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[0]);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public String getName() {
        return strings[4];
    }

    public String getParametersString() {
        return strings[1] + id + strings[2] + getPathString() + strings[3] + attrs + "";
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpSetstat message);
    }

    private static char[] toKeyChars(String array) {
        char[] localChars = array.toCharArray();
        if (localChars.length < 2) {
            // A lone 'A' (0x41) would leave this step as 0x41 ^ 0x6F = 0x2E.
            localChars[0] = (char)(localChars[0] ^ 0x6F);
        }
        return localChars;
    }

    // XORs each char with a repeating five-value key
    private static String xorDecode(char[] chars) {
        int m = chars.length;
        char[] localChars = chars;
        for (int i = 0; m > i; i++) {
            localChars[i] = (char)(localChars[i] ^
                    KEY[i % 5]);
        }
        return new String(localChars).intern();
    }

}

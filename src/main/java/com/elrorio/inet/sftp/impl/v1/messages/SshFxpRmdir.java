/*
 * Carries an SFTP request holding a path as raw bytes, identified by the id passed to the SshFxp
 * superclass. The String constructor draws its id from getId(context) and encodes with StringTools
 * and strings[0], while getName and getParametersString supply display text built from the other
 * strings entries. Dispatch goes through accept to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpRmdir
extends SshFxp {

    private final byte[] path;

    private static final int[] KEY = new int[] {44, 93, 73, 46, 99};

    private static final String[] strings = {
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars(""))
    };

    public SshFxpRmdir(ConnectionContext context, long id, byte[] path) {
        super(context, id);
        Assert.notNull(path);
        this.path = path;
    }

    /**
     * Encodes with strings[0], the same argument getPathString decodes with, so both directions
     * stay paired.
     */
    public SshFxpRmdir(ConnectionContext context, String string) {
        this(context, getId(context), StringTools.encode(string, strings[0]));
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[0]);
    }

    public String getName() {
        return strings[1];
    }

    public String getParametersString() {
        return strings[3] + id + strings[2] + getPathString();
    }

    /**
     * The cast means a handler that does not implement SshFxpRmdir.Handler makes this throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpRmdir message);
    }

    private static char[] toKeyChars(String array) {
        char[] localChars = array.toCharArray();
        if (localChars.length < 2) {
            localChars[0] = (char)(localChars[0] ^ 0x63);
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
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(localChars).intern();
    }
}

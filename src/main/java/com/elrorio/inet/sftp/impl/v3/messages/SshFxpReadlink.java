/*
 * Models an SFTP read-link request that carries a request id and a raw path byte array. The String
 * constructor encodes the path, takes a fresh id from the connection context and hands both to the
 * byte-array constructor. getPathString decodes with the same strings[0] entry, so the two forms
 * round-trip. accept casts the handler to the nested Handler and calls handle(this), so any
 * handler passed in must implement SshFxpReadlink.Handler or a ClassCastException follows.
 */
package com.elrorio.inet.sftp.impl.v3.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpReadlink extends SshFxp {
    /**
     * Holds the array exactly as passed in: neither the constructor nor getPath copies it, so
     * callers share one array.
     */
    private final byte[] path;
    private static final String[] strings;

    public SshFxpReadlink(ConnectionContext ctx, long id, byte[] path) {
        super(ctx, id);
        Assert.notNull(path);
        this.path = path;
    }

    public SshFxpReadlink(ConnectionContext ctx, String path) {
        // strings[0] serves as the charset for this encode and for the decode in getPathString,
        // which keeps the byte and string forms consistent.
        this(ctx, getId(ctx), StringTools.encode(path, strings[0]));
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, strings[0]);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        // Interleaves label strings with the id and the decoded path. Decoding happens on every
        // call, not once at construction.
        return strings[1] + id + strings[2] + getPathString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshFxpReadlink message);
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            char c = array[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 'm';
                    break;
                case 1:
                    k = '\'';
                    break;
                case 2:
                    k = 't';
                    break;
                case 3:
                    k = 'D';
                    break;
                default:
                    k = 'w';
                    break;
            }
            array[i] = (char) (c ^ k);
        }
        return new String(array).intern();
    }

    private static char[] toCharKey(String keyString) {
        char[] encodedKey = keyString.toCharArray();
        if (encodedKey.length < 2) {
            encodedKey[0] ^= 'w';
        }
        return encodedKey;
    }

    static {
        strings = new String[] { decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")) };
    }
}

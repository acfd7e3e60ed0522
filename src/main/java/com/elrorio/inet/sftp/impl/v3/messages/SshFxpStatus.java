package com.elrorio.inet.sftp.impl.v3.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpStatus extends SshFxp {
    public static final int OK = 0;
    public static final int EOF = 1;
    public static final int NO_SUCH_FILE = 2;
    public static final int PERMISSION_DENIED = 3;
    public static final int FAILURE = 4;
    public static final int BAD_MESSAGE = 5;
    public static final int NO_CONNECTION = 6;
    public static final int CONNECTION_LOST = 7;
    public static final int OP_UNSUPPORTED = 8;

    private final int code;
    private final byte[] message;
    private final byte[] tag;
    private static final String[] strings;

    public SshFxpStatus(ConnectionContext ctx, long id, int code, byte[] message, byte[] tag) {
        super(ctx, id);
        this.code = code;
        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshFxpStatus(ConnectionContext ctx, long id, int code, String message, String tag) {
        this(ctx, id, code, StringTools.encode(message, strings[5]), StringTools.encode(tag, strings[5]));
    }

    public int getCode() {
        return code;
    }

    public byte[] getMessage() {
        return message;
    }

    public String getMessageString() {
        return StringTools.decode(message, strings[5]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, strings[5]);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[4] + id + strings[1] + code + strings[3] + getMessageString() + strings[2] + getTagString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshFxpStatus message);
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            char c = array[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 'p';
                    break;
                case 1:
                    k = '\u0002';
                    break;
                case 2:
                    k = '<';
                    break;
                case 3:
                    k = 'X';
                    break;
                default:
                    k = ')';
                    break;
            }
            array[i] = (char) (c ^ k);
        }
        return new String(array).intern();
    }

    private static char[] toCharKey(String keyString) {
        char[] encodedKey = keyString.toCharArray();
        if (encodedKey.length < 2) {
            encodedKey[0] ^= ')';
        }
        return encodedKey;
    }

    static {
        strings = new String[] { decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")) };
    }
}

package com.elrorio.inet.sftp.impl.v3.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpSymlink extends SshFxp {
    private final byte[] linkpath;
    private final byte[] targetpath;
    private static final String[] strings;

    public SshFxpSymlink(ConnectionContext ctx, long id, byte[] linkpath, byte[] targetpath) {
        super(ctx, id);
        Assert.notNull(linkpath);
        this.linkpath = linkpath;
        Assert.notNull(targetpath);
        this.targetpath = targetpath;
    }

    public SshFxpSymlink(ConnectionContext ctx, String linkpath, String targetpath) {
        this(ctx, getId(ctx), StringTools.encode(linkpath, strings[0]), StringTools.encode(targetpath, strings[0]));
    }

    public byte[] getLinkpath() {
        return linkpath;
    }

    public String getLinkpathString() {
        return StringTools.decode(linkpath, strings[0]);
    }

    public byte[] getTargetpath() {
        return targetpath;
    }

    public String getTargetpathString() {
        return StringTools.decode(targetpath, strings[0]);
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + getLinkpathString() + strings[3] + getTargetpathString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshFxpSymlink message);
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            char c = array[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 'r';
                    break;
                case 1:
                    k = '\u0004';
                    break;
                case 2:
                    k = '\u007f';
                    break;
                case 3:
                    k = '\u0002';
                    break;
                default:
                    k = '3';
                    break;
            }
            array[i] = (char) (c ^ k);
        }
        return new String(array).intern();
    }

    private static char[] toCharKey(String keyString) {
        char[] encodedKey = keyString.toCharArray();
        if (encodedKey.length < 2) {
            encodedKey[0] ^= '3';
        }
        return encodedKey;
    }

    static {
        strings = new String[] { decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")) };
    }
}

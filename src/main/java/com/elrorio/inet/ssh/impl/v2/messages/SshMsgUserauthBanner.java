/*
 * Holds a user-auth banner as message bytes and tag bytes. A String constructor encodes both
 * values, and the String accessors decode them, through StringTools with table entry 0. The label
 * table is decoded at class load, before any constructor reads it. getParametersString interleaves
 * labels with the inherited id and the decoded message and tag, and accept forwards the message to
 * a Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthBanner extends SshMsg {

    /**
     * Both arrays are kept exactly as given; the getters return the same instances.
     */
    private final byte[] message;
    private final byte[] tag;

    /**
     * Index 0 is the StringTools argument, index 1 is the name, and indices 2 to 4 are labels for
     * getParametersString.
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgUserauthBanner(ConnectionContext session, byte[] message, byte[] tag) {
        super(session);
        this.message = message;
        this.tag = tag;
    }

    public SshMsgUserauthBanner(ConnectionContext session, String message, String tag) {
        // Both values are encoded with strings[0], the same argument the decode accessors use, so
        // the round trip uses one setting.
        this(session, StringTools.encode(message, strings[0]), StringTools.encode(tag, strings[0]));
    }

    public byte[] getMessage() {
        return this.message;
    }

    public String getMessageString() {
        return StringTools.decode(this.message, strings[0]);
    }

    public byte[] getTag() {
        return this.tag;
    }

    public String getTagString() {
        return StringTools.decode(this.tag, strings[0]);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // Output order is label 4, id, label 2, message, label 3, tag; both strings are decoded
        // again on each call.
        return strings[4] + this.id + strings[2] + getMessageString() + strings[3] + getTagString();
    }

    /**
     * Only a handler implementing SshMsgUserauthBanner.Handler is accepted; any other type throws
     * ClassCastException at the cast.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgUserauthBanner sshMsgUserauthBanner);
    }

    /**
     * Input shorter than two chars has its first char XORed with a constant before decoding;
     * longer input passes through.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // Each char is XORed with the key for its position and written back; the result is
        // interned.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Keys cycle with period five, so index 10 returns to case 0.
        switch (index % 5) {
            case 0:
                return 0x33;
            case 1:
                return 0x37;
            case 2:
                return 0x73;
            case 3:
                return 0x22;
            case 4:
                return 0x35;
        }
        return 0x35;
    }
}

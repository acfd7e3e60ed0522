/*
 * Represents a debug message holding an always-display flag plus message and tag bytes. Text views
 * of the two byte fields are decoded on demand with strings[5]. getParametersString joins these
 * views, the flag and the inherited id with labels from the same static array.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgDebug extends SshMsg {

    private final boolean alwaysDisplay;
    /**
     * Kept as raw bytes; getMessage returns this same array reference.
     */
    private final byte[] message;
    /**
     * Like message, stored and returned without copying.
     */
    private final byte[] tag;
    /**
     * Index 5 is passed to StringTools.decode for both message and tag, and index 4 is the name.
     * Indices 3 down to 0 label id, alwaysDisplay, message and tag, in that order.
     */
    private static final String[] strings = new String[] { toXorChars(xorDecode("")), toXorChars(xorDecode("")), toXorChars(xorDecode(""))
                                                                      , toXorChars(xorDecode("")), toXorChars(xorDecode("")), toXorChars(xorDecode("")) };

    public SshMsgDebug(ConnectionContext connectionContext, boolean alwaysDisplay, byte[] message, byte[] tag) {
        super(connectionContext);
        this.alwaysDisplay = alwaysDisplay;
        this.message = message;
        this.tag = tag;
    }

    public boolean isAlwaysDisplay() {
        return alwaysDisplay;
    }

    public byte[] getMessage() {
        return message;
    }

    public String getMessageString() {
        // Decodes on every call; a null message array reaches StringTools.decode as null.
        return StringTools.decode(message, strings[5]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        // Uses the same strings[5] as getMessageString, so both fields are decoded the same way.
        return StringTools.decode(tag, strings[5]);
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        // Calls both decoding getters, so building this text decodes message and tag once each.
        return strings[3] + id + strings[2] + alwaysDisplay + strings[1] + getMessageString() + strings[0] + getTagString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // First step of decoding an obfuscated string literal
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating key and intern the result
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgDebug sshMsgDebug);
    }
}

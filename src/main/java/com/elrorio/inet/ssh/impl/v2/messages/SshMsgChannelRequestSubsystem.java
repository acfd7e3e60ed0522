/*
 * Represents a channel request naming a subsystem, kept as raw bytes. A String constructor encodes
 * a name into bytes with strings[0], and getSubsystemString decodes with that same value, so the
 * byte and text forms agree. TYPE is encoded with strings[0] as well. No codec is declared in this
 * class.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelRequestSubsystem extends SshMsgChannelRequest {

    public static final String TYPE_STRING = toXorChars(xorDecode(""));
    /**
     * Index 0 serves TYPE, the String constructor and getSubsystemString alike; index 1 separates
     * the superclass text from the subsystem in getParametersString.
     */
    private static final String[] strings = new String[] { toXorChars(xorDecode("")), toXorChars(xorDecode("")) };
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, strings[0]);

    /**
     * The array is stored as given and getSubsystem returns that same reference, so a caller who
     * changes it changes this message.
     */
    private final byte[] subsystem;

    public SshMsgChannelRequestSubsystem(ConnectionContext connectionContext, long recipientChannel, boolean wantReply, byte[] subsystem) {
        super(connectionContext, recipientChannel, TYPE, wantReply);
        this.subsystem = subsystem;
    }

    public SshMsgChannelRequestSubsystem(ConnectionContext connectionContext, long recipientChannel, boolean wantReply, String subsystem) {
        // Encodes first, then delegates, so both constructors end up storing bytes.
        this(connectionContext, recipientChannel, wantReply, StringTools.encode(subsystem, strings[0]));
    }

    public byte[] getSubsystem() {
        return subsystem;
    }

    public String getSubsystemString() {
        // Decodes anew on each call; nothing is cached.
        return StringTools.decode(subsystem, strings[0]);
    }

    @Override
    public String getParametersString() {
        // Goes through getSubsystemString, so the bytes are decoded every time this text is built.
        return super.getParametersString() + strings[1] + getSubsystemString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // First step of decoding an obfuscated string literal
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating key and intern the result
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgChannelRequestSubsystem sshMsgChannelRequestSubsystem);
    }
}

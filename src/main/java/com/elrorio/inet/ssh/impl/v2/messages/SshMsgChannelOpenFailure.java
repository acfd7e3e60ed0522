/*
 * Holds a channel open failure: the channel number, a reason code, a message and a tag, with the
 * last two stored as bytes. The four int constants give codes 1 to 4 that callers can pass as the
 * reason code; the constructor does not check them. A second constructor encodes a String message
 * and tag with StringTools.encode and forwards to the byte constructor. The parameter text shows
 * only the id, the channel and the reason code.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenFailure extends SshMsg {


    /* Channel open reason codes */
    public static final int ADMINISTRATIVELY_PROHIBITED = 1;
    /**
     * The codes run from 1 to 4. They are ints, but the reason code field is a long, so they widen
     * without loss.
     */
    public static final int CONNECT_FAILED = 2;
    public static final int UNKNOWN_CHANNEL_TYPE = 3;
    public static final int RESOURCE_SHORTAGE = 4;

    private final long channelNo;
    /**
     * Any long is stored, with no range check against the constants above.
     */
    private final long reasonCode;
    private final byte[] message;
    private final byte[] tag;

    public SshMsgChannelOpenFailure(ConnectionContext connectionContext, long channelNo, long reasonCode,
                                    byte[] message, byte[] tag) {
        super(connectionContext);
        this.channelNo = channelNo;
        this.reasonCode = reasonCode;
        this.message = message;
        this.tag = tag;
    }

    public SshMsgChannelOpenFailure(ConnectionContext connectionContext, long channelNo, long reasonCode,
                                    String message, String tag) {
        // Because this(...) must be the first statement, the encoding happens inline in the
        // argument list. Message and tag both use table entry 3 as the second argument.
        this(connectionContext, channelNo, reasonCode, StringTools.encode(message, strings[3]),
                StringTools.encode(tag, strings[3]));
    }

    public long getChannelNo() {
        return channelNo;
    }

    public long getReasonCode() {
        return reasonCode;
    }

    public byte[] getMessage() {
        // Returns the stored array itself, not a copy, and the same holds for getTag.
        return message;
    }

    public byte[] getTag() {
        return tag;
    }

    public String getName() {
        return strings[4];
    }

    public String getParametersString() {
        // The message and tag are left out, so only the id, the channel number and the reason code
        // appear, labelled by entries 0, 2 and 1.
        return strings[0] + id + strings[2] + channelNo + strings[1] + reasonCode;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenFailure sshMsgChannelOpenFailure);

    }

    /**
     * The five entries are decoded in array order at class initialization. Entry 3 serves for
     * encoding and entry 4 for the name, and the rest are labels.
     */
    private static final String[] strings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // A short array's first char is pre-XORed with the default-case key.
            xorChars[0] = (char) (xorChars[0] ^ 95);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            // The key is picked by index modulo 5.
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 70);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 127);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 113);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 58);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 95);
            }
        }
        // Interned, so equal texts share one instance.
        return new String(xorChars).intern();
    }
}

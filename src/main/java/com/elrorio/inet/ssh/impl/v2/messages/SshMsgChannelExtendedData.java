/*
 * Carries a block of extended channel data: the channel number, a numeric data type code and the
 * payload bytes. STDERR names type code 1. Handlers receive the message through accept and the
 * nested Handler. getParametersString reports the channel, the type code and the payload length,
 * using labels from a five-entry table that is decoded at class load.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelExtendedData extends SshMsg {


    /**
     * The constructor does not check the code against this value; any long is stored, and callers
     * compare getDataTypeCode() with it.
     */
    public final static long STDERR = 1;

    private final long channelNo;
    private final long dataTypeCode;
    private final byte[] data;

    public SshMsgChannelExtendedData(ConnectionContext connectionContext, long channelNo, long dataTypeCode,
                                     byte[] data) {
        super(connectionContext);
        this.channelNo = channelNo;
        this.dataTypeCode = dataTypeCode;
        this.data = data;
    }

    public long getChannelNo() {
        return channelNo;
    }

    public long getDataTypeCode() {
        return dataTypeCode;
    }

    public byte[] getData() {
        // Returns the same array that was passed to the constructor, not a copy.
        return data;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        // Only data.length is printed, never the bytes, so data must be non-null here. For
        // example, a 512-byte payload shows as 512 after the last label. Labels are taken as
        // indexes 1, 3, 2 and 4, which differs from the array order.
        return strings[1] + id + strings[3] + channelNo + strings[2] + dataTypeCode + strings[4] + data.length;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelExtendedData sshMsgChannelExtendedData);

    }

    private static final String[] strings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // The first char of a short array is pre-XORed with the same key as xorDecode's
            // default case.
            xorChars[0] = (char) (xorChars[0] ^ 73);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            // The index modulo 5 selects one of five XOR keys for each char, in place.
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 95);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 20);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 93);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 36);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 73);
            }
        }
        // Interning lets equal decoded texts share one String instance.
        return new String(xorChars).intern();
    }
}

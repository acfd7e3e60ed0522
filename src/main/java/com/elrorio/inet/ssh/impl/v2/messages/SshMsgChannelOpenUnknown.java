/*
 * Represents a channel open whose type is given as arbitrary bytes, with any remaining payload
 * bytes kept in data. It reuses SshMsgChannelOpen for the common fields and extends the base
 * parameter text with a label and a hex rendering of data. Handlers receive it through accept and
 * the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenUnknown extends SshMsgChannelOpen {


    /**
     * Holds the payload bytes as passed in, with no copy made.
     */
    private final byte[] data;

    public SshMsgChannelOpenUnknown(ConnectionContext connectionContext, byte[] type, long senderChannel,
                                    long initialWindowSize, long maxPacketSize, byte[] data) {
        super(connectionContext, type, senderChannel, initialWindowSize, maxPacketSize);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getParametersString() {
        // Starts with the base text so the common fields come first, then adds the label, then
        // data as hex from offset 0 over adjustSize(data.length). Data must therefore be non-null.
        return super.getParametersString() + label + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenUnknown sshMsgChannelOpenUnknown);

    }

    /**
     * Decoded once when the class initializes and shared by every instance.
     */
    private static final String label = xorDecode(toXorChars(""));

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // The first char of a short array is pre-XORed with the default-case key.
            xorChars[0] = (char) (xorChars[0] ^ 5);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            // Five keys rotate by index modulo 5.
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 117);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 12);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 95);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 8);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 5);
            }
        }
        return new String(xorChars).intern();
    }
}

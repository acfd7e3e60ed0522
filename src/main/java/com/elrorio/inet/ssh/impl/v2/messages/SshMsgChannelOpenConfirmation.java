/*
 * Carries the fields of a channel open confirmation: the recipient and sender channel numbers, the
 * initial window size, the maximum packet size and any trailing bytes. Handlers receive it through
 * accept and the nested Handler. getParametersString renders every field, showing the trailing
 * bytes as hex, and uses labels from a seven-entry table that is decoded once at class load.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenConfirmation extends SshMsg {


    private final long recipientChannel;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;
    /**
     * Holds the trailing bytes exactly as given, with no copy made.
     */
    private final byte[] data;

    public SshMsgChannelOpenConfirmation(ConnectionContext connectionContext, long recipientChannel,
                                         long senderChannel, long initialWindowSize, long maxPacketSize,
                                         byte[] data) {
        super(connectionContext);
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        this.data = data;
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getSenderChannel() {
        return senderChannel;
    }

    public long getInitialWindowSize() {
        return initialWindowSize;
    }

    public long getMaxPacketSize() {
        return maxPacketSize;
    }

    public byte[] getData() {
        // Returns the stored array itself, so changes made by a caller show up in later calls to
        // getParametersString.
        return data;
    }

    public String getName() {
        // The name sits at index 6, the last entry, while the parameter labels use indexes 0 to 5.
        return strings[6];
    }

    public String getParametersString() {
        // The fields appear in the order recipient, sender, window size and packet size, followed
        // by the data as hex. HexFormat receives offset 0 and the length that adjustSize returns
        // for data.length, so data must be non-null. A new HexFormat is created on every call.
        return strings[1] + id + strings[2] + recipientChannel + strings[5] + senderChannel + strings[4]
                + initialWindowSize + strings[0] + maxPacketSize + strings[3] + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    /**
     * Any handler that does not implement this class's Handler makes the cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenConfirmation sshMsgChannelOpenConfirmation);

    }

    private static final String[] strings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // An array shorter than two chars has its first char XORed with the default-case key
            // before xorDecode runs.
            xorChars[0] = (char) (xorChars[0] ^ 119);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            // Five keys rotate by position modulo 5, and each char is replaced in place.
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 7);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 78);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 3);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 126);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 119);
            }
        }
        // Interning shares one instance among equal decoded texts.
        return new String(xorChars).intern();
    }
}

/*
 * Channel data message: a recipient channel number plus an opaque byte payload. readFrom and
 * writeTo use the same field order, recipient channel then data as an SSH string, after Message's
 * own part. The accept methods first hand the message to a connection-level dispatcher by channel
 * number, then to the channel's data handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelData extends Message implements ConnectionDispatchable, ChannelDispatchable {

    /**
     * Message number passed to the Message constructor.
     */
    public static final int TYPE = 94;

    /**
     * Stored as a long so the full unsigned 32-bit channel number range fits.
     */
    private final long recipientChannel;
    /**
     * Held by reference: getData returns this same array, so changes a caller makes to it show up
     * in the message.
     */
    private final byte[] data;

    private static final String[] strings = new String[] {
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))
    };

    public static SshMsgChannelData readFrom(InputStream inputStream)
        throws IOException {

        Assert.notNull(inputStream);
        long recipientChannel = SshUint32.readLongFrom(inputStream);
        // The payload is read as an SSH string, so its length prefix decides how many bytes
        // follow.
        byte[] data = SshString.readValue(inputStream);

        return new SshMsgChannelData(recipientChannel, data);
    }

    public SshMsgChannelData(long recipientChannel, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream outputStream)
        throws IOException {

        // Message's part goes first, then the recipient channel, then the payload, the order
        // readFrom expects.
        super.writeTo(outputStream);
        SshUint32.writeLongTo(recipientChannel, outputStream);
        SshString.writeValue(data, outputStream);
    }


    public long getRecipientChannel() {
        return recipientChannel;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Passes the recipient channel so the connection-level dispatcher can find the target channel.
     */
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    /**
     * Channel-level dispatch selects the data-specific handler.
     */
    public void accept(ChannelMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelData(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Only the channel number is shown; the payload bytes are left out of the text.
        buffer.append(strings[1]);
        buffer.append(strings[0] + recipientChannel);
        return buffer.toString();
    }

    /**
     * For a one-char input, XORs its only char with the same value decryptString uses by default;
     * longer input is returned unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ')';
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five fixed values chosen by index % 5, so index 6 takes
     * case 1, then interns the result.
     */
    private static String decryptString(char[] encrypted) {
        char[] decrypt = encrypted;
        for (int i = 0, l = decrypt.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    decrypt[i] ^= 'B';
                    break;
                case 1:
                    decrypt[i] ^= 25;
                    break;
                case 2:
                    decrypt[i] ^= ',';
                    break;
                case 3:
                    decrypt[i] ^= 'O';
                    break;
                default:
                    decrypt[i] ^= ')';
            }
        }
        return new String(decrypt).intern();
    }
}

/*
 * Channel data message that also carries a data type code, so a stream other than the main one can
 * travel on the same channel. readFrom and writeTo share one field order after Message's part:
 * recipient channel, type code, then data as an SSH string. The accept methods route it by channel
 * number through the connection-level dispatcher, then to the channel's extended-data handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelExtendedData extends Message implements ConnectionDispatchable, ChannelDispatchable {

    /**
     * Message number passed to the Message constructor.
     */
    public static final int TYPE = 95;

    /**
     * Data type code named for standard error output, to compare with getDataTypeCode.
     */
    public static final int SSH_EXTENDED_DATA_STDERR = 1;

    /**
     * Both uint32 fields are stored as long so their full unsigned range fits.
     */
    private final long recipientChannel;
    private final long dataTypeCode;
    /**
     * Held by reference: getData returns this same array, so caller changes show up in the
     * message.
     */
    private final byte[] data;

    private static final String[] strings = new String[] {
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))
    };

    public static SshMsgChannelExtendedData readFrom(InputStream inputStream)
        throws IOException {

        Assert.notNull(inputStream);
        // The fields are read in the same order writeTo writes them; swapping these two reads
        // would mix up channel and type code.
        long recipientChannel = SshUint32.readLongFrom(inputStream);
        long dataTypeCode = SshUint32.readLongFrom(inputStream);
        byte[] data = SshString.readValue(inputStream);
        return new SshMsgChannelExtendedData(recipientChannel, dataTypeCode, data);
    }

    public SshMsgChannelExtendedData(long recipientChannel, long dataTypeCode, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.dataTypeCode = dataTypeCode;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream outputStream)
        throws IOException {

        // Message's part first, then recipient channel, type code and payload, the order readFrom
        // expects.
        super.writeTo(outputStream);
        SshUint32.writeLongTo(recipientChannel, outputStream);
        SshUint32.writeLongTo(dataTypeCode, outputStream);
        SshString.writeValue(data, outputStream);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getDataTypeCode() {
        return dataTypeCode;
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
     * Channel-level dispatch selects the extended-data handler.
     */
    public void accept(ChannelMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelExtendedData(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Shows the channel number and type code after their labels; the payload bytes are left
        // out.
        buffer.append(strings[0]);
        buffer.append(strings[1] + recipientChannel);
        buffer.append(strings[2] + dataTypeCode);
        return buffer.toString();
    }

    /**
     * For a one-char input, XORs its only char with the same value decryptString uses by default;
     * longer input is returned unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'k';
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five fixed values chosen by index % 5, so index 4 takes
     * the default case, then interns the result.
     */
    private static String decryptString(char[] encrypted) {
        char[] decrypt = encrypted;
        for (int i = 0, l = decrypt.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    decrypt[i] ^= 's';
                    break;
                case 1:
                    decrypt[i] ^= '<';
                    break;
                case 2:
                    decrypt[i] ^= 24;
                    break;
                case 3:
                    decrypt[i] ^= '-';
                    break;
                default:
                    decrypt[i] ^= 'k';
            }
        }
        return new String(decrypt).intern();
    }
}

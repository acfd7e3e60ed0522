/*
 * Models the SSH channel-open confirmation (message number 91), which accepts a channel-open
 * request. It pairs the requester's channel number (recipientChannel) with the confirming side's
 * own number (senderChannel) and gives that side's initial window and maximum packet size.
 * Anything after these four uint32 fields is captured as an opaque byte array. readFrom parses the
 * four fields in the order writeTo emits them, and the message goes to a dedicated
 * connection-level handler rather than being routed through a channel.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenConfirmation
    extends Message
    implements ConnectionDispatchable
{

    public static final int TYPE = 91;

    /**
     * Number the requester gave in its channel-open message, identifying which open request this
     * confirms.
     */
    private final long recipientChannel;
    /**
     * The confirming side's own channel number, which the requester uses as the recipient channel
     * from then on.
     */
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;
    private final byte[] data;

    public static SshMsgChannelOpenConfirmation readFrom(InputStream is)
        throws IOException
    {
        Assert.notNull(is);
        long recipientChannel = SshUint32.readLongFrom(is);
        long senderChannel = SshUint32.readLongFrom(is);
        long initialWindowSize = SshUint32.readValue(is);
        long maxPacketSize = SshUint32.readLongFrom(is);
        // Trailing bytes are sized by available(), so the stream must expose exactly the rest of
        // this message's payload; zero remaining bytes give an empty array.
        byte[] data = new byte[is.available()];
        ReadUtil.read(data, is);
        return new SshMsgChannelOpenConfirmation(recipientChannel, 
            senderChannel, initialWindowSize, maxPacketSize, data);
    }

    public SshMsgChannelOpenConfirmation(long recipientChannel,
        long senderChannel, long initialWindowSize,
        long maxPacketSize, byte[] data)
    {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        // The array is kept by reference, and getData returns that same object.
        this.data = data;
    }

    public void writeTo(OutputStream out)
        throws IOException
    {
        // Base Message output goes first so the message number comes before the fields.
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(senderChannel, out);
        SshUint32.writeLongTo(initialWindowSize, out);
        SshUint32.writeLongTo(maxPacketSize, out);
    }

    public long getRecipientChannel()
    {
        return recipientChannel;
    }

    public long getSenderChannel()
    {
        return senderChannel;
    }

    public long getInitialWindowSize()
    {
        return initialWindowSize;
    }

    public long getMaxPacketSize()
    {
        return maxPacketSize;
    }

    public byte[] getData()
    {
        return data;
    }

    public void accept(ConnectionMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        // Uses a dedicated confirmation handler instead of channel routing, leaving it to the
        // connection-level handler to decide how recipientChannel is resolved.
        dispatcher.onSshMsgChannelOpenConfirmation(this);
    }

    /**
     * Builds a debug dump from a heading label, then each of the four numeric fields after its own
     * label from the strings table.
     */
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[4]);
        stringBuffer.append(strings[3] + recipientChannel);
        stringBuffer.append(strings[1] + senderChannel);
        stringBuffer.append(strings[0] + initialWindowSize);
        stringBuffer.append(strings[2] + maxPacketSize);
        return stringBuffer.toString();
    }

    // Fields
    private static final String[] strings = new String[] {
        // 0
        decodeXor(toXorChars("")),
        // 1
        decodeXor(toXorChars("")),
        // 2
        decodeXor(toXorChars("")),
        // 3
        decodeXor(toXorChars("")),
        // 4
        decodeXor(toXorChars(""))
    };

    private static char[] toXorChars(String toEncode) {
        char[] toEncodeChars = toEncode.toCharArray();
        if (toEncodeChars.length < 2) {
            toEncodeChars[0] ^= 0x6B;
        }
        return toEncodeChars;
    }

    private static String decodeXor(char[] encoded) {
        int cntMax = encoded.length;
        for (int cntI = 0; cntMax > cntI; cntI++) {
            switch (cntI % 5) {
              case 0:
                    encoded[cntI] ^= 0x74;
                    break;
              case 1:
                    encoded[cntI] ^= 0x7B;
                    break;
              case 2:
                    encoded[cntI] ^= 0x0C;
                    break;
              case 3:
                    encoded[cntI] ^= 0x4D;
                    break;
              default
                : encoded[cntI] ^= 0x6B;
            }
        }
        return new String(encoded).intern();
    }
}

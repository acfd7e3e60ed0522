/*
 * Models the SSH window-adjust message (message number 93), which gives the peer more room to send
 * on one channel. It carries the recipient channel and the number of bytes to add to that
 * channel's window, both uint32 values held in longs. readFrom parses them in the order writeTo
 * emits them. Like the other per-channel messages it is dispatched in two stages, first by channel
 * number at connection level, then to the channel's own handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelWindowAdjust
    extends Message
    implements ConnectionDispatchable, ChannelDispatchable
{
        
    public static final int TYPE = 93;

    private final long recipientChannel;
    /**
     * An increment, not a new window size: the receiver adds it to its current allowance, so 32768
     * remaining plus 65536 gives 98304.
     */
    private final long bytesToAdd;

    public static SshMsgChannelWindowAdjust readFrom(InputStream is)
        throws IOException
    {
        Assert.notNull(is);
        long recipientChannel = SshUint32.readLongFrom(is);
        // Read after the channel number, matching the order in writeTo.
        long bytesToAdd = SshUint32.readLongFrom(is);
        return new SshMsgChannelWindowAdjust(recipientChannel, bytesToAdd);
    }

    public SshMsgChannelWindowAdjust(long recipientChannel, long bytesToAdd)
    {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.bytesToAdd = bytesToAdd;
    }

    public void writeTo(OutputStream out)
        throws IOException
    {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(bytesToAdd, out);
    }

    public long getRecipientChannel()
    {
        return recipientChannel;
    }

    public long getBytesToAdd()
    {
        return bytesToAdd;
    }

    public void accept(ConnectionMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        // Hands the channel number to the connection so it can find the channel whose window
        // grows.
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelWindowAdjust(this);
    }

    /**
     * Builds a debug dump from a heading label, then the channel number and byte count, each after
     * its own label.
     */
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[2]);
        stringBuffer.append(strings[1] + recipientChannel);
        stringBuffer.append(strings[0] + bytesToAdd);
        return stringBuffer.toString();
    }

    // Fields
    private static final String[] strings = new String[] {
        // 0
        decodeXor(toXorChars("")),
        // 1
        decodeXor(toXorChars("")),
        // 2
        decodeXor(toXorChars(""))
    };

    private static char[] toXorChars(String toEncode) {
        char[] toEncodeChars = toEncode.toCharArray();
        if (toEncodeChars.length < 2) {
            toEncodeChars[0] ^= 0x2A;
        }
        return toEncodeChars;
    }

    private static String decodeXor(char[] encoded) {
        int cntMax = encoded.length;
        for (int cntI = 0; cntMax > cntI; cntI++) {
            switch (cntI % 5) {
              case 0:
                    encoded[cntI] ^= 0x20;
                    break;
              case 1:
                    encoded[cntI] ^= 0x10;
                    break;
              case 2:
                    encoded[cntI] ^= 0x7C;
                    break;
              case 3:
                    encoded[cntI] ^= 0x15;
                    break;
              default
                : encoded[cntI] ^= 0x2A;
            }
        }
        return new String(encoded).intern();
    }
}

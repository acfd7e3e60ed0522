/*
 * Models the SSH channel-success reply (message number 99), which carries only the channel number
 * it answers. readFrom and writeTo handle that one uint32 in the same position after the base
 * Message output. Dispatch happens in two stages: the connection dispatcher receives the channel
 * number to find the channel, then the channel's dispatcher gets the success callback.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelSuccess
    extends Message
    implements ConnectionDispatchable, ChannelDispatchable
{

    public static final int TYPE = 99;

    /**
     * Recipient's channel number, held in a long so the unsigned 32-bit range stays non-negative.
     */
    private final long recipientChannel;

    public static SshMsgChannelSuccess readFrom(InputStream in)
        throws IOException
    {
        Assert.notNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        return new SshMsgChannelSuccess(recipientChannel);
    }

    public SshMsgChannelSuccess(long recipientChannel)
    {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    @Override
    public void writeTo(OutputStream out)
        throws IOException
    {
        // The base output comes first so the message number comes before the channel field.
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
    }

    public long getRecipientChannel()
    {
        return recipientChannel;
    }

    public void accept(ConnectionMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        // The channel number is passed on its own so the connection can find the target channel
        // before the typed callback runs.
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelSuccess(this);
    }

    /**
     * Builds a debug dump from a heading label, then a label and the channel number.
     */
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[0]);
        stringBuffer.append(strings[1] + recipientChannel);
        return stringBuffer.toString();
    }

    // Fields
    private static final String[] strings = new String[] {
        // 0
        decodeXor(toXorChars("")),
        // 1
        decodeXor(toXorChars(""))
    };

    private static char[] toXorChars(String toEncode) {
        char[] toEncodeChars = toEncode.toCharArray();
        if (toEncodeChars.length < 2) {
            toEncodeChars[0] ^= 0x5B;
        }
        return toEncodeChars;
    }

    private static String decodeXor(char[] encoded) {
        int cntMax = encoded.length;
        for (int cntI = 0; cntMax > cntI; cntI++) {
            switch (cntI % 5) {
              case 0:
                    encoded[cntI] ^= 0x64;
                    break;
              case 1:
                    encoded[cntI] ^= 0x0E;
                    break;
              case 2:
                    encoded[cntI] ^= 0x31;
                    break;
              case 3:
                    encoded[cntI] ^= 0x2D;
                    break;
              default
                : encoded[cntI] ^= 0x5B;
            }
        }
        return new String(encoded).intern();
    }
}

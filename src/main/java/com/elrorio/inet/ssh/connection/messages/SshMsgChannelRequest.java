/*
 * Models an SSH channel request (message number 98): a named operation sent to an open channel,
 * with a flag asking the peer to answer and opaque type-specific bytes after the fixed fields.
 * readFrom parses the channel number, request name, flag and remaining payload in the order
 * writeTo emits them. Like the other per-channel messages it is routed in two stages: the
 * connection dispatcher receives the channel number to find the channel, then that channel's
 * dispatcher receives the request. When an answer is asked for, it arrives as a separate channel
 * success or failure message.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequest
    extends Message
    implements ConnectionDispatchable, ChannelDispatchable
{

    public static final int TYPE = 98;

    private final long recipientChannel;
    private final String requestType;
    /**
     * When true the sender expects an answer to this request; when false no answer is sent.
     */
    private final boolean wantReply;
    private final byte[] data;

    public static SshMsgChannelRequest readFrom(InputStream is)
        throws IOException
    {
        Assert.notNull(is);
        long recipientChannel = SshUint32.readLongFrom(is);
        // The request name is decoded with the charset named by strings[4], matching the encoding
        // in writeTo.
        String requestType = new String(SshString.readValue(is), 
            strings[4]);
        boolean wantReply = SshBoolean.readBooleanFrom(is);
        // Type-specific bytes are sized by available(), so the stream must cover exactly the rest
        // of this message's payload; zero remaining bytes give an empty array.
        byte[] data = new byte[is.available()];
        ReadUtil.read(data, is);
        return new SshMsgChannelRequest(recipientChannel, requestType, 
            wantReply, data);
    }

    public SshMsgChannelRequest(long recipientChannel, String requestType, 
        boolean wantReply, byte[] data)
    {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.requestType = requestType;
        this.wantReply = wantReply;
        this.data = data;
    }

    /**
     * For requests with no type-specific data: the empty array means writeTo appends nothing after
     * the flag.
     */
    public SshMsgChannelRequest(long recipientChannel, String requestType, 
        boolean wantReply)
    {
        this(recipientChannel, requestType, wantReply, new byte[0]);
    }

    public void writeTo(OutputStream out)
        throws IOException
    {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshString.writeValue(requestType.getBytes(strings[4]), out);
        SshBoolean.writeBooleanTo(wantReply, out);
        // Data is written raw with no length prefix, so the receiver treats every byte after the
        // flag as data.
        out.write(data);
    }

    public long getRecipientChannel()
    {
        return recipientChannel;
    }

    public String getRequestType()
    {
        return requestType;
    }

    public boolean wantReply()
    {
        return wantReply;
    }

    public byte[] getData()
    {
        return data;
    }

    public void accept(ConnectionMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        // First stage of routing: the connection finds the channel by number and forwards the
        // message to the channel-level accept.
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelRequest(this);
    }

    /**
     * Debug dump of the fixed fields only; the data bytes are left out.
     */
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[0]);
        stringBuffer.append(strings[3] + recipientChannel);
        stringBuffer.append(strings[1] + requestType);
        stringBuffer.append(strings[2] + wantReply);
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
            toEncodeChars[0] ^= 0x1F;
        }
        return toEncodeChars;
    }

    private static String decodeXor(char[] encoded) {
        int cntMax = encoded.length;
        for (int cntI = 0; cntMax > cntI; cntI++) {
            switch (cntI % 5) {
              case 0:
                    encoded[cntI] ^= 0x79;
                    break;
              case 1:
                    encoded[cntI] ^= 0x69;
                    break;
              case 2:
                    encoded[cntI] ^= 0x2A;
                    break;
              case 3:
                    encoded[cntI] ^= 0x65;
                    break;
              default
                : encoded[cntI] ^= 0x1F;
            }
        }
        return new String(encoded).intern();
    }
}

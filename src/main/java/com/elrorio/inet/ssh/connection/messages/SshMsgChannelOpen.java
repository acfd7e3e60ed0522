/*
 * Models the SSH channel-open request (message number 90), in which one side asks for a channel of
 * a named type and gives its own channel number, initial window size and maximum packet size. Any
 * bytes after those fixed fields are type-specific and kept as an opaque array, so one class
 * serves every channel type. readFrom and writeTo use the same field order and the same charset
 * entry for the type name, so the fixed fields read back as they were written. Unlike the
 * per-channel messages it is dispatched only at connection level, since no recipient channel
 * exists yet.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpen
    extends Message
    implements ConnectionDispatchable
{

    public static final int TYPE = 90;

    private final String channelType;
    /**
     * The sender's own number for the new channel; the peer quotes it as the recipient channel in
     * its confirmation or failure reply.
     */
    private final long senderChannel;
    /**
     * Window and packet limits are uint32 values held in longs, so they span 0 to 4294967295
     * without sign problems.
     */
    private final long initialWindowSize;
    private final long maxPacketSize;
    private final byte[] data;

    public static SshMsgChannelOpen readFrom(InputStream is)
        throws IOException
    {
        Assert.notNull(is);
        long senderChannel;
        long initialWindowSize, maxPacketSize;
        byte[] data;
        // The type name is decoded with the charset named by strings[0], and writeTo encodes with
        // the same entry, so the name survives a round trip.
        String channelType = new String(SshString.readValue(is), strings[0]);
        senderChannel = SshUint32.readLongFrom(is);
        initialWindowSize = SshUint32.readLongFrom(is);
        maxPacketSize = SshUint32.readLongFrom(is);
        // The size of the trailing data comes from available(), so the stream must hold exactly
        // this message's payload and report all of it, as a ByteArrayInputStream does; if it
        // reports fewer bytes, data is cut short.
        data = new byte[is.available()];
        ReadUtil.read(data, is);
        return new SshMsgChannelOpen(channelType, senderChannel,
            initialWindowSize, maxPacketSize, data);
    }

    public SshMsgChannelOpen(String channelType, long senderChannel,
        long initialWindowSize, long maxPacketSize, byte[] data)
    {
        super(TYPE);
        // Only the type name is checked here; data is stored as given and written out unchanged by
        // writeTo.
        Assert.notNull(channelType);
        this.channelType = channelType;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        this.data = data;
    }

    public void writeTo(OutputStream out)
        throws IOException
    {
        super.writeTo(out);
        SshString.writeValue(channelType.getBytes(strings[0]), out);
        SshUint32.writeLongTo(senderChannel, out);
        SshUint32.writeLongTo(initialWindowSize, out);
        SshUint32.writeLongTo(maxPacketSize, out);
        // The opaque tail goes last with no length prefix, because the receiver treats everything
        // after the packet size as type-specific data.
        out.write(data);
    }

    public String getChannelType()
    {
        return channelType;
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
        // Returns the stored array itself, so changes the caller makes appear in later writes.
        return data;
    }

    public void accept(ConnectionMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        // Goes straight to the channel-open handler rather than through a channel number, because
        // the channel does not exist yet.
        dispatcher.onSshMsgChannelOpen(this);
    }

    public String toString()
    {
        int cntTemp = toStringCalls;
        StringBuffer buf = new StringBuffer();
        buf.append(strings[3]);
        buf.append(strings[2] + channelType);
        buf.append(strings[5] + senderChannel);
        buf.append(strings[4] + initialWindowSize);
        buf.append(strings[1] + maxPacketSize);
        String value = buf.toString();
        if (AbstractEvent.breakRequested != 0) {
            toStringCalls = ++cntTemp;
        }
        return value;
    }

    // Fields
    public static int toStringCalls;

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
        decodeXor(toXorChars("")),
        // 5
        decodeXor(toXorChars(""))
    };

    private static char[] toXorChars(String toEncode) {
        char[] toEncodeChars = toEncode.toCharArray();
        if (toEncodeChars.length < 2) {
            toEncodeChars[0] ^= 0x70;
        }
        return toEncodeChars;
    }

    private static String decodeXor(char[] encoded) {
        int cntMax = encoded.length;
        for (int cntI = 0; cntMax > cntI; cntI++) {
            switch (cntI % 5) {
              case 0:
                    encoded[cntI] ^= 0x19;
                    break;
              case 1:
                    encoded[cntI] ^= 0x0E;
                    break;
              case 2:
                    encoded[cntI] ^= 0x1B;
                    break;
              case 3:
                    encoded[cntI] ^= 0x36;
                    break;
              default
                : encoded[cntI] ^= 0x70;
            }
        }
        return new String(encoded).intern();
    }
}

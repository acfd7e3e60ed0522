/*
 * Models the SSH channel-open failure (message number 92), which refuses a channel-open request.
 * It carries the requester's channel number, a numeric reason code, a readable description and a
 * language tag, and both strings use one shared charset entry. readFrom reads the four fields in
 * the order writeTo writes them. The message goes to a dedicated connection-level handler, since
 * the refused channel never becomes a live channel.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenFailure
    extends Message
    implements ConnectionDispatchable
{

    public static final int TYPE = 92;

    /**
     * Standard reason codes for reasonCode; the field itself is a long that is never checked
     * against these four, so a peer may send other values.
     */
    public static final int SSH_OPEN_ADMINISTRATIVELY_PROHIBITED = 1;
    public static final int SSH_OPEN_CONNECT_FAILED = 2;
    public static final int SSH_OPEN_UNKNOWN_CHANNEL_TYPE = 3;
    public static final int SSH_OPEN_RESOURCE_SHORTAGE = 4;

    private final long recipientChannel;
    /**
     * Stored as read, so handlers must cope with codes outside the constants above.
     */
    private final long reasonCode;
    private final String additionalInfo;
    private final String languageTag;

    public static SshMsgChannelOpenFailure readFrom(InputStream is)
        throws IOException
    {
        Assert.notNull(is);
        long recipientChannel = SshUint32.readLongFrom(is);
        long reasonCode = SshUint32.readLongFrom(is);
        // Both strings are decoded with the charset named by strings[4], the same entry writeTo
        // encodes with.
        String additionalInfo = new String(SshString.readValue(is), 
            strings[4]);
        String languageTag = new String(SshString.readValue(is), 
            strings[4]);
        return new SshMsgChannelOpenFailure(recipientChannel, reasonCode, 
            additionalInfo, languageTag);
    }

    /**
     * Neither string is checked here, but writeTo calls getBytes on both, so callers must pass
     * non-null values.
     */
    public SshMsgChannelOpenFailure(long recipientChannel, long reasonCode, 
        String additionalInfo, String languageTag)
    {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.additionalInfo = additionalInfo;
        this.languageTag = languageTag;
    }

    public void writeTo(OutputStream out)
        throws IOException
    {
        super.writeTo(out);
        // The order is fixed (channel, reason, description, language tag), and readFrom relies on
        // this exact sequence.
        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(reasonCode, out);
        SshString.writeValue(additionalInfo.getBytes(strings[4]), out);
        SshString.writeValue(languageTag.getBytes(strings[4]), out);
    }

    public long getRecipientChannel()
    {
        return recipientChannel;
    }

    public long getReasonCode()
    {
        return reasonCode;
    }

    public String getAdditionalInfo()
    {
        return additionalInfo;
    }

    public String getLanguageTag()
    {
        return languageTag;
    }

    public void accept(ConnectionMessageDispatcher dispatcher)
    {
        Assert.notNull(dispatcher);
        // Routed by message type alone, because the recipient channel was never opened and has no
        // channel dispatcher.
        dispatcher.onSshMsgChannelOpenFailure(this);
    }

    public String toString()
    {
        int cntTemp = SshMsgChannelOpen.toStringCalls;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[0]);
        stringBuffer.append(strings[2] + recipientChannel);
        stringBuffer.append(strings[3] + reasonCode);
        stringBuffer.append(strings[1] + additionalInfo);
        stringBuffer.append("" + languageTag + "");
        String value = super.toString();
        if (cntTemp != 0) {
            AbstractEvent.breakRequested++;
        }
        return value;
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
            toEncodeChars[0] ^= 0x40;
        }
        return toEncodeChars;
    }

    private static String decodeXor(char[] encoded) {
        int cntMax = encoded.length;
        for (int cntI = 0; cntMax > cntI; cntI++) {
            switch (cntI % 5) {
              case 0:
                    encoded[cntI] ^= 0x31;
                    break;
              case 1:
                    encoded[cntI] ^= 0x41;
                    break;
              case 2:
                    encoded[cntI] ^= 0x57;
                    break;
              case 3:
                    encoded[cntI] ^= 0x3A;
                    break;
              default
                : encoded[cntI] ^= 0x40;
            }
        }
        return new String(encoded).intern();
    }
}

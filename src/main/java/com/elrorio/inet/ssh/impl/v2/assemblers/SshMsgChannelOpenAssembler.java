/*
 * Converts channel open messages of number 90 in both directions: the type string and three
 * numbers are common to all, and the type read on restore picks the class. A "session" open
 * carries nothing after the packet size, so only SshMsgChannelOpenUnknown stores and restores
 * trailing bytes.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import java.util.Arrays;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_OPEN: channel type, sender channel, initial window size, maximum packet size, type specific
 * data. A "session" open gives {@link SshMsgChannelOpenSession}, any other type {@link SshMsgChannelOpenUnknown}.
 */
public class SshMsgChannelOpenAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 90;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelOpenSession.class, SshMsgChannelOpenUnknown.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgChannelOpen message = (SshMsgChannelOpen) sshMsg;
        SshString.writeValue(message.getType(), out);
        SshUint32.writeLongTo(message.getSenderChannel(), out);
        SshUint32.writeLongTo(message.getInitialWindowSize(), out);
        SshUint32.writeLongTo(message.getMaxPacketSize(), out);
        // The kept data is written raw, with no length prefix, so it must be exactly the type
        // specific bytes that follow the packet size.
        if (message instanceof SshMsgChannelOpenUnknown) {
            out.write(((SshMsgChannelOpenUnknown) message).getData());
        }
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        byte[] type = SshString.readValue(in);
        long senderChannel = SshUint32.readLongFrom(in);
        long initialWindowSize = SshUint32.readLongFrom(in);
        long maxPacketSize = SshUint32.readLongFrom(in);
        // The type is compared byte for byte with SshMsgChannelOpenSession.TYPE; any other type,
        // even one differing only in case, falls through to the unknown class, and bytes left
        // after a session open are not read.
        if (Arrays.equals(SshMsgChannelOpenSession.TYPE, type)) {
            return new SshMsgChannelOpenSession(context, senderChannel, initialWindowSize, maxPacketSize);
        }
        // The unknown message keeps the raw type bytes and everything left in the stream, so
        // storing it writes the same payload back.
        return new SshMsgChannelOpenUnknown(context, type, senderChannel, initialWindowSize, maxPacketSize,
                in.readAllBytes());
    }
}

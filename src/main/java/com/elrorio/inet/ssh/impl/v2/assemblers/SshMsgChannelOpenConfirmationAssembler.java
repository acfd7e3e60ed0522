/*
 * Converts SshMsgChannelOpenConfirmation to and from the payload of message number 91: four
 * numbers through SshUint32 followed by type specific data that is kept as raw bytes.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_OPEN_CONFIRMATION: recipient channel, sender channel, initial window size, maximum packet
 * size, type specific data.
 */
public class SshMsgChannelOpenConfirmationAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 91;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelOpenConfirmation.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgChannelOpenConfirmation message = (SshMsgChannelOpenConfirmation) sshMsg;
        SshUint32.writeLongTo(message.getRecipientChannel(), out);
        SshUint32.writeLongTo(message.getSenderChannel(), out);
        SshUint32.writeLongTo(message.getInitialWindowSize(), out);
        SshUint32.writeLongTo(message.getMaxPacketSize(), out);
        // The data has no length prefix, so restore can only recover it by taking every byte after
        // the four numbers.
        out.write(message.getData());
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Arguments are read left to right: recipient channel, sender channel, window size, packet
        // size, then all remaining bytes as data.
        return new SshMsgChannelOpenConfirmation(context, SshUint32.readLongFrom(in), SshUint32.readLongFrom(in),
                SshUint32.readLongFrom(in), SshUint32.readLongFrom(in), in.readAllBytes());
    }
}

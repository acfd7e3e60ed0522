/*
 * Converts SshMsgChannelEof to and from the payload of message number 96, which holds only the
 * recipient channel number; it differs from the close assembler only in its number and class.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_EOF: recipient channel.
 */
public class SshMsgChannelEofAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 96;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelEof.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // Any other message class fails this cast with ClassCastException.
        SshUint32.writeLongTo(((SshMsgChannelEof) sshMsg).getChannelNo(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        return new SshMsgChannelEof(context, SshUint32.readLongFrom(in));
    }
}

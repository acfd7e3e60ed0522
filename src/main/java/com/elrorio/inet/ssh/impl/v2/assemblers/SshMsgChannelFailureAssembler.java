/*
 * Converts SshMsgChannelFailure to and from the payload of message number 100, which holds only
 * the recipient channel number.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_FAILURE: recipient channel.
 */
public class SshMsgChannelFailureAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 100;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelFailure.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // Any other message class fails this cast with ClassCastException.
        SshUint32.writeLongTo(((SshMsgChannelFailure) sshMsg).getChannelNo(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        return new SshMsgChannelFailure(context, SshUint32.readLongFrom(in));
    }
}

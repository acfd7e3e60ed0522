/*
 * Converts SshMsgChannelClose to and from the payload of message number 97, which holds only the
 * recipient channel number, written and read through SshUint32.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_CLOSE: recipient channel.
 */
public class SshMsgChannelCloseAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 97;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelClose.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // Only the class listed by getMessageClasses is accepted; any other message fails this
        // cast with ClassCastException.
        SshUint32.writeLongTo(((SshMsgChannelClose) sshMsg).getChannelNo(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        return new SshMsgChannelClose(context, SshUint32.readLongFrom(in));
    }
}

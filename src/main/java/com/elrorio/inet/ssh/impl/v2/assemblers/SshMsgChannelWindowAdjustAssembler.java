/*
 * Converts SshMsgChannelWindowAdjust to and from the payload of message number 93: the recipient
 * channel and the number of bytes to add to the window, each through SshUint32.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_WINDOW_ADJUST: recipient channel, bytes to add.
 */
public class SshMsgChannelWindowAdjustAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 93;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelWindowAdjust.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgChannelWindowAdjust message = (SshMsgChannelWindowAdjust) sshMsg;
        SshUint32.writeLongTo(message.getChannelNo(), out);
        SshUint32.writeLongTo(message.getBytes(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Arguments are read left to right, so the channel comes before the byte count, as
        // storeMessage writes them.
        return new SshMsgChannelWindowAdjust(context, SshUint32.readLongFrom(in), SshUint32.readLongFrom(in));
    }
}

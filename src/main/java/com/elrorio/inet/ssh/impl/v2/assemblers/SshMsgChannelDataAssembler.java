/*
 * Converts SshMsgChannelData to and from the payload of message number 94: the recipient channel
 * through SshUint32, then the data bytes through SshString, read back in the same order they are
 * written.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_DATA: recipient channel, data.
 */
public class SshMsgChannelDataAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 94;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelData.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgChannelData message = (SshMsgChannelData) sshMsg;
        SshUint32.writeLongTo(message.getChannelNo(), out);
        SshString.writeValue(message.getData(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Java evaluates arguments left to right, so the channel number is read before the data,
        // matching the order storeMessage writes them.
        return new SshMsgChannelData(context, SshUint32.readLongFrom(in), SshString.readValue(in));
    }
}

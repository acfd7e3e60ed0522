/*
 * Converts SshMsgChannelOpenFailure to and from the payload of message number 92: recipient
 * channel and reason code through SshUint32, then description and language tag through SshString.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_OPEN_FAILURE: recipient channel, reason code, description, language tag.
 */
public class SshMsgChannelOpenFailureAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 92;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelOpenFailure.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgChannelOpenFailure message = (SshMsgChannelOpenFailure) sshMsg;
        // The write order here must match the read order in restoreMessage, which depends on Java
        // evaluating arguments left to right.
        SshUint32.writeLongTo(message.getChannelNo(), out);
        SshUint32.writeLongTo(message.getReasonCode(), out);
        SshString.writeValue(message.getMessage(), out);
        SshString.writeValue(message.getTag(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Reads run channel, reason code, description, tag, the same order storeMessage writes
        // them.
        return new SshMsgChannelOpenFailure(context, SshUint32.readLongFrom(in), SshUint32.readLongFrom(in),
                SshString.readValue(in), SshString.readValue(in));
    }
}

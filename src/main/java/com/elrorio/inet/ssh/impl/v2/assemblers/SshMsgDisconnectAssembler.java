/*
 * Converts SshMsgDisconnect to and from the payload of message number 1: the reason code through
 * SshUint32, then description and language tag through SshString.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_DISCONNECT: reason code, description, language tag.
 */
public class SshMsgDisconnectAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 1;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgDisconnect.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgDisconnect message = (SshMsgDisconnect) sshMsg;
        SshUint32.writeLongTo(message.getReasonCode(), out);
        SshString.writeValue(message.getDescription(), out);
        SshString.writeValue(message.getTag(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // The reason code is read back as an int through readIntFrom, while storeMessage writes it
        // with writeLongTo; arguments are read left to right.
        return new SshMsgDisconnect(context, SshUint32.readIntFrom(in), SshString.readValue(in), SshString.readValue(in));
    }
}

/*
 * Converts message number 81 between a SshMsgRequestSuccess and its payload, which is raw request
 * data with no length prefix.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestSuccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_REQUEST_SUCCESS: request specific data.
 */
public class SshMsgRequestSuccessAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 81;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgRequestSuccess.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // The data is written as it is. It fills the payload after the message number, and an
        // empty array gives a one-byte payload.
        out.write(((SshMsgRequestSuccess) sshMsg).getData());
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // readAllBytes takes everything after the message number from the payload stream that
        // MessageChannel.readMessage supplies.
        return new SshMsgRequestSuccess(context, in.readAllBytes());
    }
}

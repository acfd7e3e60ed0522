/*
 * Converts message number 82, which has no fields, between a SshMsgRequestFailure and a payload
 * holding only the message number.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestFailure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_REQUEST_FAILURE: no data.
 */
public class SshMsgRequestFailureAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 82;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgRequestFailure.class};
    }

    /**
     * The body is empty, so the payload is just the message number byte that
     * MessageChannel.writeMessage writes.
     */
    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Any extra payload bytes are not read and are discarded.
        return new SshMsgRequestFailure(context);
    }
}

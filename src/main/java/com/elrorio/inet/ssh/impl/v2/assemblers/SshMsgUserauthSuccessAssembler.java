/*
 * Converts message number 52, which has no fields, between a SshMsgUserauthSuccess and a payload
 * holding only the message number.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthSuccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_USERAUTH_SUCCESS: no data.
 */
public class SshMsgUserauthSuccessAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 52;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgUserauthSuccess.class};
    }

    /**
     * Nothing is written, so the payload is just the message number byte.
     */
    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Any bytes after the message number are ignored.
        return new SshMsgUserauthSuccess(context);
    }
}

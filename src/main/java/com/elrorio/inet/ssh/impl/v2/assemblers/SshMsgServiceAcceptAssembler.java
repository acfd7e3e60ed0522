/*
 * Converts message number 6 between a SshMsgServiceAccept and a payload holding one SshString, the
 * service name.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_SERVICE_ACCEPT: service name.
 */
public class SshMsgServiceAcceptAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 6;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgServiceAccept.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // Only the name is written; MessageChannel.writeMessage puts the message number in front
        // of it.
        SshString.writeValue(((SshMsgServiceAccept) sshMsg).getServiceName(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // The name is kept as raw bytes without decoding, and any bytes after it in the payload
        // are ignored.
        return new SshMsgServiceAccept(context, SshString.readValue(in));
    }
}

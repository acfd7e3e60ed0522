/*
 * Converts message number 5 between a SshMsgServiceRequest and a payload holding one SshString,
 * the service name.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_SERVICE_REQUEST: service name.
 */
public class SshMsgServiceRequestAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 5;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgServiceRequest.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // Only the service name is written here, after the message number byte that
        // MessageChannel.writeMessage has already written.
        SshString.writeValue(((SshMsgServiceRequest) sshMsg).getServiceName(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // The name stays as undecoded bytes, and payload bytes after the string are not read.
        return new SshMsgServiceRequest(context, SshString.readValue(in));
    }
}

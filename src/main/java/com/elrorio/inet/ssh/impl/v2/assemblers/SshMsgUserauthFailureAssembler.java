/*
 * Converts message number 51 between a SshMsgUserauthFailure and its payload. The payload is a
 * SshString name list of the methods that can continue, followed by the partial-success boolean.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_USERAUTH_FAILURE: name-list of the methods that can continue, partial success.
 */
public class SshMsgUserauthFailureAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 51;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgUserauthFailure.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgUserauthFailure message = (SshMsgUserauthFailure) sshMsg;
        // The list of methods is written as a single string value and is not split here.
        SshString.writeValue(message.getAuthentications(), out);
        SshBoolean.writeValue(message.isPartialSuccess(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // The string is read before the boolean, in the same order storeMessage writes them.
        return new SshMsgUserauthFailure(context, SshString.readValue(in), SshBoolean.readBooleanFrom(in));
    }
}

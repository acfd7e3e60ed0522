/*
 * Converts message number 60 between a SshMsgUserauthRequestResponse and its payload. The payload
 * is raw bytes that are not parsed here, because its layout depends on the authentication method.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Message number 60, the method specific response to a user authentication request (SSH_MSG_USERAUTH_PK_OK,
 * SSH_MSG_USERAUTH_PASSWD_CHANGEREQ): its data as the method formatted it.
 */
public class SshMsgUserauthRequestResponseAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 60;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgUserauthRequestResponse.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // The data is written with no length prefix, so it fills the payload after the message
        // number byte.
        out.write(((SshMsgUserauthRequestResponse) sshMsg).getData());
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // readAllBytes takes all the payload that follows the message number, and gives an empty
        // array if there is none.
        return new SshMsgUserauthRequestResponse(context, in.readAllBytes());
    }
}

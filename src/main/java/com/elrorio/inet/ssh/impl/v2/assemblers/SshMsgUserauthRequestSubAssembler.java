package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts the method specific part of the SSH_MSG_USERAUTH_REQUEST messages of one authentication method.
 */
public interface SshMsgUserauthRequestSubAssembler {

    String getMethod();

    Class[] getMessageClasses();

    void storeMessage(SshMsg message, OutputStream out) throws IOException;

    SshMsg restoreMessage(ConnectionContext context, byte[] username, byte[] service, InputStream in)
            throws IOException;
}

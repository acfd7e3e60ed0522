package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts the type specific part of the SSH_MSG_CHANNEL_REQUEST messages of one request type.
 */
public interface SshMsgChannelRequestSubAssembler {

    String getType();

    Class[] getMessageClasses();

    void storeMessage(SshMsg message, OutputStream out) throws IOException;

    SshMsg restoreMessage(ConnectionContext context, long recipientChannel, boolean wantReply, InputStream in)
            throws IOException;
}

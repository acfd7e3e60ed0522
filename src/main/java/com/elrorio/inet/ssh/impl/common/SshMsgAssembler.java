package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts the messages of one SSH message number between their objects and their payload (without the message
 * number octet).
 */
public interface SshMsgAssembler {

    int getMessageType();

    Class[] getMessageClasses();

    void storeMessage(SshMsg message, OutputStream out) throws IOException;

    SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException;
}

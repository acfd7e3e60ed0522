/*
 * Converts message number 2 between a SshMsgIgnore and a payload holding one SshString value.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_IGNORE: data.
 */
public class SshMsgIgnoreAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 2;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgIgnore.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // Only the data string is written; MessageChannel.writeMessage has already put the message
        // number in front of it.
        SshString.writeValue(((SshMsgIgnore) sshMsg).getData(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Any bytes after the string are left unread in the payload stream and are dropped.
        return new SshMsgIgnore(context, SshString.readValue(in));
    }
}

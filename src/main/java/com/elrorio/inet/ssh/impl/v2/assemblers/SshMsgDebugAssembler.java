/*
 * Converts SshMsgDebug to and from the payload of message number 4: the always display flag
 * through SshBoolean, then the message text and language tag through SshString.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_DEBUG: always_display, message, language tag.
 */
public class SshMsgDebugAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 4;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgDebug.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgDebug message = (SshMsgDebug) sshMsg;
        SshBoolean.writeValue(message.isAlwaysDisplay(), out);
        SshString.writeValue(message.getMessage(), out);
        SshString.writeValue(message.getTag(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Reads run flag, message, tag in argument order, matching the order storeMessage writes
        // them.
        return new SshMsgDebug(context, SshBoolean.readBooleanFrom(in), SshString.readValue(in), SshString.readValue(in));
    }
}

/*
 * Converts the type specific part of a "subsystem" channel request, the subsystem name through
 * SshString, while SshMsgChannelRequestAssembler handles the common fields around it.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The "subsystem" channel request: subsystem name.
 */
public class SshMsgChannelRequestSubsystemAssembler implements SshMsgChannelRequestSubAssembler {

    public String getType() {
        return SshMsgChannelRequestSubsystem.TYPE_STRING;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelRequestSubsystem.class};
    }

    public void storeMessage(SshMsg message, OutputStream out) throws IOException {
        // Writes only the subsystem name; channel, type and want reply are written by the caller
        // before this.
        SshString.writeValue(((SshMsgChannelRequestSubsystem) message).getSubsystem(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, long recipientChannel, boolean wantReply, InputStream in)
            throws IOException {
        // The caller has already read channel and want reply, so only the name is left to read.
        return new SshMsgChannelRequestSubsystem(context, recipientChannel, wantReply, SshString.readValue(in));
    }
}

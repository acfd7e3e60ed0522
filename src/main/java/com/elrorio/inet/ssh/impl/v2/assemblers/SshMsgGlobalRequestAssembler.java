/*
 * Converts message number 80 between a SshMsgGlobalRequestUnknown and its payload bytes. The
 * fields go in this order: request name, want-reply flag, then the request data. The request data
 * fills the rest of the payload, so storeMessage and restoreMessage must keep that order.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_GLOBAL_REQUEST: request name, want reply, request specific data. This server knows no global request,
 * so every one is restored as {@link SshMsgGlobalRequestUnknown}.
 */
public class SshMsgGlobalRequestAssembler implements SshMsgAssembler {

    public int getMessageType() {
        // MessageChannel writes this number as the first payload byte and uses it to find this
        // assembler when a packet arrives.
        return 80;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgGlobalRequestUnknown.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgGlobalRequestUnknown message = (SshMsgGlobalRequestUnknown) sshMsg;
        SshString.writeValue(message.getRequestName(), out);
        SshBoolean.writeValue(message.isWantReply(), out);
        // The data has no length prefix, so it has to be the last field; restoreMessage gets it
        // back by reading whatever is left.
        out.write(message.getData());
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Java evaluates the arguments left to right, so the reads follow the stored order.
        // readAllBytes takes the rest of the payload stream that MessageChannel.readMessage
        // supplies, and gives an empty array if nothing is left.
        return new SshMsgGlobalRequestUnknown(context, SshString.readValue(in), SshBoolean.readBooleanFrom(in),
                in.readAllBytes());
    }
}

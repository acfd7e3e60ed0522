package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.util.event.CommonEventContext;

/**
 * Base of the services of the SSH (version 2) server: registers message assemblers with a session and closes a
 * session with a disconnect message. A service is an event context too: the handlers bound to it (such as the key
 * format services of a transport) are told of each session it takes over.
 */
public abstract class AbstractService extends CommonEventContext {

    protected void bindMessageAssemblers(ConnectionContext context, SshMsgAssembler[] assemblers) {
        for (SshMsgAssembler assembler : assemblers) {
            MessageChannel.setAssembler(context, assembler);
        }
    }

    /**
     * Sends SSH_MSG_DISCONNECT with the given reason code and description, then closes the connection.
     */
    protected void disconnect(ConnectionContext context, int reasonCode, String description) {
        new SshMsgDisconnect(context, reasonCode, description, "").send();
        context.disconnect();
    }
}

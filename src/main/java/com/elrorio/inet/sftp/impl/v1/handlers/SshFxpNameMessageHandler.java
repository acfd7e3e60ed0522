/*
 * Registers a handler for name messages on each connection. Any that arrive are answered with an
 * OP_UNSUPPORTED status carrying the same request id, and the message is then marked handled.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

/**
 * A name reply is something the server sends, not something it serves: one received from the client is answered with
 * SSH_FX_OP_UNSUPPORTED.
 */
public class SshFxpNameMessageHandler extends AbstractSshFxpHandler implements SshFxpName.Handler {

    /**
     * The name assembler lets the incoming packet be parsed, and the status assembler writes the
     * reply.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpNameAssembler(),
            new SshFxpStatusAssembler() };

    public SshFxpNameMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpName.class, this);
        setAssemblers(netContext, assemblers);
    }

    public void handle(SshFxpName name) {
        // The reply reuses the request id so the client can match it to its request.
        sendStatusMessage(name.getNetContext(), name.getId());
        name.setHandled();
    }

    /**
     * The method is protected, so a subclass can change the reply code.
     */
    protected void sendStatusMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.OP_UNSUPPORTED).send();
    }
}

/*
 * Rejects status messages arriving from the peer: once bound to a connection, each incoming
 * SshFxpStatus is answered with an OP_UNSUPPORTED status carrying the same request id and then
 * marked handled.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler implements SshFxpStatus.Handler {

    /**
     * Only the status assembler is needed, since the message received and the reply sent share one
     * type.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpStatusAssembler()
    };

    public SshFxpStatusMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        final ConnectionContext connection = event.getConnectionContext();

        connection.bind(SshFxpStatus.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpStatus status) {
        final ConnectionContext connection = status.getNetContext();

        sendStatusMessage(connection, status.getId());

        // Not inside a finally block, so if sending the reply throws, the incoming message stays
        // unmarked.
        status.setHandled();
    }

    protected void sendStatusMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.OP_UNSUPPORTED).send();
    }
}

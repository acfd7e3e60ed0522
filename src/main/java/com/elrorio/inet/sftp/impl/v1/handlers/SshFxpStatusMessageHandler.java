package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.Connection;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler implements SshFxpStatus.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpStatusAssembler()
    };

    public SshFxpStatusMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(ConnectionEvent event) {
        final Connection connection = event.getConnection();

        connection.bind(SshFxpStatus.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpStatus status) {
        final Connection connection = status.getNetContext();

        sendStatusMessage(connection, status.getId());

        status.setHandled();
    }

    protected void sendStatusMessage(Connection connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.SSH_FX_OP_UNSUPPORTED).send();
    }
}

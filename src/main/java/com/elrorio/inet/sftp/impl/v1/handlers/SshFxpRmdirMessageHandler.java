/*
 * Removes a directory for an RMDIR request. StatusReplyHandler.handleRequest fetches the
 * connection's operation context, calls perform, and replies OK, NO_SUCH_FILE, PERMISSION_DENIED
 * or FAILURE depending on what perform throws. handle(HandlerEvent) must run on the connection
 * beforehand, to bind RMDIR here and install the assemblers.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRmdirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Removes the (empty) directory at the requested path and replies with SSH_FX_OK, or with the status of the failure.
 */
public class SshFxpRmdirMessageHandler extends StatusReplyHandler<SshFxpRmdir> implements SshFxpRmdir.Handler {

    /**
     * Only the RMDIR decoder and the STATUS encoder are needed, because every outcome is a status
     * reply.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpRmdirAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpRmdirMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        final ConnectionContext connection = event.getConnectionContext();

        connection.bind(SshFxpRmdir.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpRmdir rmdir) {
        handleRequest(rmdir);
    }

    @Override
    protected void perform(OperationContext operationContext, SshFxpRmdir rmdir) throws BaseVfsException {
        // Any value removeDirectory returns is ignored. Only an exception keeps the reply from
        // being OK.
        operationService.removeDirectory(operationContext, rmdir.getPathString(), false);
    }
}

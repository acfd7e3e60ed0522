/*
 * Deletes a file for a REMOVE request. handleRequest from StatusReplyHandler gets the connection's
 * operation context, calls perform, and maps the outcome to a status reply. handle(HandlerEvent)
 * must run on the connection first, to bind REMOVE to this handler and install the request and
 * status assemblers.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Deletes the file at the requested path and replies with SSH_FX_OK, or with the status of the failure.
 */
public class SshFxpRemoveMessageHandler extends StatusReplyHandler<SshFxpRemove> implements SshFxpRemove.Handler {

    /**
     * Decodes REMOVE and encodes the STATUS reply. No NAME assembler is needed, since only a
     * status is ever sent.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpRemoveAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpRemoveMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        final ConnectionContext connection = event.getConnectionContext();

        connection.bind(SshFxpRemove.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpRemove remove) {
        handleRequest(remove);
    }

    @Override
    protected void perform(OperationContext operationContext, SshFxpRemove remove) throws BaseVfsException {
        // An InvalidPathException thrown here becomes NO_SUCH_FILE, a PermissionDeniedException
        // becomes PERMISSION_DENIED, and anything else becomes FAILURE.
        operationService.deleteFile(operationContext, remove.getFilenameString());
    }
}

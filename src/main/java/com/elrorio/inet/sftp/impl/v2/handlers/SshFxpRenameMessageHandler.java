/*
 * Renames a path for a RENAME request. handleRequest in StatusReplyHandler gets the operation
 * context from the connection, runs perform, and answers OK or, depending on the exception type,
 * NO_SUCH_FILE, PERMISSION_DENIED or FAILURE. handle(HandlerEvent) must be called on each
 * connection first, to bind RENAME to this handler and install the RENAME decoder and the STATUS
 * encoder.
 */
package com.elrorio.inet.sftp.impl.v2.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.sftp.impl.v1.handlers.StatusReplyHandler;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Renames the file or directory at the old path to the new path and replies with SSH_FX_OK, or with the status of
 * the failure.
 */
public class SshFxpRenameMessageHandler extends StatusReplyHandler<SshFxpRename> implements SshFxpRename.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpRenameAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpRenameMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        final ConnectionContext connection = event.getConnectionContext();

        connection.bind(SshFxpRename.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpRename rename) {
        handleRequest(rename);
    }

    @Override
    protected void perform(OperationContext operationContext, SshFxpRename rename) throws BaseVfsException {
        // The message decodes both paths as UTF-8 here, so the operation service receives text
        // rather than the raw bytes.
        operationService.renameFile(operationContext, rename.getOldpathString(), rename.getNewpathString());
    }
}

package com.elrorio.inet.sftp.impl.v2.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Renames the file or directory at the old path to the new path and replies with SSH_FX_OK, or with the status of
 * the failure.
 */
public class SshFxpRenameMessageHandler extends AbstractSshFxpHandler implements SshFxpRename.Handler {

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
        final ConnectionContext connection = rename.getNetContext();

        try {
            final OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connection);

            operationService.renameFile(operationContext, rename.getOldpathString(), rename.getNewpathString());

            sendOKMessage(connection, rename.getId());

        } catch (InvalidPathException invalidRequest) {
            sendInvalidPathMessage(connection, rename.getId());

        } catch (PermissionDeniedException vfsException) {
            sendPermissionDeniedMessage(connection, rename.getId());

        } catch (Throwable e) {
            sendErrorMessage(connection, rename.getId(), e);

        } finally {
            rename.setHandled();
        }
    }

    protected void sendOKMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.OK).send();
    }

    protected void sendInvalidPathMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.NO_SUCH_FILE).send();
    }

    protected void sendPermissionDeniedMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.PERMISSION_DENIED).send();
    }

    protected void sendErrorMessage(ConnectionContext connection, long id, Throwable e) {
        new SshFxpStatus(connection, id, SshFxpStatus.FAILURE).send();
    }
}

package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Deletes the file at the requested path and replies with SSH_FX_OK, or with the status of the failure.
 */
public class SshFxpRemoveMessageHandler extends AbstractSshFxpHandler implements SshFxpRemove.Handler {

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
        final ConnectionContext connection = remove.getNetContext();

        try {
            final OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connection);

            operationService.deleteFile(operationContext, remove.getFilenameString());

            sendOKMessage(connection, remove.getId());

        } catch (InvalidPathException invalidRequest) {
            sendInvalidPathMessage(connection, remove.getId());

        } catch (PermissionDeniedException vfsException) {
            sendPermissionDeniedMessage(connection, remove.getId());

        } catch (Throwable e) {
            sendErrorMessage(connection, remove.getId(), e);

        } finally {
            remove.setHandled();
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

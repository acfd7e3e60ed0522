package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRmdirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Removes the (empty) directory at the requested path and replies with SSH_FX_OK, or with the status of the failure.
 */
public class SshFxpRmdirMessageHandler extends AbstractSshFxpHandler implements SshFxpRmdir.Handler {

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
        final ConnectionContext connection = rmdir.getNetContext();

        try {
            final OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connection);

            operationService.removeDirectory(operationContext, rmdir.getPathString(), false);

            sendOKMessage(connection, rmdir.getId());

        } catch (InvalidPathException invalidRequest) {
            sendInvalidPathMessage(connection, rmdir.getId());

        } catch (PermissionDeniedException vfsException) {
            sendPermissionDeniedMessage(connection, rmdir.getId());

        } catch (Throwable e) {
            sendErrorMessage(connection, rmdir.getId(), e);

        } finally {
            rmdir.setHandled();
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

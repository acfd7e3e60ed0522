package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpMkdirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Creates the directory at the requested path and replies with SSH_FX_OK, or with the status of the failure.
 */
public class SshFxpMkdirMessageHandler extends AbstractSshFxpHandler implements SshFxpMkdir.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpMkdirAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpMkdirMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        final ConnectionContext connection = event.getConnectionContext();

        connection.bind(SshFxpMkdir.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpMkdir mkdir) {
        final ConnectionContext connection = mkdir.getNetContext();

        try {
            final OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connection);

            operationService.createDirectory(operationContext, mkdir.getPathString());

            sendOKMessage(connection, mkdir.getId());

        } catch (InvalidPathException invalidRequest) {
            sendInvalidPathMessage(connection, mkdir.getId());

        } catch (PermissionDeniedException vfsException) {
            sendPermissionDeniedMessage(connection, mkdir.getId());

        } catch (Throwable e) {
            sendErrorMessage(connection, mkdir.getId(), e);

        } finally {
            mkdir.setHandled();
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

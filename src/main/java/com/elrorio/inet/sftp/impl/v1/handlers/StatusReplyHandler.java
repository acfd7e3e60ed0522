package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Base of the handlers of a request that the server answers with a status only: it performs the request's operation
 * and replies with SSH_FX_OK, or with the status of the failure.
 *
 * @param <M> the request
 */
public abstract class StatusReplyHandler<M extends SshFxp> extends AbstractSshFxpHandler {

    protected StatusReplyHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /**
     * Performs the request's operation, replies and marks the request handled.
     */
    protected void handleRequest(M request) {
        final ConnectionContext connection = request.getNetContext();

        try {
            final OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connection);

            perform(operationContext, request);

            sendOKMessage(connection, request.getId());

        } catch (InvalidPathException invalidRequest) {
            sendInvalidPathMessage(connection, request.getId());

        } catch (PermissionDeniedException vfsException) {
            sendPermissionDeniedMessage(connection, request.getId());

        } catch (Throwable e) {
            sendErrorMessage(connection, request.getId(), e);

        } finally {
            request.setHandled();
        }
    }

    /**
     * The request's operation on the file system.
     */
    protected abstract void perform(OperationContext operationContext, M request) throws BaseVfsException;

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

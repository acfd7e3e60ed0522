/*
 * Answers an SFTP stat request with the attributes of the named virtual file, or with a status
 * code when the file cannot be reported. Binding through the HandlerEvent overload routes later
 * SshFxpStat messages to handle(SshFxpStat). That method looks up the connection's operation
 * context and resolves the path. It replies under the request id with either an SshFxpAttrs or an
 * SshFxpStatus.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpStatMessageHandler extends AbstractSshFxpHandler implements SshFxpStat.Handler {

    /**
     * Three assemblers because this handler receives one message type and may send two: the
     * attributes reply and the status reply.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpStatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpStatMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        final ConnectionContext connection = event.getConnectionContext();

        connection.bind(SshFxpStat.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpStat stat) {
        final ConnectionContext connection = stat.getNetContext();

        try {
            final OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connection);

            final VirtualFile file = operationService.getFile(operationContext, stat.getPathString());

            // An unreadable file is answered as NO_SUCH_FILE rather than PERMISSION_DENIED, so the
            // client cannot tell it apart from a missing path.
            if (file.isReadable()) {
                sendAttrsMessage(connection, stat.getId(), file);
            } else {
                sendInvalidPathMessage(connection, stat.getId());
            }

        } catch (InvalidPathException invalidRequest) {
            sendInvalidPathMessage(connection, stat.getId());

        } catch (PermissionDeniedException vfsException) {
            sendPermissionDeniedMessage(connection, stat.getId());

        } catch (Throwable e) {
            sendErrorMessage(connection, stat.getId(), e);

        } finally {
            // Marks the request handled whatever the outcome, including a failed send of the
            // reply.
            stat.setHandled();
        }
    }

    protected void sendAttrsMessage(ConnectionContext connection, long id, VirtualFile file) {
        // Attrs built from a FileInfo report both times in whole seconds and leave the size out
        // for directories.
        new SshFxpAttrs(connection, id, new Attrs(file.getFileInfo())).send();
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

package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionParameters;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.Connection;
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

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpStatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpStatMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(ConnectionEvent event) {
        final Connection connection = event.getConnection();

        connection.bind(SshFxpStat.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpStat stat) {
        final Connection connection = stat.getNetContext();

        try {
            final OperationContext operationContext = (OperationContext) ConnectionParameters.OPERATION_CONTEXT.get(connection);

            final VirtualFile file = operationService.getFile(operationContext, stat.getPathString());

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
            stat.setHandled();
        }
    }

    protected void sendAttrsMessage(Connection connection, long id, VirtualFile file) {
        new SshFxpAttrs(connection, id, new Attrs(file.getFileInfo())).send();
    }

    protected void sendInvalidPathMessage(Connection connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.SSH_FX_NO_SUCH_FILE).send();
    }

    protected void sendPermissionDeniedMessage(Connection connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.SSH_FX_PERMISSION_DENIED).send();
    }

    protected void sendErrorMessage(Connection connection, long id, Throwable e) {
        new SshFxpStatus(connection, id, SshFxpStatus.SSH_FX_FAILURE).send();
    }
}

package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionParameters;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.Connection;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpSetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;

public class SshFxpSetstatMessageHandler extends AbstractSshFxpHandler implements SshFxpSetstat.Handler {

    private static final int timeout = 1000;

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpSetstatAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpSetstatMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(ConnectionEvent event) {
        final Connection connection = event.getConnection();

        connection.bind(SshFxpSetstat.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpSetstat setstat) {
        final Connection connection = setstat.getNetContext();

        try {
            final OperationContext operationContext = (OperationContext) ConnectionParameters.OPERATION_CONTEXT.get(connection);

            final VirtualFile file = operationService.getFile(operationContext, setstat.getPathString());

            setupAttributes(file, setstat);

            sendOKMessage(connection, setstat.getId());

        } catch (InvalidPathException invalidRequest) {
            sendInvalidPathMessage(connection, setstat.getId());

        } catch (PermissionDeniedException vfsException) {
            sendPermissionDeniedMessage(connection, setstat.getId());

        } catch (Throwable e) {
            sendErrorMessage(connection, setstat.getId(), e);

        } finally {
            setstat.setHandled();
        }
    }

    protected void setupAttributes(VirtualFile file, SshFxpSetstat setstat) throws IOException {
        final Long mtime = setstat.getAttrs().getMtime();
        if (mtime != null) {
            // mtime arrives in seconds, the file expects milliseconds
            file.truncate(mtime * 1000);
        }
    }

    protected void sendOKMessage(Connection connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.SSH_FX_OK).send();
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

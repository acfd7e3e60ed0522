/*
 * Serves open-directory requests. The path is resolved through the operation service and refused
 * with PERMISSION_DENIED if it is not readable. Its entries are then fetched with listDirectory,
 * and the path and entries are wrapped in a DirectoryOperation stored under a new handle that the
 * HANDLE reply returns. Failures map to status replies: a bad path to NO_SUCH_FILE, a permission
 * exception to PERMISSION_DENIED, and anything else to FAILURE.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.DirectoryOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpendirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;

/**
 * Lists a directory and replies with a handle through which the client reads the listing.
 */
public class SshFxpOpendirMessageHandler extends AbstractSshFxpHandler implements SshFxpOpendir.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpOpendirAssembler(),
            new SshFxpHandleAssembler(),
            new SshFxpStatusAssembler() };

    public SshFxpOpendirMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpOpendir.class, this);
        setAssemblers(netContext, assemblers);
    }

    public void handle(SshFxpOpendir opendir) {
        ConnectionContext netContext = opendir.getNetContext();
        try {
            // The operation context is looked up from the registry, keyed by this connection, on
            // each request.
            OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(netContext);
            VirtualFile directory = operationService.getFile(operationContext, opendir.getPathString());
            if (!directory.isReadable()) {
                sendPermissionDeniedMessage(netContext, opendir.getId());
                return;
            }
            // The listing is taken here, at open time, so its cost is paid and any error from it
            // is reported on the open request rather than on later reads.
            DirectoryOperation operation = new DirectoryOperation(directory.getPath(),
                    operationService.listDirectory(operationContext, directory));
            // Registering the operation under a handle is the last step, so any earlier failure
            // leaves no handle on the connection.
            byte[] handle = SftpSessionParameters.nextFileHandle(netContext, operation);
            new SshFxpHandle(netContext, opendir.getId(), handle).send();
        } catch (InvalidPathException e) {
            sendInvalidPathMessage(netContext, opendir.getId());
        } catch (PermissionDeniedException e) {
            sendPermissionDeniedMessage(netContext, opendir.getId());
        } catch (Throwable e) {
            sendErrorMessage(netContext, opendir.getId(), e);
        } finally {
            // This marks the request handled on every path, including the early return.
            opendir.setHandled();
        }
    }

    protected void sendInvalidPathMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.NO_SUCH_FILE).send();
    }

    protected void sendPermissionDeniedMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.PERMISSION_DENIED).send();
    }

    protected void sendErrorMessage(ConnectionContext netContext, long id, Throwable e) {
        new SshFxpStatus(netContext, id, SshFxpStatus.FAILURE).send();
    }
}

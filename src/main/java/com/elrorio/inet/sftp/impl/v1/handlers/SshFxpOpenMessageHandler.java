/*
 * Serves open requests. The handler looks up the connection's operation context, resolves the
 * path, refuses a read or write the file does not permit, and wraps the file in a FileOperation.
 * Reading opens a stream at offset 0, while writing opens one at once only for truncate, exclusive
 * create or append. The operation is stored under a new handle for later requests, and each
 * failure is mapped to a status reply after closing any half-opened operation.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.FileOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpenAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpen;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.NamedPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PermissionDeniedException;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;

/**
 * Opens a file for reading and/or writing and replies with a handle to it. A file opened for reading (or for
 * writing with truncation) gets its stream at once, so that a refused file (permissions, a data loss prevention
 * rule) is reported on the open request.
 */
public class SshFxpOpenMessageHandler extends AbstractSshFxpHandler implements SshFxpOpen.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpOpenAssembler(),
            new SshFxpHandleAssembler(),
            new SshFxpStatusAssembler() };

    public SshFxpOpenMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpOpen.class, this);
        setAssemblers(netContext, assemblers);
    }

    public void handle(SshFxpOpen open) {
        ConnectionContext netContext = open.getNetContext();
        FileOperation operation = null;
        try {
            OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(netContext);
            VirtualFile file = operationService.getFile(operationContext, open.getFilenameString());
            // This check runs before any stream exists, so a refusal needs nothing closed; a
            // read-and-write open needs both permissions.
            if ((open.readFile() && !file.isReadable()) || (open.writeFile() && !file.isWritable())) {
                sendPermissionDeniedMessage(netContext, open.getId());
                return;
            }
            operation = new FileOperation(operationService, operationContext, file);
            if (open.readFile()) {
                operation.openForReading(0L);
            }
            // Truncate and exclusive create both start writing at offset 0. Append starts at the
            // current size instead, so appending to a 1000-byte file opens the writer at 1000. A
            // write with none of these flags opens no stream here.
            if (open.writeFile() && (open.truncateFile() || open.createExclusive())) {
                operation.openForWriting(0L);
            } else if (open.writeFile() && open.appendFile()) {
                operation.openForWriting(file.getSize());
            }
            // The handle is issued only after every stream opened without error, so a failed open
            // never leaves a handle registered.
            byte[] handle = SftpSessionParameters.nextFileHandle(netContext, operation);
            sendHandleMessage(netContext, open.getId(), handle);
        } catch (InvalidPathException e) {
            sendInvalidPathMessage(netContext, open.getId());
        } catch (NamedPathException e) {
            // The operation may already hold a stream opened by an earlier step, so it is closed
            // before the reply.
            closeQuietly(operation);
            sendDlpRuleMatchedMessage(netContext, open.getId());
        } catch (PermissionDeniedException e) {
            closeQuietly(operation);
            sendPermissionDeniedMessage(netContext, open.getId());
        } catch (Throwable e) {
            closeQuietly(operation);
            sendErrorMessage(netContext, open.getId(), e);
        } finally {
            // This runs on every path, including the early permission refusal.
            open.setHandled();
        }
    }

    /**
     * Only RuntimeException is caught, so a failing close cannot replace the status that the
     * caller sends next.
     */
    private void closeQuietly(FileOperation operation) {
        if (operation != null) {
            try {
                operation.close();
            } catch (RuntimeException e) {
                // the reply reports the open failure
            }
        }
    }

    protected void sendHandleMessage(ConnectionContext netContext, long id, byte[] handle) {
        new SshFxpHandle(netContext, id, handle).send();
    }

    protected void sendInvalidPathMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.NO_SUCH_FILE).send();
    }

    /**
     * This sends the same PERMISSION_DENIED code as a plain permission failure, and a subclass may
     * override it to answer a DLP match differently.
     */
    protected void sendDlpRuleMatchedMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.PERMISSION_DENIED).send();
    }

    protected void sendPermissionDeniedMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.PERMISSION_DENIED).send();
    }

    protected void sendErrorMessage(ConnectionContext netContext, long id, Throwable e) {
        new SshFxpStatus(netContext, id, SshFxpStatus.FAILURE).send();
    }
}

/*
 * Applies an SFTP set-attributes request to a virtual file and answers with a status message. The
 * HandlerEvent overload binds this object as the SshFxpSetstat handler on a connection and
 * installs the assemblers. After that, each incoming request reaches handle(SshFxpSetstat). That
 * method resolves the path through the connection's operation context, applies the attributes and
 * replies with a status carrying the request id.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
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

    /**
     * Shared by every connection this handler is bound to: one assembler for the incoming request
     * type and one for the status reply it sends.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpSetstatAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpSetstatMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        final ConnectionContext connection = event.getConnectionContext();

        connection.bind(SshFxpSetstat.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpSetstat setstat) {
        final ConnectionContext connection = setstat.getNetContext();

        try {
            // The operation context is stored per connection in the registry; an entry of another
            // type raises ClassCastException, which the Throwable catch turns into FAILURE.
            final OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connection);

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
            // Runs on every outcome, so the message is marked handled even when sending the status
            // reply throws.
            setstat.setHandled();
        }
    }

    /**
     * Only the modification time is read from the request attributes; size, owner, group,
     * permissions and access time are ignored, and a null mtime changes nothing yet still leads to
     * an OK reply.
     */
    protected void setupAttributes(VirtualFile file, SshFxpSetstat setstat) throws IOException {
        final Long mtime = setstat.getAttrs().getMtime();
        if (mtime != null) {
            // mtime arrives in seconds, the file expects milliseconds
            file.truncate(mtime * 1000);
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

    /**
     * Every unexpected error maps to the single generic FAILURE code, sent with the request id so
     * the client can match the reply to its request.
     */
    protected void sendErrorMessage(ConnectionContext connection, long id, Throwable e) {
        new SshFxpStatus(connection, id, SshFxpStatus.FAILURE).send();
    }
}

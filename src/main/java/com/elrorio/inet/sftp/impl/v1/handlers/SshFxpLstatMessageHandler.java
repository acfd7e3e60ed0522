/*
 * Handles SFTP lstat requests, which ask for a path's attributes. Setup binds the handler for
 * SshFxpLstat and registers lstat, attrs and status assemblers, since the reply is either attrs or
 * a status. Each request looks up the connection's OperationContext and has the ServerContext from
 * the base class resolve the path within it. It answers with the file's attributes, with
 * NO_SUCH_FILE when the file is not readable, or with FAILURE when any step throws.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpLstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpLstatMessageHandler extends AbstractSshFxpHandler implements SshFxpLstat.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpLstatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler() };

    /*---------------------------------------------------
    Constructors
    ---------------------------------------------------*/
    public SshFxpLstatMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /*---------------------------------------------------
    TaskEventHandler Methods
    ---------------------------------------------------*/
    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpLstat.class, this);
        setAssemblers(netContext, assemblers);
    }

    /*---------------------------------------------------
    SshFxpLstat.Handler Methods
    ---------------------------------------------------*/
    public void handle(SshFxpLstat lstat) {
        ConnectionContext netContext = lstat.getNetContext();
        try {
            // The operation context is kept per connection in the registry and is passed to
            // getFile, so the path is resolved for this connection.
            OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(netContext);
            VirtualFile file = operationService.getFile(operationContext, lstat.getPathString());
            // An unreadable file is reported as NO_SUCH_FILE rather than as a permission error, so
            // the peer cannot tell it apart from a missing one. A null file from getFile would
            // throw here and end up as FAILURE.
            if (file.isReadable()) {
                sendAttrsMessage(netContext, lstat.getId(), file);
            } else {
                sendInvalidPathMessage(netContext, lstat.getId());
            }
        } catch (Throwable e) {
            sendErrorMessage(netContext, lstat.getId());
        } finally {
            // Runs after whichever reply was sent, so the request is marked handled on success,
            // refusal and failure alike.
            lstat.setHandled();
        }
    }

    /*---------------------------------------------------
    Utility Methods
    ---------------------------------------------------*/
    protected void sendAttrsMessage(ConnectionContext netContext, long id, VirtualFile file) {
        new SshFxpAttrs(netContext, id, new Attrs(file.getFileInfo())).send();
    }

    protected void sendInvalidPathMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.NO_SUCH_FILE).send();
    }

    protected void sendErrorMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.FAILURE).send();
    }
}

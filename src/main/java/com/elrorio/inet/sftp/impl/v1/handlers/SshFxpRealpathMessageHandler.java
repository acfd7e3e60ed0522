/*
 * Answers a REALPATH request with the path of the file that the operation service resolves for the
 * requested path string, sent back as a single NAME reply. handle(HandlerEvent) must run on the
 * connection before requests arrive, because it binds REALPATH to this handler and installs the
 * request and reply assemblers. Any throwable raised while resolving or replying is answered with
 * a FAILURE status.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRealpathAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.Name;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRealpath;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;

/**
 * Replies with the canonical absolute path of the requested path (a name reply with one name and no attributes).
 */
public class SshFxpRealpathMessageHandler extends AbstractSshFxpHandler implements SshFxpRealpath.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpRealpathAssembler(),
            new SshFxpNameAssembler(),
            new SshFxpStatusAssembler() };

    public SshFxpRealpathMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpRealpath.class, this);
        setAssemblers(netContext, assemblers);
    }

    public void handle(SshFxpRealpath realpath) {
        ConnectionContext netContext = realpath.getNetContext();
        try {
            // The connection's operation context is read from the registry under its
            // OPERATION_CONTEXT key and passed to the operation service together with the path.
            OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(netContext);
            VirtualFile file = operationService.getFile(operationContext, realpath.getPathString());
            String path = file.getPath();
            // The resolved path serves as both the file name and the long name, and all seven
            // attribute fields are null, so the reply carries no attributes.
            Name name = new Name(path, path, new Attrs(null, null, null, null, null, null, null));
            new SshFxpName(netContext, realpath.getId(), new Name[] {name}).send();
        } catch (Throwable e) {
            // Unlike the status-only handlers, every failure here gets FAILURE, never NO_SUCH_FILE
            // or PERMISSION_DENIED.
            sendErrorMessage(netContext, realpath.getId());
        } finally {
            realpath.setHandled();
        }
    }

    protected void sendErrorMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.FAILURE).send();
    }
}

/*
 * Serves make-directory requests on a connection. Handling the connection event binds SshFxpMkdir
 * messages to this handler and installs the assemblers that parse the request and write the status
 * reply. Each request then goes to the base class's handleRequest, and the directory itself is
 * made in perform().
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpMkdirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Creates the directory at the requested path and replies with SSH_FX_OK, or with the status of the failure.
 */
public class SshFxpMkdirMessageHandler extends StatusReplyHandler<SshFxpMkdir> implements SshFxpMkdir.Handler {

    /**
     * The array is static, so every connection shares these instances; the mkdir assembler keeps
     * no fields.
     */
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
        handleRequest(mkdir);
    }

    @Override
    protected void perform(OperationContext operationContext, SshFxpMkdir mkdir) throws BaseVfsException {
        // Only the path string reaches createDirectory, and a BaseVfsException propagates to the
        // base class.
        operationService.createDirectory(operationContext, mkdir.getPathString());
    }
}

/*
 * Handles SFTP close requests. On the handler event it binds itself for SshFxpClose on the
 * connection and registers the close and status assemblers. For each close message it looks up the
 * operation kept for the handle in the connection's session parameters, closes it if one exists,
 * and replies with an OK status under the request's id.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.Operation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpCloseAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpCloseMessageHandler extends AbstractSshFxpHandler implements SshFxpClose.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpCloseAssembler(),
            new SshFxpStatusAssembler() };

    /*---------------------------------------------------
    Constructors
    ---------------------------------------------------*/
    public SshFxpCloseMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /*---------------------------------------------------
    TaskEventHandler Methods
    ---------------------------------------------------*/
    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpClose.class, this);
        setAssemblers(netContext, assemblers);
    }

    /*---------------------------------------------------
    SshFxpClose.Handler Methods
    ---------------------------------------------------*/
    public void handle(SshFxpClose close) {
        ConnectionContext netContext = close.getNetContext();
        Operation operation = SftpSessionParameters.getOperation(close.getHandle(), netContext);
        // When no operation is found for the handle, nothing is closed, yet the reply below is
        // still OK.
        if (operation != null) {
            operation.close();
        }
        // The reply is sent after close() returns, so the peer sees OK only once the operation has
        // been closed.
        sendStatusMessage(netContext, close.getId());
        close.setHandled();
    }

    /*---------------------------------------------------
    Utility Methods
    ---------------------------------------------------*/
    protected void sendStatusMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.OK).send();
    }
}

/*
 * Handles SFTP attrs messages arriving on a connection by refusing them. When the handler event
 * fires, it binds itself on the connection as the handler for SshFxpAttrs and registers the attrs
 * and status assemblers. Each attrs message then gets a status reply with OP_UNSUPPORTED carrying
 * the same request id.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpAttrsMessageHandler extends AbstractSshFxpHandler implements SshFxpAttrs.Handler {

    /**
     * The array is static, so one set of assembler instances is shared by every connection this
     * class sets up. The status assembler is included to encode the reply.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler() };

    /*---------------------------------------------------
    Constructors
    ---------------------------------------------------*/
    public SshFxpAttrsMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /*---------------------------------------------------
    TaskEventHandler Methods
    ---------------------------------------------------*/
    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpAttrs.class, this);
        setAssemblers(netContext, assemblers);
    }

    /*---------------------------------------------------
    SshFxpAttrs.Handler Methods
    ---------------------------------------------------*/
    public void handle(SshFxpAttrs attrs) {
        // The reply reuses the incoming id so the peer can match it to its request.
        sendStatusMessage(attrs.getNetContext(), attrs.getId());
        attrs.setHandled();
    }

    /*---------------------------------------------------
    Utility Methods
    ---------------------------------------------------*/
    protected void sendStatusMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.OP_UNSUPPORTED).send();
    }
}

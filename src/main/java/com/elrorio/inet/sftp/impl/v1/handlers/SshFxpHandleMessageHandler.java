/*
 * Handles SFTP handle messages on a connection by refusing them. Setup binds this object as the
 * SshFxpHandle handler and registers the handle and status assemblers. Each handle message that
 * arrives is answered with an OP_UNSUPPORTED status under its own request id and then marked
 * handled.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpHandleMessageHandler extends AbstractSshFxpHandler implements SshFxpHandle.Handler {

    /**
     * One static pair of assembler instances serves every connection. The status assembler encodes
     * the refusal sent by sendStatusMessage.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpHandleAssembler(),
            new SshFxpStatusAssembler() };

    /*---------------------------------------------------
    Constructors
    ---------------------------------------------------*/
    public SshFxpHandleMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /*---------------------------------------------------
    TaskEventHandler Methods
    ---------------------------------------------------*/
    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpHandle.class, this);
        setAssemblers(netContext, assemblers);
    }

    /*---------------------------------------------------
    SshFxpHandle.Handler Methods
    ---------------------------------------------------*/
    public void handle(SshFxpHandle handle) {
        sendStatusMessage(handle.getNetContext(), handle.getId());
        handle.setHandled();
    }

    /*---------------------------------------------------
    Utility Methods
    ---------------------------------------------------*/
    protected void sendStatusMessage(ConnectionContext netContext, long id) {
        // A subclass can override sendStatusMessage to answer with another code while handle keeps
        // the same order: reply first, then setHandled.
        new SshFxpStatus(netContext, id, SshFxpStatus.OP_UNSUPPORTED).send();
    }
}

/*
 * Handles SFTP data messages by refusing them. The handler event binds this object on the
 * connection as the SshFxpData handler and registers the data and status assemblers. Every data
 * message after that is answered with an OP_UNSUPPORTED status under its own request id and then
 * marked handled.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpDataMessageHandler extends AbstractSshFxpHandler implements SshFxpData.Handler {

    /**
     * Shared by every connection this class sets up. The data assembler decodes incoming messages
     * and the status assembler encodes the reply.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpDataAssembler(),
            new SshFxpStatusAssembler() };

    /*---------------------------------------------------
    Constructors
    ---------------------------------------------------*/
    public SshFxpDataMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /*---------------------------------------------------
    TaskEventHandler Methods
    ---------------------------------------------------*/
    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        // Registers this instance as the SshFxpData handler for this one connection; the same
        // object can be bound on many connections.
        netContext.bind(SshFxpData.class, this);
        setAssemblers(netContext, assemblers);
    }

    /*---------------------------------------------------
    SshFxpData.Handler Methods
    ---------------------------------------------------*/
    public void handle(SshFxpData data) {
        sendStatusMessage(data.getNetContext(), data.getId());
        data.setHandled();
    }

    /*---------------------------------------------------
    Utility Methods
    ---------------------------------------------------*/
    protected void sendStatusMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.OP_UNSUPPORTED).send();
    }
}

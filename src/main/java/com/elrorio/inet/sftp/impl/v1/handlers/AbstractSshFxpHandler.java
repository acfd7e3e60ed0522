/*
 * Base for the per-message SFTP handlers: it holds the ServerContext they act on and registers
 * assemblers on a connection. setAssembler stores each assembler in the connection's attributes
 * under its boxed message type number and under every message class it reports, so a lookup by
 * incoming type number or by outgoing object class finds it.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;

public abstract class AbstractSshFxpHandler implements TaskEventHandler {

    protected final ServerContext operationService;

    protected AbstractSshFxpHandler(ServerContext operationService) {
        Assert.notNull(operationService);
        this.operationService = operationService;
    }

    protected void setAssemblers(ConnectionContext netContext, SshFxpAssembler[] assemblers) {
        for (SshFxpAssembler assembler : assemblers) {
            setAssembler(netContext, assembler);
        }
    }

    protected void setAssembler(ConnectionContext netContext, SshFxpAssembler assembler) {
        netContext.setAttribute(new Integer(assembler.getMessageType()), assembler);
        Class[] messageClasses = assembler.getMessageClasses();
        for (Class messageClass : messageClasses) {
            netContext.setAttribute(messageClass, assembler);
        }
    }
}

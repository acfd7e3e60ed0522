/*
 * Handles SFTP fstat requests, which ask for the attributes of a file opened under a handle. Setup
 * binds the handler for SshFxpFstat and registers three assemblers: fstat to decode the request,
 * plus attrs and status, because the reply is either an attrs message or a status. The handle is
 * resolved to its FileOperation in the session parameters, and that file's info is sent back as
 * attributes under the request id.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.FileOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpFstatMessageHandler extends AbstractSshFxpHandler implements SshFxpFstat.Handler {

    /**
     * Includes the attrs and status assemblers because this handler sends both kinds of message.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpFstatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler() };

    /*---------------------------------------------------
    Constructors
    ---------------------------------------------------*/
    public SshFxpFstatMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /*---------------------------------------------------
    TaskEventHandler Methods
    ---------------------------------------------------*/
    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpFstat.class, this);
        setAssemblers(netContext, assemblers);
    }

    /*---------------------------------------------------
    SshFxpFstat.Handler Methods
    ---------------------------------------------------*/
    public void handle(SshFxpFstat fstat) {
        ConnectionContext netContext = fstat.getNetContext();
        try {
            FileOperation fileOperation = (FileOperation) SftpSessionParameters.getOperation(fstat.getHandle(), netContext);
            VirtualFile file = fileOperation.getFile();
            sendAttrsMessage(netContext, fstat.getId(), file);
        } catch (Throwable e) {
            sendErrorMessage(netContext, fstat.getId());
        } finally {
            fstat.setHandled();
        }
    }

    /*---------------------------------------------------
    Utility Methods
    ---------------------------------------------------*/
    protected void sendAttrsMessage(ConnectionContext netContext, long id, VirtualFile file) {
        // The reply carries the request id so the peer can pair it with its fstat.
        new SshFxpAttrs(netContext, id, new Attrs(file.getFileInfo())).send();
    }

    protected void sendErrorMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.FAILURE).send();
    }
}

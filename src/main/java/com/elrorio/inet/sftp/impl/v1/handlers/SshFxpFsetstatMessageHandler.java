/*
 * Handles SFTP fsetstat requests, which change attributes of a file already opened under a handle.
 * Setup binds the handler for SshFxpFsetstat and registers the fsetstat and status assemblers on
 * the connection. A request is resolved from its handle to the FileOperation in the session
 * parameters, and its attributes are applied to that operation's file. The outcome becomes a
 * status reply: OK on success, PERMISSION_DENIED for a VfsException, or FAILURE for anything else.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.FileOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFsetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFsetstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpFsetstatMessageHandler extends AbstractSshFxpHandler implements SshFxpFsetstat.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpFsetstatAssembler(),
            new SshFxpStatusAssembler() };

    /*---------------------------------------------------
    Constructors
    ---------------------------------------------------*/
    public SshFxpFsetstatMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /*---------------------------------------------------
    TaskEventHandler Methods
    ---------------------------------------------------*/
    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpFsetstat.class, this);
        setAssemblers(netContext, assemblers);
    }

    /*---------------------------------------------------
    SshFxpFsetstat.Handler Methods
    ---------------------------------------------------*/
    public void handle(SshFxpFsetstat fsetstat) {
        ConnectionContext netContext = fsetstat.getNetContext();
        try {
            // If the handle names no operation, or one that is not a FileOperation, the resulting
            // NullPointerException or ClassCastException lands in the Throwable branch and the
            // peer gets FAILURE.
            FileOperation fileOperation = (FileOperation) SftpSessionParameters.getOperation(fsetstat.getHandle(), netContext);
            VirtualFile file = fileOperation.getFile();
            setupAttributes(file, fsetstat);
            sendOKMessage(netContext, fsetstat.getId());
        } catch (VfsException e) {
            sendPermissionDeniedMessage(netContext, fsetstat.getId());
        } catch (Throwable e) {
            sendErrorMessage(netContext, fsetstat.getId(), e);
        } finally {
            // Runs on every path, including the error replies, so the message is marked handled
            // whatever the outcome.
            fsetstat.setHandled();
        }
    }

    /*---------------------------------------------------
    Utility Methods
    ---------------------------------------------------*/
    protected void setupAttributes(VirtualFile file, SshFxpFsetstat fsetstat) throws Exception {
        // Only the modification time in the attrs is consulted and other attribute fields are
        // ignored. A null mtime leaves the file untouched while OK is still sent.
        Attrs attrs = fsetstat.getAttrs();
        Long mtime = attrs.getMtime();
        if (mtime != null) {
            file.truncate(mtime.longValue() * 1000);
        }
    }

    protected void sendOKMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.OK).send();
    }
    protected void sendPermissionDeniedMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.PERMISSION_DENIED).send();
    }
    protected void sendErrorMessage(ConnectionContext netContext, long id, Throwable e) {
        new SshFxpStatus(netContext, id, SshFxpStatus.FAILURE).send();
    }
}

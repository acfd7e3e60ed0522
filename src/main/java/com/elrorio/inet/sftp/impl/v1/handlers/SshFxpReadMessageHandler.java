/*
 * Serves read requests. It finds the FileOperation registered under the request's handle and reads
 * up to a capped number of bytes at the requested offset. It replies with a DATA message, with an
 * EOF status when the read returns null, or with a FAILURE status on any error.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.FileOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReadAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Reads from the file behind an open handle and replies with the data, or with SSH_FX_EOF at the end of the file.
 */
public class SshFxpReadMessageHandler extends AbstractSshFxpHandler implements SshFxpRead.Handler {

    /** The most data one reply carries. */
    public static final int MAX_READ_LENGTH = 256 * 1024;

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpReadAssembler(),
            new SshFxpDataAssembler(),
            new SshFxpStatusAssembler() };

    public SshFxpReadMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpRead.class, this);
        setAssemblers(netContext, assemblers);
    }

    public void handle(SshFxpRead read) {
        ConnectionContext netContext = read.getNetContext();
        try {
            FileOperation operation = (FileOperation) SftpSessionParameters.getOperation(read.getHandle(), netContext);
            // The requested length is clamped to 0..MAX_READ_LENGTH: 1048576 becomes 262144, a
            // negative int becomes 0, and 4096 passes unchanged.
            int length = Math.max(0, Math.min(read.getLength(), MAX_READ_LENGTH));
            byte[] data = operation.readData(read.getOffset(), length);
            // A null from readData signals the end of the file; any non-null array is sent exactly
            // as returned.
            if (data == null) {
                sendEOFMessage(netContext, read.getId());
            } else {
                new SshFxpData(netContext, read.getId(), data).send();
            }
        } catch (Throwable e) {
            // Every Throwable, whether from the handle lookup, the cast or the read, is answered
            // with FAILURE for this request id.
            sendErrorMessage(netContext, read.getId());
        } finally {
            // This runs whether the reply was data, EOF or failure.
            read.setHandled();
        }
    }

    protected void sendEOFMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.EOF).send();
    }

    protected void sendErrorMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.FAILURE).send();
    }
}

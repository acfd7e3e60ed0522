/*
 * Writes the data of an SFTP write request into an open file and reports the outcome as a status.
 * The handle in the request selects a FileOperation held in the connection's session parameters.
 * Its writeData receives the offset and the bytes, and the client then gets OK or FAILURE under
 * the request id.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.FileOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpWriteAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpWriteMessageHandler extends AbstractSshFxpHandler implements SshFxpWrite.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpWriteAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpWriteMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        final ConnectionContext connection = event.getConnectionContext();

        connection.bind(SshFxpWrite.class, this);

        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpWrite write) {
        final ConnectionContext connection = write.getNetContext();

        try {
            // Any failure here falls to the Throwable catch and becomes FAILURE. That covers an
            // unknown handle, an entry that is not a FileOperation (ClassCastException) and an
            // error inside writeData; a bad handle gets no separate code.
            final FileOperation operation = (FileOperation) SftpSessionParameters.getOperation(write.getHandle(), connection);
            operation.writeData(write.getOffset(), write.getData());

            sendOKMessage(connection, write.getId());

        } catch (Throwable e) {
            sendErrorMessage(connection, write.getId());

        } finally {
            // Always marks the request handled, also when the error reply itself fails to send.
            write.setHandled();
        }
    }

    protected void sendOKMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.OK).send();
    }

    protected void sendErrorMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, SshFxpStatus.FAILURE).send();
    }
}

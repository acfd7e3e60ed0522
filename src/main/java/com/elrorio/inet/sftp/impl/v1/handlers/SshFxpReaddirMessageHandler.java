/*
 * Answers a READDIR request on a connection. The request's handle is looked up as a directory
 * operation, and its next batch of entries becomes one NAME reply; a null batch is answered with
 * an EOF status instead. handle(HandlerEvent) must run first on each connection, because it binds
 * READDIR to this handler and installs the assemblers that decode the request and encode the NAME
 * and STATUS replies.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.DirectoryOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReaddirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Name;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.FileInfo;

/**
 * Replies with the next entries of the listing behind an open directory handle, or with SSH_FX_EOF when all have been
 * sent.
 */
public class SshFxpReaddirMessageHandler extends AbstractSshFxpHandler implements SshFxpReaddir.Handler {

    /**
     * Shared by every instance of this handler. The first entry decodes READDIR, and the other two
     * encode the replies sent below.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
            new SshFxpReaddirAssembler(),
            new SshFxpNameAssembler(),
            new SshFxpStatusAssembler() };

    public SshFxpReaddirMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent e) {
        ConnectionContext netContext = e.getConnectionContext();
        netContext.bind(SshFxpReaddir.class, this);
        setAssemblers(netContext, assemblers);
    }

    public void handle(SshFxpReaddir readdir) {
        ConnectionContext netContext = readdir.getNetContext();
        try {
            // If the handle's operation is not a DirectoryOperation, the cast throws, and the
            // catch below turns that into a FAILURE reply.
            DirectoryOperation operation = (DirectoryOperation) SftpSessionParameters.getOperation(readdir.getHandle(), netContext);
            FileInfo[] entries = operation.nextEntries();
            // Null marks the end of the listing. An empty array is not the end: it is sent as a
            // NAME reply with zero names.
            if (entries == null) {
                sendEOFMessage(netContext, readdir.getId());
                return;
            }
            Name[] names = new Name[entries.length];
            for (int i = 0; i < entries.length; i++) {
                names[i] = new Name(entries[i]);
            }
            new SshFxpName(netContext, readdir.getId(), names).send();
        } catch (Throwable e) {
            sendErrorMessage(netContext, readdir.getId());
        } finally {
            // Runs on success, EOF and failure alike, even when sending the failure reply throws.
            readdir.setHandled();
        }
    }

    protected void sendEOFMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.EOF).send();
    }

    protected void sendErrorMessage(ConnectionContext netContext, long id) {
        new SshFxpStatus(netContext, id, SshFxpStatus.FAILURE).send();
    }
}

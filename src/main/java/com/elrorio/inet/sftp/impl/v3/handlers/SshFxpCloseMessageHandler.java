/*
 * Adapts the version-1 close handler to protocol version 3. On a handler event it binds itself to
 * SshFxpClose on the connection and installs the close assembler with the version-3 status
 * assembler. Its status reply is sent with the OK code.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpCloseAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpCloseMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpCloseMessageHandler {

    /**
     * Static and shared by every connection: the version-1 close assembler paired with the
     * version-3 status assembler.
     */
    private static final SshFxpAssembler[] assemblers3 = new SshFxpAssembler[]{new SshFxpCloseAssembler(),
                                                                               new SshFxpStatusAssembler()};

    public SshFxpCloseMessageHandler(ServerContext context) {
        super(context);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        // Claims SshFxpClose messages for this handler before the version-3 assembler set is put
        // on the connection.
        context.bind(SshFxpClose.class, this);
        setAssemblers(context, assemblers3);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext connectionContext, long id) {
        // 0: SSH_FX_OK
        new SshFxpStatus(connectionContext, id, SshFxpStatus.OK, "",
                "").send();
    }

}

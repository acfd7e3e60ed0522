/*
 * Converts SSH_FXP_ATTRS replies to and from packet bodies for MessageChannel, which writes the
 * length and type byte itself. store writes the request id and hands the attribute block to
 * AttrsAssembler; restore reads the two back in that order.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of an attributes reply: a uint32 id, then the attribute block.
 */
public class SshFxpAttrsAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_ATTRS
        return 105;
    }

    public Class[] getMessageClasses() {
        // Lists the one message class this assembler writes.
        return new Class[] { SshFxpAttrs.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpAttrs fxpMessage = (SshFxpAttrs) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        AttrsAssembler.store(fxpMessage.getAttrs(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        // The id is consumed before the attribute block, matching the order store writes them;
        // reading them the other way round would misparse both.
        long id = SshUint32.readValue(in);
        return new SshFxpAttrs(netContext, id, AttrsAssembler.restore(in));
    }
}

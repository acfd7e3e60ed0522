/*
 * Converts set-attributes-by-handle requests to and from their wire body. store() writes the id,
 * the handle and then the attribute block through AttrsAssembler. restore() reads the same three
 * fields in the same order, so a change to one side must be made to the other.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFsetstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a set-attributes-by-handle request: a uint32 id, the handle string, then the attribute block.
 */
public class SshFxpFsetstatAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_FSETSTAT
        return 10;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpFsetstat.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpFsetstat fxpMessage = (SshFxpFsetstat) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getHandle(), out);
        // The attribute block comes last, and its layout is left to AttrsAssembler, which the
        // mkdir, open and name assemblers also use.
        AttrsAssembler.store(fxpMessage.getAttrs(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        // The locals fix the read order: id, then handle, then attributes.
        byte[] handle = SshString.readValue(in);
        return new SshFxpFsetstat(netContext, id, handle, AttrsAssembler.restore(in));
    }
}

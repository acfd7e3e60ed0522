/*
 * Converts make-directory requests to and from their wire body: the id, the path string, then an
 * attribute block handled by AttrsAssembler. restore() reads the fields in exactly the order
 * store() writes them, because the body has no tags to locate a field.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a make-directory request: a uint32 id, the path string, then the attribute block.
 */
public class SshFxpMkdirAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_MKDIR
        return 14;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpMkdir.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpMkdir fxpMessage = (SshFxpMkdir) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getPath(), out);
        // The attribute block closes the body; its layout is defined in AttrsAssembler.
        AttrsAssembler.store(fxpMessage.getAttrs(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        // The path must be read before AttrsAssembler.restore consumes the attribute block that
        // follows it.
        byte[] path = SshString.readValue(in);
        return new SshFxpMkdir(netContext, id, path, AttrsAssembler.restore(in));
    }
}

/*
 * Converts open requests to and from their wire body: the id, the file name string, the open
 * flags, then an attribute block. restore() reads these four fields in the order store() writes
 * them.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpen;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of an open request: a uint32 id, the file name string, the uint32 open flags, then the attribute block.
 */
public class SshFxpOpenAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_OPEN
        return 3;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpOpen.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpOpen fxpMessage = (SshFxpOpen) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getFilename(), out);
        // The flags are a uint32 bit set carried in a Java int.
        SshUint32.writeIntTo(fxpMessage.getPflags(), out);
        AttrsAssembler.store(fxpMessage.getAttrs(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] filename = SshString.readValue(in);
        // The flags sit between the file name and the attributes, so they must be read after the
        // name and before AttrsAssembler.restore.
        int pflags = SshUint32.readIntFrom(in);
        return new SshFxpOpen(netContext, id, filename, pflags, AttrsAssembler.restore(in));
    }
}

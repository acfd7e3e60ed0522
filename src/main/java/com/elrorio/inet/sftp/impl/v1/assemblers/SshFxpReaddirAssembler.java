/*
 * Converts a read-directory request between its message object and its body bytes: store writes
 * the id as a uint32 and then the handle as a string, and restore reads them back in that order to
 * rebuild the request for the given connection.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpReaddir;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a read-directory request: a uint32 id, then the handle string.
 */
public class SshFxpReaddirAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_READDIR
        return 12;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpReaddir.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        // Any message other than SshFxpReaddir fails this cast with ClassCastException.
        SshFxpReaddir fxpMessage = (SshFxpReaddir) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getHandle(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        // The id is read first because restore must take fields off the stream in the order store
        // wrote them.
        long id = SshUint32.readValue(in);
        return new SshFxpReaddir(netContext, id, SshString.readValue(in));
    }
}

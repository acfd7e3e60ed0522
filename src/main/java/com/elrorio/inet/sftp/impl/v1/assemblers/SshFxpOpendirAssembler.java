/*
 * Converts open-directory requests to and from their wire body, the request id then the directory
 * path string, with restore() mirroring the order of store().
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpendir;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of an open-directory request: a uint32 id, then the path string.
 */
public class SshFxpOpendirAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_OPENDIR
        return 11;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpOpendir.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        // An unchecked cast, so any message that is not an SshFxpOpendir throws
        // ClassCastException.
        SshFxpOpendir fxpMessage = (SshFxpOpendir) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getPath(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        // The id is read first; the path string follows it on the stream and goes straight into
        // the message.
        long id = SshUint32.readValue(in);
        return new SshFxpOpendir(netContext, id, SshString.readValue(in));
    }
}

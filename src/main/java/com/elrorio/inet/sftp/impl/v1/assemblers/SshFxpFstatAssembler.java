/*
 * Converts attributes-by-handle requests to and from their wire body, the request id followed by
 * the handle string, with restore() reading in the order store() writes.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of an attributes-by-handle request: a uint32 id, then the handle string.
 */
public class SshFxpFstatAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_FSTAT
        return 8;
    }

    /**
     * store() casts to the single class listed here, so a message of any other class fails with
     * ClassCastException.
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshFxpFstat.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpFstat fxpMessage = (SshFxpFstat) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getHandle(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        // The id is consumed before the handle string that follows it.
        long id = SshUint32.readValue(in);
        return new SshFxpFstat(netContext, id, SshString.readValue(in));
    }
}

/*
 * Converts close requests to and from their wire body: the request id, then the handle. restore()
 * reads the fields in the same order that store() writes them, and the two must stay mirror images
 * because the stream carries no field names.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a close request: a uint32 id, then the handle string.
 */
public class SshFxpCloseAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_CLOSE
        return 4;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpClose.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        // The cast is unchecked, so any message other than an SshFxpClose fails here with
        // ClassCastException.
        SshFxpClose fxpMessage = (SshFxpClose) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getHandle(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        // The id is read into a local first because it comes before the handle string on the
        // stream.
        long id = SshUint32.readValue(in);
        return new SshFxpClose(netContext, id, SshString.readValue(in));
    }
}

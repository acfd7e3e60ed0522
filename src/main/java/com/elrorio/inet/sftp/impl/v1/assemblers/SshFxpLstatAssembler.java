/*
 * Converts lstat requests to and from their wire body, the request id and then the path string.
 * The path is kept as raw bytes, and this class does no character decoding.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of an attributes-by-path request that does not follow links: a uint32 id, then the path string.
 */
public class SshFxpLstatAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_LSTAT
        return 7;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpLstat.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        // The cast is unchecked, so only SshFxpLstat messages may be passed in.
        SshFxpLstat fxpMessage = (SshFxpLstat) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getPath(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        // The id comes before the path on the stream, so it is read first.
        long id = SshUint32.readValue(in);
        return new SshFxpLstat(netContext, id, SshString.readValue(in));
    }
}

/*
 * Converts data replies to and from their wire body: the id of the request being answered,
 * followed by the bytes as a single string, read back in the order they are written.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a data reply: a uint32 id, then the data string.
 */
public class SshFxpDataAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_DATA
        return 103;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpData.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpData fxpMessage = (SshFxpData) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        // The whole payload is written as one string after the id; the read handler caps its size
        // with MAX_READ_LENGTH.
        SshString.writeValue(fxpMessage.getData(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        // The id is read before the data, which keeps the order that store() writes.
        long id = SshUint32.readValue(in);
        return new SshFxpData(netContext, id, SshString.readValue(in));
    }
}

/*
 * Translates an SFTP stat request between its message object and its byte form, which is a request
 * id followed by a path. restore reads both fields in the order store writes them and returns a
 * new message bound to the connection passed in.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatAssembler implements SshFxpAssembler {

    /*---------------------------------------------------
    SshFxpAssembler Methods
    ---------------------------------------------------*/
    public int getMessageType() {
        return SshFxp.SSH_FXP_STAT;
    }

    /**
     * The returned class is used as a lookup key when handlers register assemblers, so an
     * SshFxpStat object being sent finds this assembler.
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshFxpStat.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpStat fxpMessage = (SshFxpStat) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getPath(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] path = SshString.readValue(in);
        return new SshFxpStat(netContext, id, path);
    }
}

/*
 * Translates an SFTP setstat request between its message object and its byte form: request id,
 * then path, then an attribute block. The attribute block's layout is left to AttrsAssembler, so
 * store and restore here only fix where that block sits in the sequence.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstatAssembler implements SshFxpAssembler {

    /*---------------------------------------------------
    SshFxpAssembler Methods
    ---------------------------------------------------*/
    public int getMessageType() {
        return SshFxp.SSH_FXP_SETSTAT;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpSetstat.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpSetstat fxpMessage = (SshFxpSetstat) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getPath(), out);
        AttrsAssembler.store(fxpMessage.getAttrs(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] path = SshString.readValue(in);
        // The attributes come last, and AttrsAssembler.restore must mirror AttrsAssembler.store
        // for the round trip to give back the same attributes.
        Attrs attrs = AttrsAssembler.restore(in);
        return new SshFxpSetstat(netContext, id, path, attrs);
    }
}

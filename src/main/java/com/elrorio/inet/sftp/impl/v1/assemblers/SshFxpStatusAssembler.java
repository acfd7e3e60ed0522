/*
 * Translates an SFTP status reply between its message object and its byte form. The form is the id
 * of the request being answered, then a numeric status code, both written as 32-bit unsigned
 * fields.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatusAssembler implements SshFxpAssembler {

    /*---------------------------------------------------
    SshFxpAssembler Methods
    ---------------------------------------------------*/
    public int getMessageType() {
        return SshFxp.SSH_FXP_STATUS;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpStatus.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpStatus fxpMessage = (SshFxpStatus) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshUint32.writeValue(fxpMessage.getCode(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        // The unsigned 32-bit value arrives as a long and is narrowed to int to match the
        // message's code type. A code that store wrote from an int comes back unchanged.
        int code = (int) SshUint32.readValue(in);
        return new SshFxpStatus(netContext, id, code);
    }
}

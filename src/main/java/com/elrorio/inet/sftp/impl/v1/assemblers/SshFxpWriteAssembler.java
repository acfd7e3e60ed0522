/*
 * Translates an SFTP write request between its message object and its byte form. The fields go out
 * in the order id, file handle, 64-bit offset, data, and restore reads them back in that same
 * order before building the message for the connection.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWriteAssembler implements SshFxpAssembler {

    /*---------------------------------------------------
    SshFxpAssembler Methods
    ---------------------------------------------------*/
    public int getMessageType() {
        return SshFxp.SSH_FXP_WRITE;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpWrite.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpWrite fxpMessage = (SshFxpWrite) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getHandle(), out);
        // The offset is the only 64-bit field, so positions beyond the 32-bit range can be
        // addressed; handle and data are both written as SshString byte sequences.
        SshUint64.writeValue(fxpMessage.getOffset(), out);
        SshString.writeValue(fxpMessage.getData(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] handle = SshString.readValue(in);
        long offset = SshUint64.readValue(in);
        byte[] data = SshString.readValue(in);
        return new SshFxpWrite(netContext, id, handle, offset, data);
    }
}

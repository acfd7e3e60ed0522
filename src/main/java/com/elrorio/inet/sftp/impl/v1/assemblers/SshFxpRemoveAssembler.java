/*
 * Translates an SFTP remove request between its message object and its byte form. store writes the
 * request id and then the filename. restore reads the same two fields in the same order and wraps
 * them in a new message tied to the given connection.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemoveAssembler implements SshFxpAssembler {

    /*---------------------------------------------------
    SshFxpAssembler Methods
    ---------------------------------------------------*/
    public int getMessageType() {
        return SshFxp.SSH_FXP_REMOVE;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpRemove.class };
    }

    /**
     * The cast assumes this assembler was chosen by message class, so any other SshFxp subtype
     * fails with ClassCastException before a byte is written.
     */
    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpRemove fxpMessage = (SshFxpRemove) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getFilename(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] filename = SshString.readValue(in);
        return new SshFxpRemove(netContext, id, filename);
    }
}

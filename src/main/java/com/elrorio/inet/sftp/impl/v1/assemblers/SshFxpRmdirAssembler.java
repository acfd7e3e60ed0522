/*
 * Translates an SFTP rmdir request between its message object and its byte form. store writes the
 * request id followed by the directory path, and restore reads them back in that order into a new
 * message for the given connection.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdirAssembler implements SshFxpAssembler {

    /*---------------------------------------------------
    SshFxpAssembler Methods
    ---------------------------------------------------*/
    public int getMessageType() {
        return SshFxp.SSH_FXP_RMDIR;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpRmdir.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpRmdir fxpMessage = (SshFxpRmdir) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getPath(), out);
    }

    /**
     * Fields must be read in exactly the order store writes them; swapping the two reads would
     * misread both the id and the path.
     */
    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] path = SshString.readValue(in);
        return new SshFxpRmdir(netContext, id, path);
    }
}

/*
 * Converts RENAME messages to and from their body bytes. store and restore handle the id, the old
 * path and the new path in the same order, so a body written by one is read back by the other.
 */
package com.elrorio.inet.sftp.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a rename request: a uint32 id, the old path string, then the new path string.
 */
public class SshFxpRenameAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_RENAME
        return 18;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpRename.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpRename fxpMessage = (SshFxpRename) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getOldpath(), out);
        SshString.writeValue(fxpMessage.getNewpath(), out);
    }

    /**
     * Reads the fields in the order store writes them. The paths stay raw bytes, and decoding them
     * to text is left to the message.
     */
    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] oldpath = SshString.readValue(in);
        byte[] newpath = SshString.readValue(in);
        return new SshFxpRename(netContext, id, oldpath, newpath);
    }
}

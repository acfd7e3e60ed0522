/*
 * Encodes and decodes an SFTP symlink request: a 32-bit request id, then the link path, then the
 * target path, each path as an SSH string. store writes the fields taken from an SshFxpSymlink,
 * and restore reads them in the same order into a new message bound to the connection context.
 * Type 20 and the SshFxpSymlink class identify the message this assembler serves.
 */
package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSymlinkAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_SYMLINK
        return 20;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshFxpSymlink.class};
    }

    public void store(SshFxp fxpMsg, OutputStream os) throws IOException {
        // The cast is unchecked, so passing a different SshFxp subtype throws ClassCastException.
        SshFxpSymlink fxpSymlink = (SshFxpSymlink) fxpMsg;
        SshUint32.writeValue(fxpSymlink.getId(), os);
        // The link path comes before the target path; restore must keep the same order or the two
        // paths are exchanged.
        SshString.writeValue(fxpSymlink.getLinkpath(), os);
        SshString.writeValue(fxpSymlink.getTargetpath(), os);
    }

    public SshFxp restore(ConnectionContext context, InputStream is) throws IOException {
        long id = SshUint32.readValue(is);
        byte[] linkpath = SshString.readValue(is);
        byte[] targetpath = SshString.readValue(is);
        return new SshFxpSymlink(context, id, linkpath, targetpath);
    }
}

/*
 * Encodes and decodes the body of an SFTP readlink request: a 32-bit request id followed by the
 * path as an SSH string. store and restore handle the fields in the same order, so a change to one
 * must be matched in the other. getMessageType and getMessageClasses pair this assembler with type
 * 19 and SshFxpReadlink.
 */
package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadlinkAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_READLINK
        return 19;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshFxpReadlink.class};
    }

    public void store(SshFxp fxpMsg, OutputStream os) throws IOException {
        // The cast is unchecked, so passing any SshFxp other than SshFxpReadlink throws
        // ClassCastException.
        SshFxpReadlink fxpReadlink = (SshFxpReadlink) fxpMsg;
        SshUint32.writeValue(fxpReadlink.getId(), os);
        SshString.writeValue(fxpReadlink.getPath(), os);
    }

    public SshFxp restore(ConnectionContext context, InputStream is) throws IOException {
        // Fields are read in exactly the order store writes them: the id first, then the path
        // bytes.
        long id = SshUint32.readValue(is);
        byte[] path = SshString.readValue(is);
        return new SshFxpReadlink(context, id, path);
    }
}

/*
 * Converts read requests to and from their wire body: the id, the handle, a 64-bit offset and a
 * 32-bit length. restore() reads them in the order store() writes them, and getting that order
 * wrong would shift every later field.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a read request: a uint32 id, the handle string, a uint64 file offset, then the uint32 length.
 */
public class SshFxpReadAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_READ
        return 5;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpRead.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpRead fxpMessage = (SshFxpRead) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        SshString.writeValue(fxpMessage.getHandle(), out);
        // The offset is written as a full 64-bit value, so positions beyond the 32-bit range can
        // be addressed.
        SshUint64.writeLongTo(fxpMessage.getOffset(), out);
        SshUint32.writeIntTo(fxpMessage.getLength(), out);
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] handle = SshString.readValue(in);
        long offset = SshUint64.readLongFrom(in);
        // The length is held in a signed int. The read handler clamps it to between 0 and
        // MAX_READ_LENGTH before use, so a request for 1048576 bytes is served as 262144.
        int length = SshUint32.readIntFrom(in);
        return new SshFxpRead(netContext, id, handle, offset, length);
    }
}

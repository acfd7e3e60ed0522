/*
 * Encodes and decodes the version-3 status reply: request id, status code, a message string and a
 * tag string, in that fixed order. store takes the values from an SshFxpStatus, and restore reads
 * them back and builds a new one bound to the given connection context. The handlers in this
 * package pair this assembler with their own assembler when they send status replies.
 */
package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatusAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_STATUS
        return 101;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshFxpStatus.class};
    }

    public void store(SshFxp fxpMsg, OutputStream os) throws IOException {
        // The cast is unchecked, so any other message type throws ClassCastException.
        SshFxpStatus fxpStatus = (SshFxpStatus) fxpMsg;
        SshUint32.writeValue(fxpStatus.getId(), os);
        SshUint32.writeValue(fxpStatus.getCode(), os);
        // The message is written before the tag, and restore reads them in that same order;
        // swapping either side alone would exchange the two texts on the wire.
        SshString.writeValue(fxpStatus.getMessage(), os);
        SshString.writeValue(fxpStatus.getTag(), os);
    }

    public SshFxp restore(ConnectionContext context, InputStream is) throws IOException {
        long id = SshUint32.readValue(is);
        // The code is read as an unsigned 32-bit value into a long and narrowed to int, so a value
        // above Integer.MAX_VALUE becomes negative.
        int code = (int) SshUint32.readValue(is);
        byte[] message = SshString.readValue(is);
        byte[] tag = SshString.readValue(is);
        return new SshFxpStatus(context, id, code, message, tag);
    }
}

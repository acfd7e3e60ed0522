/*
 * Converts message number 3 between a SshMsgUnimplemented and a payload holding one uint32, which
 * is kept in a long.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_UNIMPLEMENTED: sequence number of the rejected packet.
 */
public class SshMsgUnimplementedAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 3;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgUnimplemented.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // A long is used because the uint32 range of 0 to 2^32 - 1 does not fit a signed int.
        // MessageChannel likewise keeps its sequence numbers in that range by masking with
        // 0xffffffff.
        SshUint32.writeLongTo(((SshMsgUnimplemented) sshMsg).getMessageNo(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // readLongFrom returns the uint32 as a non-negative long, so high values such as
        // 4294967295 stay positive.
        return new SshMsgUnimplemented(context, SshUint32.readLongFrom(in));
    }
}

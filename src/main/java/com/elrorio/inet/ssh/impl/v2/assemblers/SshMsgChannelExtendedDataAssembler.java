/*
 * Converts SshMsgChannelExtendedData to and from the payload of message number 95: recipient
 * channel and data type code, each through SshUint32, then the data through SshString.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_EXTENDED_DATA: recipient channel, data type code, data.
 */
public class SshMsgChannelExtendedDataAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 95;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelExtendedData.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgChannelExtendedData message = (SshMsgChannelExtendedData) sshMsg;
        SshUint32.writeLongTo(message.getChannelNo(), out);
        SshUint32.writeLongTo(message.getDataTypeCode(), out);
        SshString.writeValue(message.getData(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // Arguments are evaluated left to right, so the reads run channel, data type code, data,
        // the same order storeMessage writes them.
        return new SshMsgChannelExtendedData(context, SshUint32.readLongFrom(in), SshUint32.readLongFrom(in),
                SshString.readValue(in));
    }
}

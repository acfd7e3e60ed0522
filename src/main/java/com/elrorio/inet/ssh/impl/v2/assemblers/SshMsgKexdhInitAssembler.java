/*
 * Converts message number 30 between a SshMsgKexdhInit and a payload holding the single mpint e.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.types.SshMpint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_KEXDH_INIT: mpint e.
 */
public class SshMsgKexdhInitAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 30;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgKexdhInit.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        // SshMpint writes e; the message number byte is already in the stream from
        // MessageChannel.writeMessage.
        SshMpint.writeValue(((SshMsgKexdhInit) sshMsg).getE(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // restoreMessage reads one mpint and ignores any bytes that follow it.
        return new SshMsgKexdhInit(context, SshMpint.readValue(in));
    }
}

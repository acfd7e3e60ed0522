/*
 * Converts message number 21, which carries no fields, between a SshMsgNewkeys and a payload
 * holding only the message number.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_NEWKEYS: no data.
 */
public class SshMsgNewkeysAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 21;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgNewkeys.class};
    }

    /**
     * Nothing is written, so the packet payload is the single message number byte.
     */
    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
    }

    /**
     * Any bytes that follow the message number are ignored.
     */
    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        return new SshMsgNewkeys(context);
    }
}

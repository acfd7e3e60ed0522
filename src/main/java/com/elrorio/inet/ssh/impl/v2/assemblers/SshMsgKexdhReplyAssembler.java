/*
 * Converts message number 31 between a SshMsgKexdhReply and its payload. The three fields are host
 * key, mpint f and signature, and storeMessage and restoreMessage handle them in the same fixed
 * order.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_KEXDH_REPLY: host key blob, mpint f, signature blob.
 */
public class SshMsgKexdhReplyAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 31;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgKexdhReply.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgKexdhReply message = (SshMsgKexdhReply) sshMsg;
        // The host key and the signature are both stored with SshString, so each one carries its
        // own length and can sit in the middle of the payload.
        SshString.writeValue(message.getServerHostKey(), out);
        SshMpint.writeValue(message.getF(), out);
        SshString.writeValue(message.getSignature(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // The reads must run host key, then f, then signature to mirror storeMessage; Java's
        // left-to-right argument evaluation gives that order.
        return new SshMsgKexdhReply(context, SshString.readValue(in), SshMpint.readValue(in), SshString.readValue(in));
    }
}

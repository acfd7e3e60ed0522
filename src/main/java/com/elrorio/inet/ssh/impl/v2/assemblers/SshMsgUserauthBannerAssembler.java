/*
 * Converts message number 53 between a SshMsgUserauthBanner and its payload of two SshString
 * values: the banner text, then the language tag.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_USERAUTH_BANNER: message, language tag.
 */
public class SshMsgUserauthBannerAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 53;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgUserauthBanner.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgUserauthBanner message = (SshMsgUserauthBanner) sshMsg;
        // The text comes before the tag. restoreMessage depends on this order, because both fields
        // have the same encoding and cannot be told apart.
        SshString.writeValue(message.getMessage(), out);
        SshString.writeValue(message.getTag(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // The first readValue becomes the message and the second the tag, which mirrors
        // storeMessage.
        return new SshMsgUserauthBanner(context, SshString.readValue(in), SshString.readValue(in));
    }
}

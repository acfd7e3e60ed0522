/*
 * Sub-assembler for the "password" user authentication method. It runs after
 * SshMsgUserauthRequestAssembler has handled the user name, service and method. It writes a
 * boolean first, telling whether a new password follows. restoreMessage reads that flag back to
 * decide whether a third field is present.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The "password" authentication method: a flag telling whether the password is being changed, the password and,
 * with the flag, the new password.
 */
public class SshMsgUserauthRequestPasswordAssembler implements SshMsgUserauthRequestSubAssembler {

    public String getMethod() {
        return SshMsgUserauthRequestPassword.METHOD_STRING;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgUserauthRequestPassword.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgUserauthRequestPassword message = (SshMsgUserauthRequestPassword) sshMsg;
        // A null new password means no change is requested. The flag below is derived from this,
        // so it can never disagree with the fields that are written.
        byte[] newPassword = message.getNewPassword();
        // The flag has to come before both passwords, because restoreMessage must know whether to
        // read the optional third field. For example, a false flag gives the bytes: flag,
        // password.
        SshBoolean.writeValue(newPassword != null, out);
        SshString.writeValue(message.getPassword(), out);
        if (newPassword != null) {
            SshString.writeValue(newPassword, out);
        }
    }

    public SshMsg restoreMessage(ConnectionContext context, byte[] username, byte[] service, InputStream in)
            throws IOException {
        boolean changing = SshBoolean.readBooleanFrom(in);
        byte[] password = SshString.readValue(in);
        // When the flag is false, newPassword stays null, so a stored and restored message keeps
        // its null.
        byte[] newPassword = changing ? SshString.readValue(in) : null;
        return new SshMsgUserauthRequestPassword(context, username, service, password, newPassword);
    }
}

/*
 * Sub-assembler for the "none" user authentication method. It writes nothing and reads nothing
 * after the method name that SshMsgUserauthRequestAssembler handles.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The "none" authentication method: no method specific data.
 */
public class SshMsgUserauthRequestNoneAssembler implements SshMsgUserauthRequestSubAssembler {

    public String getMethod() {
        return SshMsgUserauthRequestNone.METHOD_STRING;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgUserauthRequestNone.class};
    }

    /**
     * This writes no bytes, so the payload ends with the method name.
     */
    public void storeMessage(SshMsg message, OutputStream out) {
    }

    public SshMsg restoreMessage(ConnectionContext context, byte[] username, byte[] service, InputStream in) {
        // Any bytes after the method name are left unread and dropped.
        return new SshMsgUserauthRequestNone(context, username, service);
    }
}

/*
 * Sub-assembler for the "publickey" user authentication method. It writes a boolean telling
 * whether a signature follows, then the key algorithm and the public key blob. The signature is
 * added only when the flag is set. restoreMessage reads the same sequence and uses the flag to
 * decide whether to read the last field.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The "publickey" authentication method: a flag telling whether a signature follows, the public key algorithm,
 * the public key blob and, with the flag, the signature.
 */
public class SshMsgUserauthRequestPublickeyAssembler implements SshMsgUserauthRequestSubAssembler {

    public String getMethod() {
        return SshMsgUserauthRequestPublickey.METHOD_STRING;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgUserauthRequestPublickey.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgUserauthRequestPublickey message = (SshMsgUserauthRequestPublickey) sshMsg;
        // A null signature marks a request without a signature, and the flag is derived from it.
        // This keeps the flag and the presence of the last field consistent.
        byte[] signature = message.getSignature();
        // The flag comes first even though the signature is written last, because the reader needs
        // it before it can know whether a fourth value follows.
        SshBoolean.writeValue(signature != null, out);
        SshString.writeValue(message.getKeyAlgorithm(), out);
        SshString.writeValue(message.getPublicKey(), out);
        if (signature != null) {
            SshString.writeValue(signature, out);
        }
    }

    public SshMsg restoreMessage(ConnectionContext context, byte[] username, byte[] service, InputStream in)
            throws IOException {
        boolean signed = SshBoolean.readBooleanFrom(in);
        byte[] keyAlgorithm = SshString.readValue(in);
        byte[] publicKey = SshString.readValue(in);
        // An unsigned request restores with a null signature, which storeMessage turns back into a
        // false flag.
        byte[] signature = signed ? SshString.readValue(in) : null;
        return new SshMsgUserauthRequestPublickey(context, username, service, keyAlgorithm, publicKey, signature);
    }
}

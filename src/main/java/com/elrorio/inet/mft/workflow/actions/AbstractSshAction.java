/*
 * Adds SSH-specific settings on top of the remote settings: an optional private key file and its
 * password, an adaptive-connection flag and an optional host key reference. Subclasses build an
 * SshParameters and pass it to setupPrivateKey and setupHostKey to fill it in. setupHostKey
 * fetches the configured key through the domain and converts it to a fingerprint with
 * fingerprintFor. It then installs a verifier whose trusted set holds only that fingerprint, for
 * the host's resolved address. The key writer and fingerprint formatter are static and shared by
 * every instance.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.PublicKeyRequest;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.OpenSSHFingerprintFormatter;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.StringTools;
import com.elrorio.util.keystore.files.SshPublicKeyWriter;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;

public abstract class AbstractSshAction extends AbstractRemoteAction {
    protected static final PropertyDescriptor PRIVATE_KEY_FILE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new FileField(), false, true
    );
    protected static final PropertyDescriptor PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new PasswordField(), false, true
    );
    protected static final PropertyDescriptor USE_ADAPTIVE_CONNECTION_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new BooleanField(false), false, true
    );
    protected static final PropertyDescriptor HOST_KEY_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")), new HostKeyField(), false, true
    );

    public static boolean hostKeyChecked;

    protected String privateKeyFile;
    protected String privateKeyFilePassword;
    protected boolean useAdaptiveConnection;
    protected String hostKey;

    /**
     * Shared by all instances, and used only through fingerprintFor.
     */
    private static final SshPublicKeyWriter KEY_WRITER = new SshPublicKeyWriter(null);
    private static final OpenSSHFingerprintFormatter FINGERPRINT_FORMATTER = new OpenSSHFingerprintFormatter();


    protected AbstractSshAction(String name) {
        super(name);
    }

    public void setPrivateKeyFile(String privateKeyFilename) {
        this.privateKeyFile = privateKeyFilename;
    }

    public void setPrivateKeyFilePassword(String privateKeyFilePassword) {
        this.privateKeyFilePassword = privateKeyFilePassword;
    }

    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }

    /**
     * When no host key is configured, no verifier is set, and the parameters keep whatever
     * verification they already had.
     */
    protected void setupHostKey(SshParameters sshParameters) throws Exception {
        if (!StringTools.isValidString(hostKey)) {
            return;
        }
        // The configured hostKey string is sent in a PublicKeyRequest, and the key is taken from
        // the response.
        PublicKey publicKey = domain.post(new PublicKeyRequest(hostKey)).getPublicKey();
        String fingerprint = fingerprintFor(publicKey);
        SshHostKeys trustedHostKeys = new SshHostKeys();
        // InetAddress.getByName resolves the hostname and throws UnknownHostException if it
        // cannot. The trusted entry is therefore keyed by the resolved address, not the name.
        trustedHostKeys.addKey(InetAddress.getByName(sshParameters.getSshHostname()), fingerprint);
        sshParameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(trustedHostKeys));
    }

    /**
     * The key is applied only when a file name is set. The password is passed as stored, even if
     * it was never set.
     */
    protected void setupPrivateKey(SshParameters parameters) {
        if (StringTools.isValidString(privateKeyFile)) {
            parameters.setPrivateKey(new File(privateKeyFile), privateKeyFilePassword);
        }
    }

    /**
     * KEY_WRITER writes the key into an in-memory buffer, and FINGERPRINT_FORMATTER turns those
     * bytes into the fingerprint string that setupHostKey registers as trusted.
     */
    protected String fingerprintFor(PublicKey publicKey) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        KEY_WRITER.write(publicKey, output);
        return FINGERPRINT_FORMATTER.format(output.toByteArray());
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // Only arrays shorter than two characters get this extra XOR on their first character.
            chars[0] ^= 3;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters; for example, index 5 gives 5 % 5 = 0 and uses
            // the first key again.
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // This changes the passed array in place and returns the interned string.
        return new String(chars).intern();
    }

    /**
     * An empty FieldType subclass, used as the field type of HOST_KEY_DESCRIPTOR.
     */
    public static class HostKeyField extends FieldType {
    }

}

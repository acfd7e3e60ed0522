/*
 * Sets up actions that use an Ftps client. initClient builds the client, sets the timeout and
 * passive mode, and loads optional client certificates from a file. It then pins an optional host
 * certificate fetched through domain, picks the connection type and attaches debug logging.
 * connect logs in and sends an optional post-login command, and cleanup disconnects and closes the
 * debug stream. The three connection-type strings serve both as the ChoiceField options and as the
 * keys that initConnectionStrategy matches.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.PrintStream;
import java.security.KeyStore;

public abstract class AbstractFtpsAction extends AbstractRemoteAction {

    protected static final String AUTH_TLS = decodeString(toXorChars(""));
    protected static final String IMPLICIT_SSL = decodeString(toXorChars(""));
    protected static final String AUTH_SSL = decodeString(toXorChars(""));

    protected static final PropertyDescriptor POSTLOGIN_COMMAND_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new StringField(),
            false, true
    );
    /**
     * The certificate file and its password are only used together, in setCertificates.
     */
    protected static final PropertyDescriptor CERTIFICATE_FILE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new FileField(),
            false, true
    );
    protected static final PropertyDescriptor CERTIFICATE_FILE_PASSWORD_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new PasswordField(),
            false, true
    );
    protected static final PropertyDescriptor CONNECTION_TYPE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new ChoiceField(new String[] { AUTH_SSL, AUTH_TLS, IMPLICIT_SSL }),
            true, false
    );
    protected static final PropertyDescriptor HOST_CERTIFICATE_DESCRIPTOR = new PropertyDescriptor(
            decodeString(toXorChars("")),
            new HostKeyField(),
            false, true
    );

    protected String postLoginCommand;
    protected String certificateFile;
    protected String certificateFilePassword;
    /**
     * The default is AUTH_TLS, and the setter runs Assert.isValidString on any replacement.
     */
    protected String connectionType = AUTH_TLS;
    protected String hostCertificate;

    protected Ftps client;
    public static int connectionAttempts;
    /**
     * Element 0 is the KeyStore type used in setHostCertificate. Elements 1 to 3 are the mode
     * names matched in initTransferMode.
     */
    private static final String[] transferModeNames = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    protected AbstractFtpsAction(String name) {
        super(name);
    }

    public void setPostLoginCommand(String postLoginCommand) {
        this.postLoginCommand = postLoginCommand;
    }

    public void setCertificateFile(String certificateFile) {
        this.certificateFile = certificateFile;
    }

    public void setCertificateFilePassword(String certificateFilePassword) {
        this.certificateFilePassword = certificateFilePassword;
    }

    public void setConnectionType(String connectionType) {
        Assert.isValidString(connectionType);
        this.connectionType = connectionType;
    }

    public void setHostCertificate(String hostCertificate) {
        this.hostCertificate = hostCertificate;
    }

    /**
     * Certificates and the connection type are applied here, before connect opens the session, so
     * changing them afterwards has no effect until initClient runs again.
     */
    protected void initClient() throws Exception {
        client = new Ftps(hostname, username, password, port);
        // The timeout is given in seconds and the client takes milliseconds; for example, 30
        // becomes 30000.
        client.setTimeout(timeout * 1000);
        client.setPassive(passive);
        setCertificates();
        setHostCertificate();
        initConnectionStrategy();
        initLogging();
    }

    protected void cleanup() {
        client.disconnect();
        cleanupLogging();
    }

    private void initLogging() throws Exception {
        PrintStream debugStream;
        if ((debugStream = openDebugStream()) != null) {
            client.setDebug(true);
            client.setDebugStream(debugStream);
        }
    }

    protected void cleanupLogging() {
        IOTools.close(client.getDebugStream());
    }

    /**
     * Element 3 selects ASCII, 1 binary and 2 automatic mode. With controlFlag 0 the first match
     * returns, and no match leaves the mode unchanged.
     */
    protected void initTransferMode() throws Exception {
        int controlFlag = AbstractRemoteAction.controlFlag;
        if (transferModeNames[3].equals(transferMode)) {
            client.setAscii();
            if (controlFlag == 0) {
                return;
            }
        }
        if (transferModeNames[1].equals(transferMode)) {
            client.setBinary();
            if (controlFlag == 0) {
                return;
            }
        }
        if (transferModeNames[2].equals(transferMode)) {
            client.setAuto(true);
        }
    }

    /**
     * The password is passed as stored, and the file is only loaded when certificateFile passes
     * StringTools.isValidString.
     */
    private void setCertificates() throws Exception {
        if (StringTools.isValidString(certificateFile)) {
            client.setClientCertificates(certificateFile, certificateFilePassword);
        }
    }

    /**
     * The hostCertificate string both identifies the certificate requested through domain.post and
     * becomes the alias of its entry. A new KeyStore holding only that one entry is then set as
     * the server certificates.
     */
    private void setHostCertificate() throws Exception {
        if (StringTools.isValidString(hostCertificate)) {
            CertificateRequest certificate2 = domain.post(
                    new CertificateRequest(hostCertificate)
            );
            KeyStore keyStore = KeyStoreTools.create(transferModeNames[0], "", null);
            keyStore.setCertificateEntry(hostCertificate, certificate2.getCertificate());
            client.setServerCertificates(keyStore);
        }
    }

    /**
     * AUTH_SSL is checked first, then IMPLICIT_SSL. Any other value, including AUTH_TLS, ends in
     * Ftps.AUTH_TLS, and with controlFlag 0 a match returns before that.
     */
    protected void initConnectionStrategy() {
        int controlFlag = AbstractRemoteAction.controlFlag;
        if (AUTH_SSL.equals(connectionType)) {
            client.setConnectionType(Ftps.AUTH_SSL);
            if (controlFlag == 0) {
                return;
            }
        }
        if (IMPLICIT_SSL.equals(connectionType)) {
            client.setConnectionType(Ftps.IMPLICIT_SSL);
            if (controlFlag == 0) {
                return;
            }
        }
        client.setConnectionType(Ftps.AUTH_TLS);
    }

    protected void issuePostLoginCommand() throws Exception {
        if (StringTools.isValidString(postLoginCommand)) {
            client.issueCommand(postLoginCommand);
        }
    }

    /**
     * Must follow initClient, since it uses the client that initClient creates.
     */
    protected void connect() throws Exception {
        client.connect();
        issuePostLoginCommand();
    }

    // Prepares a masked string constant for decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A FieldType subclass with no members, giving HOST_CERTIFICATE_DESCRIPTOR a field type of its
     * own.
     */
    public static class HostKeyField extends FieldType {

    }
}

/*
 * Creates a directory on an FTPS server through the client's makeDirRecursive call. execute builds
 * the client, connects, creates remoteDirectory and disconnects in a finally block. The result
 * message naming the directory is set only when creation did not throw. Its descriptors add
 * certificate, host certificate and connection-type settings to the FTP ones, plus one required
 * string.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class FtpsCreateDirectoryAction extends AbstractFtpsAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,

            CERTIFICATE_FILE_DESCRIPTOR,
            CERTIFICATE_FILE_PASSWORD_DESCRIPTOR,
            HOST_CERTIFICATE_DESCRIPTOR,

            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            CONNECTION_TYPE_DESCRIPTOR,

            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),

            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    protected String remoteDirectory;

    public FtpsCreateDirectoryAction() {
        super(strings[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Rejects the value through Assert.isValidString before storing it, so execute gets a checked
     * path.
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        init();
        createRemoteDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    /**
     * No directory change happens first, so remoteDirectory is passed to the client exactly as
     * set. cleanup runs even if connecting or creating fails.
     */
    protected void createRemoteDirectory() throws Exception {
        try {
            connect();
            client.makeDirRecursive(remoteDirectory);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], remoteDirectory);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 55;

        return chars;
    }

    /**
     * XORs each character in place with a five-value table chosen by index mod 5, then interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, div = chars.length; i < div; i++) {
            chars[i] ^= (new int[]{27, 110, 47, 87, 55}[(i % 5)]);
        }

        return new String(chars).intern();
    }
}

/*
 * Workflow action that connects to an FTP server and creates one remote directory through the
 * client's makeDirRecursive. execute runs initClient, then connects and creates the directory
 * inside a try block whose finally calls cleanup, and finally formats a result message with the
 * directory path. Connection settings come from the shared FTP descriptors of AbstractFtpAction;
 * remoteDirectory is this action's only own setting and must be set before execute.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class FtpCreateDirectoryAction extends AbstractFtpAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * The shared connection descriptors come first, then the one action-specific string field for
     * the remote directory, then the debug, error-trigger and logging descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;

    /**
     * Index 0 is the action name passed to super; index 1 is a format pattern filled with the
     * directory path.
     */
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public FtpCreateDirectoryAction() {
        super(strings[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * @param remoteDirectory Remote directory to create.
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

    protected void createRemoteDirectory() throws Exception {
        // cleanup in finally runs even when connect or makeDirRecursive throws; the exception
        // still propagates, so setResultMessage is skipped on failure.
        try {
            connect();
            client.makeDirRecursive(remoteDirectory);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[1], remoteDirectory);
    }

    /**
     * Turns an encoded constant into its characters.
     */
    private static char[] toXorChars(String s) {
        // Returns the characters of s; only a one-character input is XORed with 0x5b here, before
        // decodeString's positional key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    /**
     * XOR-decodes an encoded constant with a rotating five-value key.
     */
    private static String decodeString(char[] chars) {
        // XORs each character with 106, 96, 101, 43 or 91 according to its position modulo 5, then
        // interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

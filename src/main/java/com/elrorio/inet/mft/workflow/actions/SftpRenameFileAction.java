/*
 * Renames one file inside a remote directory over SFTP. execute builds the client, then connects,
 * changes to remoteDirectory and calls renameFile with the source and target names. Cleanup runs
 * in a finally block, and only then is the result message formatted with both names. There is a
 * single attempt with no retry wrapper, and each setter checks its value through
 * Assert.isValidString.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class SftpRenameFileAction extends AbstractSftpAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * Index 0 goes to the superclass constructor; index 1 is a String.format pattern filled with
     * remoteFile and then destinationFile.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),

            decodeString(toXorChars(""))
    };

    /**
     * Connection descriptors plus three string fields; it has no transfer mode, retry, thread or
     * buffer descriptors, and none of those settings are read here.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, PRIVATE_KEY_FILE_DESCRIPTOR, PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR, HOST_KEY_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String remoteFile;
    protected String destinationFile;


    public SftpRenameFileAction() {
        super(strings[0]);
    }


    public String getDescription() {
        return DESCRIPTION;
    }


    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }


    public void setRemoteDirectory(String remoteDirectory) {
        // Each setter runs Assert.isValidString on its value before storing it.
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }


    public void setRemoteFile(String remoteFile) {
        Assert.isValidString(remoteFile);
        this.remoteFile = remoteFile;
    }


    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }


    @Override
    protected void execute() throws Exception {
        // initClient must run before the rename uses client; the message is set only if the rename
        // did not throw.
        init();
        renameRemoteFile();
        setResultMessage();
    }


    protected void init() throws Exception {
        initClient();
    }


    private void renameRemoteFile() throws Exception {
        try {
            client.connect();
            // Changing directory first means both names are resolved within remoteDirectory,
            // unless they are absolute paths.
            prepareOperation();
            client.renameFile(remoteFile, destinationFile);
        } finally {
            // Runs whether connecting, changing directory or renaming failed.
            cleanup();
        }
    }


    protected void setResultMessage() {
        resultMessage = String.format(strings[1], remoteFile, destinationFile);
    }


    private void prepareOperation() throws Exception {
        client.setDir(remoteDirectory);
    }


    /**
     * Arrays shorter than 2 get their first char XOR-ed with 0x6a.
     */
    private static char[] toXorChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] = (char) (array[0] ^ 0x6a);
        return array;
    }


    /**
     * XORs each char in place with a key picked by index modulo 5 (0x20, 0x02, 0x38, 0x2f, 0x6a);
     * for example, index 3 uses 0x2f. The result is interned.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, j = array.length; i < j; ++i) {
            final char c;

            switch (i % 5) {
                case 0: {
                    c = 0x20;
                    break;
                }
                case 1: {
                    c = 0x02;
                    break;
                }
                case 2: {
                    c = 0x38;
                    break;
                }
                case 3: {
                    c = 0x2f;
                    break;
                }
                default: {
                    c = 0x6a;
                    break;
                }
            }

            array[i] = (char) (array[i] ^ c);
        }
        return new String(array).intern();
    }
}

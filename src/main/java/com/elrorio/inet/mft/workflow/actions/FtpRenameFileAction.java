/*
 * Renames one file inside a remote FTP directory. execute sets up the client, then connects,
 * changes to remoteDirectory and renames remoteFile to destinationFile, disconnecting in a finally
 * block. It formats a result message with both names only after a successful rename. The three
 * setters check their input with Assert.isValidString before storing it.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class FtpRenameFileAction extends AbstractFtpAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {

        HOSTNAME_DESCRIPTOR,
        PORT_DESCRIPTOR,
        TIMEOUT_DESCRIPTOR,
        USERNAME_DESCRIPTOR,
        PASSWORD_DESCRIPTOR,
        POSTLOGIN_COMMAND_DESCRIPTOR,
        PASSIVE_MODE_DESCRIPTOR,

        new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
        new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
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
    protected String remoteFile;
    protected String destinationFile;

    public FtpRenameFileAction() {
        super(strings[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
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
        init();
        renameRemoteFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    /**
     * The rename uses names relative to the directory set by prepareOperation, so the directory
     * change must come first. cleanup runs even when connecting or renaming throws.
     */
    private void renameRemoteFile() throws Exception {
        try {
            connect();
            prepareOperation();
            client.renameFile(remoteFile, destinationFile);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Formats with the source name first and the destination name second.
        resultMessage = String.format(strings[1], remoteFile, destinationFile);
    }

    private void prepareOperation() throws Exception {
        client.setDir(remoteDirectory);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 25;

        return chars;
    }

    /**
     * XORs each character in place with a five-value table indexed by position mod 5, then interns
     * the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, div = chars.length; i < div; i++) {
            chars[i] ^= (new int[]{26, 92, 54, 89, 25}[(i % 5)]);
        }

        return new String(chars).intern();
    }
}

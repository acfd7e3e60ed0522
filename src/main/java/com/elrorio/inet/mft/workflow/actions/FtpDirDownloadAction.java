/*
 * Downloads a whole remote directory over FTP as one workflow action. execute first runs init to
 * set up the inherited client. It then runs downloadDirectory, which connects, points the client's
 * local directory at localDirectory, applies the transfer mode and hands the tree to
 * client.downloadDir. Last comes setResultMessage. The setters must fill the fields before execute
 * runs, and cleanup sits in a finally block, so the connection is released even when the transfer
 * throws; in that case no result message is set.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class FtpDirDownloadAction extends AbstractFtpAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;
    /**
     * Index 0 is handed to the superclass constructor, and index 1 is the format that receives
     * remoteDirectory once the download succeeds.
     */
    private static final String[] strings;

    public FtpDirDownloadAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadDirectory() throws Exception {
        try {
            connect();
            prepareOperation();

            // Integer division turns the inherited retryInterval into whole seconds and drops the
            // remainder: 2500 becomes 2, and anything under 1000 becomes 0.
            client.downloadDir(remoteDirectory, retryLimit, (int) (retryInterval / 1000), performChecksum, threads);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[1], remoteDirectory);
    }

    protected void prepareOperation() throws Exception {
        // Called after connect and before downloadDir, so the local target is already set when
        // files start arriving.
        client.setLocalDir(new File(localDirectory));
        initTransferMode();
    }

    static {
        String[] strs = new String[2];
        String str;

        DESCRIPTION = decodeString(toXorChars(""));
        str = "";
        strs[0] = decodeString(toXorChars(str));
        str = "";
        strs[1] = decodeString(toXorChars(str));
        strings = strs;
        // The three inline descriptors sit between the shared passive-mode and transfer-mode
        // entries: a directory field and a string field, both built with true, and a boolean field
        // defaulting to false.
        DESCRIPTORS = new PropertyDescriptor[]{HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, POSTLOGIN_COMMAND_DESCRIPTOR, PASSIVE_MODE_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false), new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false), TRANSFER_MODE_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false), RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, THREADS_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        // Only strings shorter than two characters get an extra XOR with 0x38 on their first
        // character; longer ones reach decodeString unchanged.
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x38);
        }
        return arr;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(char[] arr) {
        int k = 0;
        for (int c = arr.length; k < c; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 56;
                    break;
            }
            // The key repeats every five positions, so index 7 uses the key for 7 % 5 = 2, which
            // is 25.
            arr[k] = (char) (arr[k] ^ key);
        }
        return (new String(arr)).intern();
    }
}

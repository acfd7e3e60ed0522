/*
 * Uploads a local directory tree to an FTP server as one workflow action. execute first runs init
 * to set up the inherited client. It then runs uploadDirectory, which connects, sets the client's
 * remote directory to remoteDirectory, applies the transfer mode and passes localDirectory to
 * client.uploadDir. Last comes setResultMessage. The setters must fill the fields first, and
 * cleanup sits in a finally block, so the connection is released on failure too; in that case no
 * result message is set.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class FtpDirUploadAction extends AbstractFtpAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;
    /**
     * Index 1 goes to the superclass constructor, and index 0 is the format that receives
     * localDirectory after a successful upload; this is the reverse of the download action's
     * order.
     */
    private static final String[] strings;

    public FtpDirUploadAction() {
        super(strings[1]);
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
        uploadDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void uploadDirectory() throws Exception {
        try {
            connect();
            prepareOperation();

            // retryInterval reaches the client as whole seconds through integer division, so 1999
            // becomes 1; the fifth argument is passed as null.
            client.uploadDir(new File(localDirectory), retryLimit, (int) (retryInterval / 1000), performChecksum, null, threads);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Reached only when uploadDirectory returned normally, because execute calls it
        // afterwards.
        resultMessage = String.format(strings[0], localDirectory);
    }

    protected void prepareOperation() throws Exception {
        // Called after connect and before uploadDir, so the remote directory is set by the time
        // the upload starts.
        client.setDir(remoteDirectory);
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
        // Apart from the class-specific names, the inline descriptors match the download action's:
        // a directory field, a string field and a boolean field that defaults to false.
        DESCRIPTORS = new PropertyDescriptor[]{HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, POSTLOGIN_COMMAND_DESCRIPTOR, PASSIVE_MODE_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false), new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false), TRANSFER_MODE_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false), RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, THREADS_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        // Strings under two characters get their first character XORed with 0x11 first; longer
        // ones pass through unchanged.
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x11);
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
                    key = 62;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 17;
                    break;
            }
            // Key positions cycle with k % 5, so index 5 uses 62 again and index 8 uses 14.
            arr[k] = (char) (arr[k] ^ key);
        }
        return (new String(arr)).intern();
    }
}

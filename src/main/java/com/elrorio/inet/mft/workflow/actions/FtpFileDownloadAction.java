/*
 * Downloads one remote file over FTP as a workflow action, with retries and resume. downloadFile
 * deletes any existing local file, wraps a DownloadOperation in an Attemptable, and reports the
 * file through fireExternalFileDownloaded once that call returns. Each DownloadOperation.call
 * works on the outer action's client. It connects and issues the post-login command, sets the
 * local directory, passive mode and transfer mode, downloads or resumes, and optionally verifies a
 * checksum. It disconnects whether or not these steps succeed. execute sets the result message
 * only after the download returns normally.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

public class FtpFileDownloadAction extends AbstractFtpAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;
    /**
     * Index 1 goes to the superclass constructor, and index 0 is the format that receives
     * remoteFile.
     */
    private static final String[] strings;

    public FtpFileDownloadAction() {
        super(strings[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadFile() throws Exception {
        try {
            File local = new File(localFile);
            // Deleting first makes the initial attempt start from nothing. File.length is 0 for a
            // missing file, so shouldResume is false. A partial file left by a failed attempt is
            // what a repeated call can then resume.
            local.delete();

            DownloadOperation downloadOperation = new DownloadOperation(client, postLoginCommand, remoteFile, local, passive, transferMode, performChecksum);
            // retryInterval is passed unchanged here, not converted to seconds as in the directory
            // actions, and retryLimit + 1 is the third argument, so a limit of 0 passes 1.
            new Attemptable<Void>(downloadOperation, retryInterval, retryLimit + 1).call();

            // Reached only when the Attemptable call returns without throwing.
            fireExternalFileDownloaded(local);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], remoteFile);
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
        // This list has no THREADS_DESCRIPTOR, which matches a transfer that takes no thread
        // count. The inline entries are a string field and a file field, both built with true, and
        // a boolean field defaulting to false.
        DESCRIPTORS = new PropertyDescriptor[]{HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, POSTLOGIN_COMMAND_DESCRIPTOR, PASSIVE_MODE_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false), new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false), TRANSFER_MODE_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false), RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        // Strings under two characters get their first character XORed with 0x39 before
        // decodeString runs.
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x39);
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
                    key = 38;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 57;
                    break;
            }
            // Index 6 takes the key for 6 % 5 = 1, which is 21.
            arr[k] = (char) (arr[k] ^ key);
        }
        return (new String(arr)).intern();
    }

    /**
     * Keeps the settings it was given at construction, so setter calls made on the action
     * afterwards don't change it. The Ftp reference is the outer action's client, not a new one.
     */
    public static class DownloadOperation implements Callable<Void> {
        private final Ftp client;
        private final String postLoginCommand;
        private final String remoteFile;
        private final File localFile;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        /**
         * Indices 0 to 2 are compared against transferMode in initTransferMode, and index 3 is the
         * feature name checked before a checksum.
         */
        private static final String[] strings;

        /**
         * Private, so only the enclosing action creates instances.
         */
        private DownloadOperation(Ftp client, String postLoginCommand, String remoteFile, File localFile, boolean passive, String transferMode, boolean performChecksum) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();

                downloadFile();
                checkIntegrity();

                return null;
            } finally {
                // Disconnects after every attempt, success or failure, so a repeated call begins
                // again with connect.
                cleanup();
            }
        }

        private void connect() throws Exception {
            client.connect();
            issuePostLoginCommand();
        }

        private void prepareOperation() throws Exception {
            // The client downloads into the parent directory of localFile, which is why download
            // and tryResume pass only localFile.getName().
            client.setLocalDir(localFile.getParentFile());
            client.setPassive(passive);
            initTransferMode();
        }

        private void downloadFile() throws Exception {
            if (shouldResume()) {
                tryResume();
                // When the static AbstractRemoteAction.transferFlag is 0, the method returns after
                // the resume attempt; any other value also falls through to a full download.
                if (AbstractRemoteAction.transferFlag == 0) return;
            }

            client.download(localFile.getName(), remoteFile);
        }

        private void checkIntegrity() throws Exception {
            // The checksum runs only when it was requested and the server reports the feature;
            // otherwise the step is skipped without error.
            if (performChecksum && client.isFeatureSupported(strings[3])) {
                client.checksum(localFile, remoteFile);
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void issuePostLoginCommand() throws Exception {
            if (StringTools.isValidString(postLoginCommand)) {
                client.issueCommand(postLoginCommand);
            }
        }

        private void initTransferMode() throws Exception {
            int i = AbstractRemoteAction.transferFlag;
            // equals is called on the constant, so a null transferMode matches nothing and leaves
            // the client's mode as it was; with transferFlag 0, the first match returns.
            if (strings[2].equals(transferMode)) {
                client.setAscii();
                if (i == 0) return;
            }
            if (strings[1].equals(transferMode)) {
                client.setBinary();
                if (i == 0) return;
            }
            if (strings[0].equals(transferMode)) {
                client.setAuto(true);
            }
        }

        private boolean shouldResume() {
            // A missing file also yields 0, so only a local file with content triggers a resume
            // attempt.
            return localFile.length() > 0;
        }

        private void tryResume() throws Exception {
            try {
                // Resumes from the current local size; any exception here falls back to a full
                // download instead of failing the attempt.
                client.resumeDownload(remoteFile, localFile.length());
            } catch (Exception ignored) {
                client.download(localFile.getName(), remoteFile);
            }
        }

        static {
            String[] strs = new String[4];
            String str;

            str = "";
            strs[0] = decode(toChars(str));
            str = "";
            strs[1] = decode(toChars(str));
            str = "";
            strs[2] = decode(toChars(str));
            str = "";
            strs[3] = decode(toChars(str));
            strings = strs;
        }

        private static char[] toChars(String str) {
            char[] arr = str.toCharArray();
            if (arr.length < 2) {
                // The first character of a one-character string is XORed with 0x5B before decode
                // runs.
                arr[0] = (char) (arr[0] ^ 0x5B);
            }
            return arr;
        }

        // Decodes an obfuscated string constant with a repeating five-value XOR key
        private static String decode(char[] arr) {
            int k = 0;
            for (int c = arr.length; k < c; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 91;
                        break;
                }
                // Index 9 takes the key for 9 % 5 = 4, which is 91, the same key as index 1.
                arr[k] = (char) (arr[k] ^ key);
            }
            return (new String(arr)).intern();
        }
    }
}

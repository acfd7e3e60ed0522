/*
 * Uploads one local file over SFTP into a remote directory as a workflow action, with retries and
 * an optional refusal when a file of the same name exists. execute first runs init, which
 * initializes the client and builds the target File, then uploadFile. uploadFile connects, checks
 * the remote listing when overwriting is off, and passes one UploadOperation to Attemptable; that
 * same instance counts its calls, so the first call uploads in full and later calls may resume. A
 * refusal surfaces as FileExistsException and ends with a different result message and no upload
 * event. The client is disconnected in finally blocks both per attempt and overall.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;

public class SftpFileUploadAction extends AbstractSftpAction {

    protected static final String DESCRIPTION;
    /**
     * Shared base descriptors mixed with four declared here, a file field, a string field and two
     * boolean fields, at fixed positions in the list.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String localFile;
    protected String remoteDirectory;
    
    protected boolean overwriteIfFileExists;
    protected boolean resumeOnFail;
    /**
     * Set in init from localFile and used for the existence check, the upload and the upload
     * event.
     */
    protected File target;

    /**
     * Index 0 formats the success message, index 1 the skipped-upload message, index 2 goes to the
     * base constructor.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[3];
        DESCRIPTION = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        decoded[2] = decodeString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[] {HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR,
            PRIVATE_KEY_FILE_DESCRIPTOR, PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR, HOST_KEY_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false), new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false), TRANSFER_MODE_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(true), false, false), RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(true), false, false), UPLOAD_BUFFER_SIZE_DESCRIPTOR, DOWNLOAD_BUFFER_SIZE_DESCRIPTOR, USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    public SftpFileUploadAction() {
        super(strings[2]);

        // Both options default to true, so unless changed an existing remote file is overwritten
        // and retries may resume.
        overwriteIfFileExists = true;
        resumeOnFail = true;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    public void setResumeOnFail(boolean resumeOnFail) {
        this.resumeOnFail = resumeOnFail;
    }

    @Override
    protected void execute() throws Exception {
        // init must run first because it creates target, which uploadFile needs.
        init();
        uploadFile();
    }

    protected void init() throws Exception {
        initClient();
        target = new File(localFile);
    }
    
    protected void uploadFile() throws Exception {
        try {
            // Connecting here lets the existence check read the listing, and UploadOperation's
            // first call reuses this open connection.
            client.connect();
            // Throws before any upload attempt is made.
            assertFileUploadAllowed();
            new Attemptable<Void>(new UploadOperation(client, target, remoteDirectory, transferMode, resumeOnFail), retryInterval, retryLimit + 1).call();
            fireExternalFileUploaded(target);
            // The success message is set only after all retries and the event complete.
            resultMessage = String.format(strings[0], localFile);
        } catch (FileExistsException e) {
            // A refused upload is reported through the message rather than as a failure, and no
            // upload event fires.
            resultMessage = String.format(strings[1], localFile);
        } finally {
            // Runs on success, refusal or failure.
            cleanup();
        }
    }
    
    protected void assertFileUploadAllowed() throws Exception {
        // The remote listing is read only when overwriting is turned off.
        if (!overwriteIfFileExists && fileExists()) {
            throw new FileExistsException();
        }
    }
    
    protected boolean fileExists() throws Exception {
        int flag = AbstractRemoteAction.transferFlag;
        String name = target.getName();
        // Changes the client's current remote directory as a side effect; prepareOperation later
        // sets the same directory again.
        client.setDir(remoteDirectory);
        Enumeration dirListing = client.getDirListing();

        while (dirListing.hasMoreElements()) {
            // Compares only the bare file name, exactly and case-sensitively.
            if (name.equals(((SftpFile)dirListing.nextElement()).getFilename())) {
                return true;
            }

            // With a nonzero flag the loop stops after the first non-matching entry, so only that
            // entry is compared; with zero the whole listing is scanned.
            if (flag != 0) {
                break;
            }
        }

        return false;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // Only inputs shorter than two characters are altered here.
            chars[0] = (char)(chars[0] ^ 15);
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            // The key cycles by position modulo 5, and XOR with the same key twice gives back the
            // input.
            switch (i % 5) {
            case 0:
                key = 92;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 52;
                break;
            case 3:
                key = 53;
                break;
            default:
                key = 15;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    /**
     * Signals to uploadFile that the upload was skipped; it carries no message.
     */
    protected static class FileExistsException extends Exception {
    }
    
    /**
     * The state in attempt persists across Attemptable's calls because one instance is reused,
     * which is what lets later calls choose to resume.
     */
    public static class UploadOperation implements Callable<Void> {

        private final Sftp client;
        private final File localFile;
        private final String remoteDirectory;
        private final String transferMode;
        private final boolean resumeOnFail;
        /**
         * Starts at 0 and counts finished calls, successful or not.
         */
        private int attempt;

        private static final String[] strings;
        static {
            String[] decoded = new String[3];
            decoded[0] = decodeString(toCharBuffer(""));
            decoded[1] = decodeString(toCharBuffer(""));
            decoded[2] = decodeString(toCharBuffer(""));
            strings = decoded;
        }

        public UploadOperation(Sftp client, File localFile, String remoteDirectory, String transferMode, boolean resumeOnFail) {
            this.client = client;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.transferMode = transferMode;
            this.resumeOnFail = resumeOnFail;
        }

        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                uploadFile();
                return null;
            } finally {
                cleanup();
            }
        }
        
        private void connect() throws Exception {
            // The first call finds uploadFile's connection still open; later calls reconnect
            // because cleanup disconnected.
            if (!client.isConnected()) {
                client.connect();
            }
        }
        
        private void prepareOperation() throws Exception {
            client.setDir(remoteDirectory);
            initTransferMode();
        }

        private void uploadFile() throws Exception {
            if (shouldResume()) {
                tryResume();
                // When transferFlag is zero a resume ends the method; otherwise a full upload
                // follows it.
                if (AbstractRemoteAction.transferFlag == 0) {
                    return;
                }
            }
            client.upload(localFile);
        }
        
        private void cleanup() {
            client.disconnect();
            // Counting in finally means a failed first call makes the next call eligible to
            // resume.
            attempt++;
        }

        private void initTransferMode() {
            int flag = AbstractRemoteAction.transferFlag;
            // With a zero flag the first matching mode returns early; an unmatched mode leaves the
            // client's setting unchanged.
            if (strings[0].equals(transferMode)) {
                client.setAscii();
                if (flag == 0) {
                    return;
                }
            }
            if (strings[1].equals(transferMode)) {
                client.setBinary();
                if (flag == 0) {
                    return;
                }
            }
            if (strings[2].equals(transferMode)) {
                client.setAuto(true);
            }

        }

        private boolean shouldResume() {
            // On the second call (attempt 1) with resumeOnFail true the upload resumes; with
            // resumeOnFail false every call uploads in full.
            return attempt > 0 && resumeOnFail;
        }

        private void tryResume() throws Exception {
            try {
                // The remote size is read by file name in the directory set by prepareOperation
                // and used as the resume offset, so 2048 remote bytes resumes from byte 2048.
                long filesize = client.getFilesize(localFile.getName());
                client.resumeUpload(localFile, filesize);
            } catch (Exception e) {
                // Any failure while resuming falls back to a complete upload.
                client.upload(localFile);
            }
        }

        // Prepares an encoded string constant for decoding.
        private static char[] toCharBuffer(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char)(chars[0] ^ 27);
            }

            return chars;
        }

        // Decodes a string constant with a repeating five-value XOR key.
        private static String decodeString(char[] chars) {
            int length = chars.length;

            for (int i = 0; length > i; ++i) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 27;
                }

                // Each character is XORed with the key for its position.
                chars[i] = (char)(chars[i] ^ key);
            }

            // Interning returns the shared canonical instance for equal contents.
            return (new String(chars)).intern();
        }

    }
}

/*
 * Downloads one remote file over SFTP to a local path as a workflow action, retrying failed
 * transfers. execute initializes the inherited client, runs the download, and only then sets the
 * result message from the remote path. downloadFile deletes any existing local file, then hands a
 * single DownloadOperation to Attemptable together with the retry interval and count. Each call of
 * that operation connects, sets the local directory and transfer mode, resumes if the local file
 * already holds bytes, and disconnects in a finally block. The outer cleanup runs whether or not
 * the retries succeed.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

public class SftpFileDownloadAction extends AbstractSftpAction {

    protected static final String DESCRIPTION;
    /**
     * Shared base descriptors plus two required ones declared here, a string field and a file
     * field, placed after the host key; every instance returns this same array.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteFile;
    protected String localFile;

    /**
     * Built once in the static block: index 1 goes to the base constructor and index 0 is the
     * format pattern for the result message.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        DESCRIPTION = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[] {HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR,
            PRIVATE_KEY_FILE_DESCRIPTOR, PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR, HOST_KEY_DESCRIPTOR, new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false), new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false), TRANSFER_MODE_DESCRIPTOR, RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, UPLOAD_BUFFER_SIZE_DESCRIPTOR, DOWNLOAD_BUFFER_SIZE_DESCRIPTOR, USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    public SftpFileDownloadAction() {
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

    @Override
    protected void execute() throws Exception {
        // The client must be initialized before downloading, and the result message is set only
        // when downloadFile returns without throwing.
        init();
        downloadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadFile() throws Exception {
        try {
            File localFile = new File(this.localFile);
            // Deleting first means the first attempt finds no local bytes and downloads from
            // scratch; delete's result is ignored, so a missing file is fine.
            localFile.delete();
            // A single operation instance serves every attempt, and Attemptable gets retryLimit +
            // 1, so a limit of 2 is passed as 3.
            new Attemptable<Void>(new DownloadOperation(client, remoteFile, localFile, transferMode), retryInterval, retryLimit + 1).call();
            // The event fires only after Attemptable returns normally.
            fireExternalFileDownloaded(localFile);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // The remote path is substituted into the stored format pattern.
        resultMessage = String.format(strings[0], remoteFile);

    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // Only arrays shorter than two characters get their first character changed; longer
            // input passes to decodeString unchanged.
            chars[0] = (char)(chars[0] ^ 12);
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            // The key is picked by position modulo 5, so position 5 reuses the key of position 0;
            // XOR with the same key twice restores the input.
            switch (i % 5) {
            case 0:
                key = 12;
                break;
            case 1:
                key = 56;
                break;
            case 2:
                key = 72;
                break;
            case 3:
                key = 55;
                break;
            default:
                key = 12;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // Interning returns the shared canonical instance for equal contents.
        return (new String(chars)).intern();
    }

    /**
     * Each call is a full connect, transfer and disconnect cycle, so every retry opens a fresh
     * connection.
     */
    public static class DownloadOperation implements Callable<Void> {

        private final Sftp client;
        private final String remoteFile;
        private final File localFile;
        private final String transferMode;

        private static final String[] strings;
        static {
            String[] decoded = new String[3];
            decoded[0] = decodeString(toCharBuffer(""));
            decoded[1] = decodeString(toCharBuffer(""));
            decoded[2] = decodeString(toCharBuffer(""));
            strings = decoded;
        }

        public DownloadOperation(Sftp client, String remoteFile, File localFile, String transferMode) {
            this.client = client;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.transferMode = transferMode;
        }

        public Void call() throws Exception {
            try {
                // Connects unconditionally; the finally block disconnects even when connect or the
                // transfer throws.
                client.connect();
                prepareOperation();
                downloadFile();
                return null;
            } finally {
                cleanup();
            }
        }

        private void prepareOperation() {
            // The download is later given only the file name, so the client's local directory must
            // be the target's parent; for a bare name getParentFile returns null and that null is
            // passed on.
            client.setLocalDir(localFile.getParentFile());
            initTransferMode();
        }
        
        private void downloadFile() throws Exception {
            if (shouldResume()) {
                tryResume();
                // When transferFlag is zero a resume ends the method; otherwise the full download
                // below also runs after the resume.
                if (AbstractRemoteAction.transferFlag == 0) {
                    return;
                }
            }
            client.download(localFile.getName(), remoteFile);
        }
        
        private void cleanup() {
            client.disconnect();
        }
        
        private void initTransferMode() {
            int flag = AbstractRemoteAction.transferFlag;
            // With a zero flag the first matching mode returns early, with a nonzero flag the
            // later comparisons still run; a mode matching none leaves the client's setting
            // unchanged.
            if (strings[2].equals(transferMode)) {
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
            if (strings[0].equals(transferMode)) {
                client.setAuto(true);
            }

        }

        private boolean shouldResume() {
            // length() is 0 for a missing file too, so missing and empty both mean a fresh
            // download.
            return localFile.length() > 0L;
        }

        private void tryResume() throws Exception {
            try {
                // The offset is the local length: 4096 bytes already present resumes from byte
                // 4096.
                client.resumeDownload(remoteFile, localFile.length());
            } catch (Exception e) {
                // Any failure while resuming falls back to downloading the whole file.
                client.download(localFile.getName(), remoteFile);
            }
        }

        // Prepares an encoded string constant for decoding.
        private static char[] toCharBuffer(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char)(chars[0] ^ 77);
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
                    key = 81;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 77;
                }

                chars[i] = (char)(chars[i] ^ key);
            }

            return (new String(chars)).intern();
        }

    }
}

/*
 * Downloads one remote file to a local path over an AftpFileTransfer client, retrying and
 * optionally verifying a checksum afterwards. execute runs init, downloadFile and setResultMessage
 * in that order, and the client is set up by initClient before any transfer. downloadFile deletes
 * any existing local copy, wraps the transfer in a DownloadOperation and runs it through
 * Attemptable, then reports the file and always calls cleanup. DownloadOperation supplies the
 * ResumableTransferOperation hooks, using the local file's current length to decide between a
 * fresh download and a resume.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class AftpFileDownloadAction extends AbstractAftpAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private String remoteFile;
    private String localFile;
    private boolean performChecksum;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        STRINGS = strings;
        // The shared connection, rate and congestion descriptors come first, then three of this
        // action's own (a StringField, a FileField and a BooleanField created with false), then
        // the shared retry, debug, error and logging descriptors; getPropertyDescriptors returns
        // this array in this order.
        DESCRIPTORS =
            new PropertyDescriptor[] {
                HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                SECURITY_DESCRIPTOR,
                DOWNLOAD_RATE_DESCRIPTOR,
                UPLOAD_RATE_DESCRIPTOR,
                CONGESTION_CONTROL_DESCRIPTOR,
                new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                new PropertyDescriptor(decode(toChars("")), new FileField(), true, false),
                new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public AftpFileDownloadAction() {
        super(STRINGS[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteFile(String remoteFile) {
        // Null is rejected here so that downloadFile never builds a File from a null path.
        Assert.notNull(remoteFile);
        this.remoteFile = remoteFile;
    }

    public void setLocalFile(String localFile) {
        Assert.notNull(localFile);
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
            //ensure it does not exist.
            local.delete();
            // The target was just deleted, so its length is 0 on the first attempt and
            // shouldResumeOperation returns false; only bytes left behind by a failed attempt make
            // a later attempt resume.
            DownloadOperation operation =
                new DownloadOperation(client, remoteFile, local, performChecksum);
            // The count passed is retryLimit + 1, so a retry limit of 0 still gives a count of 1.
            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();
            // Listeners are notified only after the attempts finished without an exception.
            fireExternalFileDownloaded(local);
        } finally {
            // Runs whether the transfer succeeded or threw, so the client is released on both
            // paths.
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[0], remoteFile);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Decodes the encoded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Holds one remote path, one local target and the checksum flag, and maps them onto the client
     * calls that the resumable base class invokes.
     */
    public static class DownloadOperation extends ResumableTransferOperation {

        private final String remoteFile;
        private final File localFile;
        private final boolean performChecksum;

        public DownloadOperation(AftpFileTransfer client, String remoteFile,
                                 File localFile, boolean performChecksum) {
            // No remote directory is given to the base class; the remote file path is passed to
            // the client as it is.
            super(client, null);
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.performChecksum = performChecksum;
        }

        @Override
        protected void preOperation() throws Exception {
            // The local directory is set to the target's parent because startOperationFromScratch
            // passes only the file's name to the client.
            client.setLocalDir(localFile.getParentFile());
        }

        @Override
        protected void postOperation() throws Exception {
            if (performChecksum) {
                // Compares the downloaded local file with the remote path; it is skipped entirely
                // when performChecksum is false.
                client.sameChecksum(localFile, remoteFile);
            }
        }

        @Override
        protected void startOperationFromScratch() throws Exception {
            client.download(localFile.getName(), remoteFile);
        }

        @Override
        protected void resumeOperation() throws Exception {
            // The offset is the number of bytes already on disk; for example, a 4096-byte partial
            // file resumes from 4096.
            client.resumeDownload(remoteFile, localFile.length());
        }

        @Override
        protected boolean shouldResumeOperation() {
            // Returns true once any bytes exist locally; a missing file has length 0 and gives
            // false.
            return localFile.length() > 0;
        }
    }
}

/*
 * Uploads one local file into a remote directory over an AftpFileTransfer client, retrying,
 * optionally refusing to overwrite an existing file, and optionally checking a checksum. execute
 * runs init, which sets up the client and turns localFile into the target File, and then
 * uploadFile. uploadFile connects, checks whether the upload is allowed, runs an UploadOperation
 * through Attemptable and reports the file. A FileExistsException thrown by the check ends the
 * action with a different result message instead of an error. The client is always cleaned up.
 * UploadOperation counts disconnects so that every attempt after the first resumes from the remote
 * file's current size.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;

public class AftpFileUploadAction extends AbstractAftpAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String localFile;
    protected String remoteDirectory;
    protected boolean overwriteIfFileExists;
    protected boolean performChecksum;
    protected File target;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        STRINGS = strings;
        // The three shared blocks of descriptors are the same as in the other transfer actions;
        // between them sit four of this action's own: a FileField, a StringField, a BooleanField
        // created with true and a BooleanField created with false.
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
                new PropertyDescriptor(decode(toChars("")), new FileField(), true, false),
                new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                new PropertyDescriptor(decode(toChars("")), new BooleanField(true), false, false),
                new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public AftpFileUploadAction() {
        super(STRINGS[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setLocalFile(String localFile) {
        // Null is rejected because init passes localFile to new File, which does not accept null.
        Assert.notNull(localFile);
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    protected void execute() throws Exception {
        // No separate result step follows, because uploadFile sets resultMessage itself on both
        // the uploaded and the file-exists paths.
        init();
        uploadFile();
    }

    protected void init() throws Exception {
        initClient();
        // target is created once here and shared by fileExists, the UploadOperation and the
        // listener notification, so init must run before uploadFile.
        target = new File(localFile);
    }

    protected void uploadFile() throws Exception {
        try {
            // The connection is opened before the existence check because fileExists changes the
            // remote directory and reads its listing.
            client.connect();
            assertFileUploadAllowed();
            UploadOperation operation =
                new UploadOperation(client, target, remoteDirectory, performChecksum);
            // With retryLimit 3, Attemptable receives a count of 4.
            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileUploaded(target);
            resultMessage = String.format(STRINGS[1], localFile);
        } catch (FileExistsException e) {
            resultMessage = String.format(STRINGS[2], localFile);
        } finally {
            // Always runs, including after a FileExistsException or a failed transfer.
            cleanup();
        }
    }

    protected void assertFileUploadAllowed() throws Exception {
        // With overwrite enabled the remote listing is never read; otherwise any exact name match
        // blocks the upload.
        if (!overwriteIfFileExists && fileExists()) {
            throw new FileExistsException();
        }
    }

    /**
     * Switches the client to remoteDirectory and scans its listing for an entry whose name equals
     * the target's name, using case-sensitive equals and stopping at the first match; an empty
     * listing gives false.
     */
    protected boolean fileExists() throws Exception {
        boolean yield = false;
        String filename = target.getName();
        client.setDir(remoteDirectory);
        Enumeration listing = client.getDirListing();
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) listing.nextElement();
            if (filename.equals(file.getFilename())) {
                yield = true;
                break;
            }
        }
        return yield;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // Decodes the encoded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Uploads into the remote directory given to the base class, and uses attempt, which counts
     * disconnects, to switch from a fresh upload to a resume.
     */
    public static class UploadOperation extends ResumableTransferOperation {
        private final File localFile;
        private final boolean performChecksum;
        /**
         * Incremented on every disconnect, so it stays 0 only until the first attempt has
         * disconnected.
         */
        private int attempt;

        private UploadOperation(AftpFileTransfer client, File localFile, String remoteDirectory, boolean performChecksum) {
            super(client, remoteDirectory);
            this.performChecksum = performChecksum;
            this.localFile = localFile;
        }

        @Override
        protected void postOperation() throws Exception {
            if (performChecksum) {
                // The remote side is named by the local file's name, which matches where
                // startOperationFromScratch uploads the file inside the remote directory.
                client.sameChecksum(localFile, localFile.getName());
            }
        }

        @Override
        protected void disconnect() {
            super.disconnect();
            // After the first disconnect attempt becomes 1, so every later attempt takes the
            // resume path.
            attempt++;
        }

        @Override
        protected void startOperationFromScratch() throws Exception {
            client.upload(localFile);
        }

        @Override
        protected void resumeOperation() throws Exception {
            // The remote size is the resume offset; for example, 1048576 bytes already stored
            // remotely means the upload continues from that byte of the local file.
            long length = client.getFilesize(localFile.getName());
            client.resumeUpload(localFile, length);
        }

        @Override
        protected boolean shouldResumeOperation() {
            return attempt > 0;
        }
    }

    protected static class FileExistsException extends Exception {
    }
}

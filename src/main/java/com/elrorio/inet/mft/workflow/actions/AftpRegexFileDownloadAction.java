/*
 * Downloads every file in one remote directory whose name matches a wildcard or Java regular
 * expression into a local directory. execute runs init, which builds the client and the Matcher,
 * then downloadFiles, and then sets the result message. downloadFiles connects and runs one
 * DownloadOperation through Attemptable, always cleaning up afterwards. The operation lists the
 * remote directory, queues the matching regular files whose names stay inside the local directory,
 * then downloads them one by one with an optional checksum. After each file it calls back into
 * this action through FileDownloadListener, which forwards the file to fireExternalFileDownloaded.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.Matcher;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Implements FileDownloadListener so that it can pass itself to its DownloadOperation and be told
 * about each file as soon as that file is finished.
 */
public class AftpRegexFileDownloadAction extends AbstractAftpAction implements FileDownloadListener {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    protected String remoteDirectory;
    protected String regularExpression;
    /**
     * Compared against the wildcard type's name in initMatcher; any other value, including null,
     * selects a Java regular expression.
     */
    protected String expressionType;
    protected String localDirectory;
    protected boolean performChecksum;
    /**
     * Built by initMatcher during init and handed to the DownloadOperation; it is null until init
     * has run.
     */
    protected Matcher matcher;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        STRINGS = strings;
        // This action's own five descriptors sit between the shared blocks: two StringFields, a
        // ChoiceField offering the Java regex and wildcard names, a DirectoryField and a
        // BooleanField created with false.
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
                new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                new PropertyDescriptor(decode(toChars("")),
                                       new ChoiceField(
                                           new String[] {ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()},
                                           false
                                       ), false, false
                ),
                new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
                new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public AftpRegexFileDownloadAction() {
        super(STRINGS[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        Assert.notNull(regularExpression);
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        this.expressionType = expressionType;
    }

    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void onFileDownloaded(File file) {
        // Called once for each file that has been downloaded and, if checksums are enabled,
        // verified; it turns the operation's callback into the action's external notification.
        fireExternalFileDownloaded(file);
    }

    @Override
    protected void execute() throws Exception {
        // init must run first because downloadFiles needs both the client and the matcher.
        init();
        downloadFiles();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
        initMatcher();
    }

    protected void downloadFiles() throws Exception {
        try {
            client.connect();
            // The action passes itself as the listener, so notifications happen during the
            // attempts and not after all of them.
            DownloadOperation operation =
                new DownloadOperation(client, remoteDirectory, new File(localDirectory), matcher, performChecksum, this);
            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // The message is formatted with the pattern text, not with the number of files or their
        // names.
        resultMessage = String.format(STRINGS[0], regularExpression);
    }

    protected void initMatcher() throws Exception {
        // Only an exact match with the wildcard type's name selects wildcard matching, so a null
        // or unknown expressionType falls back to a Java regular expression compiled from the same
        // pattern.
        matcher = ExpressionType.WILDCARD.getName().equals(expressionType)
            ? ExpressionType.WILDCARD.createMatcher(regularExpression)
            : ExpressionType.JAVA_REGULAR_EXPRESSION.createMatcher(regularExpression);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes the encoded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Holds the queue of remote files still to be fetched; preOperation fills it and
     * performOperation drains it from the head.
     */
    public static class DownloadOperation extends TransferOperation {
        private final Matcher fileMatcher;
        private final File localDirectory;
        private final boolean performChecksum;
        private final FileDownloadListener listener;
        private Queue<FileTransferRemoteFile> fileQueue;
        private FileTransferRemoteFile currentFile;
        /**
         * Set by the last download and read by the checksum step and the listener for that same
         * file.
         */
        private File localFile;

        public DownloadOperation(AftpFileTransfer client, String remoteDirectory,
                                 File localDirectory, Matcher fileMatcher, boolean performChecksum, FileDownloadListener listener) {
            super(client, remoteDirectory);
            this.fileMatcher = fileMatcher;
            this.localDirectory = localDirectory;
            this.performChecksum = performChecksum;
            this.listener = listener;
        }

        @Override
        protected void preOperation() throws Exception {
            // The base class's preparation runs first; the directory listing is read only after
            // it.
            super.preOperation();
            client.setLocalDir(localDirectory);
            populateFileQueue();
        }

        @Override
        protected void performOperation() throws Exception {
            // A file is removed from the head only after both its download and its checksum
            // succeed, so an exception leaves it at the head and the listener is not called for
            // it.
            while (!fileQueue.isEmpty()) {
                currentFile = fileQueue.peek();
                downloadCurrentFile();
                checkIntegrity();
                fileQueue.remove();
                listener.onFileDownloaded(localFile);
            }
        }

        /**
         * Creates a new queue on each call, so files queued by an earlier call are discarded;
         * directories, non-matching names and names that would land outside the local directory
         * are skipped.
         */
        private void populateFileQueue() throws FileTransferException {
            fileQueue = new LinkedList<FileTransferRemoteFile>();
            Enumeration remoteFiles = client.getDirListing();
            while (remoteFiles.hasMoreElements()) {
                FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) remoteFiles.nextElement();
                if (fileMatcher.matches(remoteFile.getFilename()) && !remoteFile.isDirectory()
                    && isWithinLocalDirectory(remoteFile.getFilename())) {
                    fileQueue.offer(remoteFile);
                }
            }
        }

        /**
         * Resolves the name against the absolute, normalized local directory and keeps it only if
         * it stays strictly below that directory. With base /data/in, the name a.txt gives
         * /data/in/a.txt and is kept, while ../x gives /data/x and "." gives /data/in itself, and
         * both are rejected. Null, empty or invalid names also give false.
         */
        private boolean isWithinLocalDirectory(String filename) {
            if (filename == null || filename.isEmpty()) {
                return false;
            }
            try {
                Path base = localDirectory.toPath().toAbsolutePath().normalize();
                Path resolved = base.resolve(filename).normalize();
                return resolved.startsWith(base) && !resolved.equals(base);
            } catch (InvalidPathException e) {
                return false;
            }
        }

        private void downloadCurrentFile() throws Exception {
            String filename = currentFile.getFilename();
            // The remote name is reused as the local name inside the local directory set in
            // preOperation, and that is why populateFileQueue checks the name before queueing it.
            localFile = client.download(filename, filename);
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                // The local file and the remote name refer to the same entry just downloaded.
                client.sameChecksum(localFile, currentFile.getFilename());
            }
        }
    }
}

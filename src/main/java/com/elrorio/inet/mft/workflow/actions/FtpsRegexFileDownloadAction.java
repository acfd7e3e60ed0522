/*
 * Downloads every remote file whose name matches a configured Java regex or wildcard pattern from
 * one remote directory into a local directory. execute runs in a fixed order: build the client and
 * matcher, connect and list the remote directory, then send the matching files through a retried
 * DownloadOperation, and finally set a result message. The action and its DownloadOperation share
 * the queue of pending files. A file leaves that queue only after it has downloaded and passed its
 * optional checksum, so a retried attempt carries on with the files that are left.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.Matcher;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

/**
 * Downloads files from a remote folder using regular expressions.
 */
public class FtpsRegexFileDownloadAction extends AbstractFtpsAction
        implements FileDownloadListener {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    private static final String[] messages = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    /**
     * Shared connection, retry and logging descriptors from the base class are mixed with five
     * defined here: two text fields, a choice between Java regex and wildcard syntax, a directory
     * field and a checksum boolean that defaults to false.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR,
            CERTIFICATE_FILE_DESCRIPTOR, CERTIFICATE_FILE_PASSWORD_DESCRIPTOR, HOST_CERTIFICATE_DESCRIPTOR,
            USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR, CONNECTION_TYPE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, THREADS_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String localDirectory;
    protected String regularExpression;
    /**
     * Defaults to Java regex syntax, and setExpressionType rejects null, so initMatcher always has
     * a value to compare.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String remoteDirectory;
    protected boolean performChecksum;

    /**
     * Built by initMatcher during init; initFileList dereferences it, so init must run before the
     * listing.
     */
    protected Matcher matcher;

    /**
     * Filled by initFileList and handed by reference to DownloadOperation, which removes each
     * entry once it is done; whatever remains after a failed attempt is the unfinished work.
     */
    protected Queue<FtpFile> files;

    public FtpsRegexFileDownloadAction() {
        super(messages[1]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    public void onFileDownloaded(File file) {
        // Called by DownloadOperation after each completed file and forwarded to the base class's
        // external notification, so observers hear about files one at a time rather than at the
        // end.
        fireExternalFileDownloaded(file);
    }

    /**
     * setResultMessage is reached only if downloadFiles returns normally; any exception from init
     * or the transfer skips it and propagates.
     */
    @Override
    protected void execute() throws Exception {
        init();
        downloadFiles();
        setResultMessage();
    }

    /**
     * Initializes the client and regular expression matcher.
     *
     * @throws Exception re-thrown exception
     */
    protected void init() throws Exception {
        initClient();
        initMatcher();
    }

    /**
     * Downloads files.
     *
     * @throws Exception re-thrown exception
     */
    protected void downloadFiles() throws Exception {
        try {
            // The session is opened here because the listing needs it; the first DownloadOperation
            // attempt finds it still connected and reuses it instead of reconnecting.
            connect();
            initFileList();
            DownloadOperation operation =
                    new DownloadOperation(client, postLoginCommand, remoteDirectory, new File(localDirectory), passive,
                            transferMode, performChecksum, files, this);
            // The count passed is retryLimit + 1, the first try plus the retries: a retry limit of
            // 2 gives 3, a limit of 0 gives 1, and retryInterval sets the spacing.
            Callable<Void> attemptable = new Attemptable<Void>(operation, retryInterval, retryLimit + 1);

            attemptable.call();
        } finally {
            // Runs whether the transfer succeeded or threw, so the base-class cleanup always
            // follows a connect attempt.
            cleanup();
        }
    }

    /**
     * Sets the result message.
     */
    protected void setResultMessage() {
        // The configured pattern text is formatted into the first message string, whatever the
        // outcome of matching.
        resultMessage = String.format(messages[0], regularExpression);
    }

    /**
     * Initializes the regular expression matcher.
     *
     * @throws Exception re-thrown exception
     */
    protected void initMatcher() throws Exception {
        // Only an exact match on the wildcard type name selects wildcard syntax; any other value,
        // including an unknown name, compiles the pattern as a Java regex.
        matcher = ExpressionType.WILDCARD.getName().equals(expressionType) ? ExpressionType.WILDCARD.createMatcher(regularExpression) : ExpressionType.JAVA_REGULAR_EXPRESSION.createMatcher(regularExpression);
    }

    /**
     * Gets a list of files on the host.
     *
     * @throws Exception re-thrown exception
     */
    protected void initFileList() throws Exception {
        int controlFlag = 0;
        // The directory and passive flag are applied before listing so the listing reflects the
        // configured remote folder on the right data-connection mode.
        client.setDir(remoteDirectory);
        client.setPassive(passive);
        files = new LinkedList<FtpFile>();

        for (Enumeration e = client.getDirListing(); e.hasMoreElements(); ) {
            FtpFile fileInfo = (FtpFile) e.nextElement();

            // Directories are skipped even when their names match, and matches are queued in
            // listing order, which is therefore the download order.
            if (matcher.matches(fileInfo.getFilename()) && !fileInfo.isDirectory()) {
                files.offer(fileInfo);
            }
            if (controlFlag != 0) {
                break;
            }
        }
    }

    /**
     * Inputs of fewer than two characters get their first character XORed with 0x77; longer inputs
     * are returned unchanged as a fresh char array.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x77);
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with one of five keys picked by its index modulo 5;
        // index 7 gives 7 % 5 = 2 and uses 0x5a. Interning makes equal results share one instance.
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            char curChar = chars[i];
            switch (i % 5) {
                case 0:
                    curChar ^= 0x23;
                    break;
                case 1:
                    curChar ^= 0x15;
                    break;
                case 2:
                    curChar ^= 0x5a;
                    break;
                case 3:
                    curChar ^= 0x79;
                    break;
                case 4:
                    curChar ^= 0x77;
            }
            chars[i] = curChar;
        }
        return new String(chars).intern();
    }

    /**
     * One download attempt that can be called again: it connects if needed, applies directory,
     * mode and transfer settings, drains the shared queue and always disconnects on the way out.
     */
    public static class DownloadOperation implements Callable<Void> {

        private final Ftps client;
        private final String postLoginCommand;
        private final String remoteDirectory;
        private final File localDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        private final Queue<FtpFile> files;
        private final FileDownloadListener listener;

        /**
         * Hold the file being processed across the download, checksum and notify steps; localFile
         * is the value returned by the client and is what the listener receives.
         */
        private FtpFile currentFile;
        private File localFile;

        public DownloadOperation(Ftps client, String postLoginCommand,
                                 String remoteDirectory, File localDirectory, boolean passive, String transferMode,
                                 boolean performChecksum, Queue<FtpFile> files, FileDownloadListener listener) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.remoteDirectory = remoteDirectory;
            this.localDirectory = localDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
            this.files = files;
            this.listener = listener;
        }

        /**
         * Disconnecting in finally means a later attempt never finds a half-used session; its
         * connect call opens a new one.
         */
        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                downloadFiles();
                return null;
            } finally {
                cleanup();
            }
        }

        private void connect() throws Exception {
            // The first attempt reuses the session opened for the listing, and the post-login
            // command is sent only when a new connection is made, so it is not repeated on that
            // session.
            if (!client.isConnected()) {
                client.connect();
                issuePostLoginCommand();
            }
        }

        private void issuePostLoginCommand() throws Exception {
            // A null or otherwise invalid command string is skipped instead of sent.
            if (StringTools.isValidString(postLoginCommand)) {
                client.issueCommand(postLoginCommand);
            }
        }

        private void prepareOperation() throws Exception {
            // Re-applied on every call, so a reconnected session writes to the same local folder
            // and reads from the same remote folder with the same settings.
            client.setLocalDir(localDirectory);
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }

        private void initTransferMode() throws Exception {
            int controlFlag = 0;
            // Comparing from the constant side means a null transferMode matches nothing and falls
            // through to automatic mode instead of throwing.
            if (messages[2].equals(transferMode)) {
                client.setBinary();
                if (controlFlag == 0) {
                    return;
                }
            }
            if (messages[1].equals(transferMode)) {
                client.setAscii();
                if (controlFlag == 0) {
                    return;
                }
            }
            // Reached only when transferMode equals neither entry, so any unrecognised value
            // selects automatic mode.
            client.setAuto(true);
        }

        private void downloadFiles() throws Exception {
            int controlFlag = 0;

            while (!files.isEmpty()) {
                // Peek rather than poll: the head stays queued until download and checksum
                // succeed, so if either throws, the next attempt starts again with that same file.
                currentFile = files.peek();
                downloadCurrentFile();
                checkIntegrity();
                files.remove();
                // The listener is told only after removal, so every notified file has already left
                // the queue.
                listener.onFileDownloaded(localFile);
                if (controlFlag != 0) {
                    break;
                }
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void downloadCurrentFile() throws Exception {
            String filename = currentFile.getFilename();

            // The remote file name is reused as the local name, so the file lands in the local
            // directory set by prepareOperation under its remote name.
            localFile = client.download(filename, filename);
        }

        private void checkIntegrity() throws Exception {
            // The checksum runs only when it is enabled and the server reports the feature named
            // by messages[0]; otherwise the file is accepted without verification.
            if (performChecksum) {
                if (client.isFeatureSupported(messages[0])) {
                    client.checksum(localFile, currentFile.getFilename());
                }
            }
        }

        /**
         * This table is separate from the outer class's messages and is decoded with this class's
         * own keys.
         */
        private final static String[] messages = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };

        private static char[] toXorChars(String input) {
            char[] chars = input.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 0x62);
            }
            return chars;
        }

        /**
         * Decodes an obfuscated string literal.
         */
        private static String xorToString(char[] chars) {
            // Same position-keyed XOR as the outer decoder but with different keys: index 6 gives
            // 6 % 5 = 1 and uses 0x4a.
            final int len = chars.length;
            for (int i = 0; i < len; i++) {
                char curChar = chars[i];
                switch (i % 5) {
                    case 0:
                        curChar ^= 0x69;
                        break;
                    case 1:
                        curChar ^= 0x4a;
                        break;
                    case 2:
                        curChar ^= 0x7c;
                        break;
                    case 3:
                        curChar ^= 0x25;
                        break;
                    case 4:
                        curChar ^= 0x62;
                }
                chars[i] = curChar;
            }
            return new String(chars).intern();
        }
    }
}

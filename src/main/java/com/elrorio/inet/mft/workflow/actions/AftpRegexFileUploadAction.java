/*
 * Uploads every file in a local directory whose name matches a wildcard or Java regular expression
 * to a remote directory over an AFTP client, optionally verifying each file's checksum afterwards.
 * execute calls init to build the client and the matcher, then uploadFiles to connect and run an
 * UploadOperation under Attemptable retries, then setResultMessage. UploadOperation lists the
 * matching files into a queue during preOperation and drains it in performOperation. Each finished
 * upload calls back onFileUploaded on this action, which passes it on through
 * fireExternalFileUploaded.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.Matcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class AftpRegexFileUploadAction
        extends AbstractAftpAction implements FileUploadListener {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        DESCRIPTION = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        strings = decoded;

        // The inherited connection, rate and congestion descriptors come first, then five for this
        // action (directory, text, a choice between the two expression type names, text, boolean),
        // then the retry, debug, trigger and log descriptors.
        DESCRIPTORS = new PropertyDescriptor[]{
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            SECURITY_DESCRIPTOR,
            DOWNLOAD_RATE_DESCRIPTOR,
            UPLOAD_RATE_DESCRIPTOR,
            CONGESTION_CONTROL_DESCRIPTOR,
            new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
            new PropertyDescriptor(decode(toChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false), false, false),
            new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
            new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    protected String localDirectory;
    protected String regularExpression;
    protected String expressionType;
    protected String remoteDirectory;
    protected boolean performChecksum;

    /**
     * Built by initMatcher during init and stays null until then; UploadOperation receives it to
     * filter the directory listing.
     */
    protected Matcher matcher;

    public AftpRegexFileUploadAction() {
        // The first decoded string is handed to the superclass constructor.
        super(strings[0]);
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        Assert.notNull(regularExpression);
        this.regularExpression = regularExpression;
    }

    /**
     * Unlike the other setters this accepts null; initMatcher treats null, or any value other than
     * the wildcard name, as a Java regular expression.
     */
    public void setExpressionType(String expressionType) {
        this.expressionType = expressionType;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    public void onFileUploaded(File file) {
        fireExternalFileUploaded(file);
    }

    @Override
    protected void execute() throws Exception {
        // init must run first because it creates the client and matcher that uploadFiles uses; the
        // result message is set only when the upload does not throw.
        init();
        uploadFiles();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
        initMatcher();
    }

    protected void uploadFiles() throws Exception {
        try {
            client.connect();
            UploadOperation operation = new UploadOperation(client, remoteDirectory, new File(localDirectory), matcher, performChecksum, this);
            // The attempt count is retryLimit + 1, so a retry limit of 2 gives 3 attempts, each
            // spaced by retryInterval.
            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();
        } finally {
            // Runs whether connect, listing or any attempt fails, so the connection is released on
            // every path.
            cleanup();
        }
    }

    protected void setResultMessage() {
        // The result text is the second decoded string formatted with the configured expression.
        resultMessage = String.format(strings[1], new Object[]{regularExpression});
    }

    protected void initMatcher() throws Exception {
        // Calling equals on the constant name avoids a NullPointerException when expressionType is
        // null; for example "*.csv" with the wildcard type gets a wildcard matcher, and every
        // other case compiles it as a Java regex.
        matcher = ExpressionType.WILDCARD.getName().equals(expressionType) ? ExpressionType.WILDCARD.createMatcher(regularExpression) : ExpressionType.JAVA_REGULAR_EXPRESSION.createMatcher(regularExpression);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class UploadOperation
            extends AbstractAftpAction.TransferOperation {

        private final Matcher fileMatcher;
        private final File localDirectory;
        private final boolean performChecksum;
        private final FileUploadListener listener;
        /**
         * Filled by populateFileQueue from a fresh listing; the head is the file being uploaded
         * until it is removed.
         */
        private Queue<File> fileQueue;
        private File currentFile;

        public UploadOperation(AftpFileTransfer client, String remoteDirectory, File localDirectory, Matcher fileMatcher, boolean performChecksum, FileUploadListener listener) {
            super(client, remoteDirectory);
            this.fileMatcher = fileMatcher;
            this.localDirectory = localDirectory;
            this.performChecksum = performChecksum;
            this.listener = listener;
        }

        @Override
        protected void preOperation() throws Exception {
            super.preOperation();
            client.setLocalDir(localDirectory);
            populateFileQueue();
        }

        @Override
        protected void performOperation() throws Exception {
            // Read once before the loop; when it is nonzero the loop ends after the first
            // successful upload, leaving the remaining files queued.
            int flag = AbstractRemoteAction.transferFlag;

            while (!fileQueue.isEmpty()) {
                // peek rather than poll keeps the file at the head until both the upload and the
                // checksum check succeed, so a failure leaves it queued.
                currentFile = fileQueue.peek();
                client.upload(currentFile);
                checkIntegrity();
                fileQueue.remove();
                // The listener is told only after the file has left the queue.
                listener.onFileUploaded(currentFile);
                if (flag != 0) {
                    break;
                }
            }
        }

        private void populateFileQueue() throws Exception {
            fileQueue = new LinkedList<>();
            // A missing directory fails the operation with its path as the message.
            if (!localDirectory.exists()) {
                throw new FileNotFoundException(localDirectory.getPath());
            }
            FileMatcherFilter listFilter = new FileMatcherFilter(fileMatcher);
            // Only entries the matcher accepts are returned, in the order the file system lists
            // them; no sorting is applied.
            File[] files = localDirectory.listFiles(listFilter);
            fileQueue.addAll(Arrays.asList(files));
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                // The remote file is addressed by the local file's bare name, relative to the
                // remote directory set up for the operation.
                client.sameChecksum(currentFile, currentFile.getName());
            }
        }
    }
}

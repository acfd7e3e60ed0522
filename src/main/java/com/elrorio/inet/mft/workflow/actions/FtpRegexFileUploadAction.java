/*
 * Uploads each file in a local directory whose name passes a regex or wildcard matcher to an FTP
 * server, then reports each finished file to listeners. execute runs init, which sets up the
 * client and builds a queue of matching files, then uploadFiles, then setResultMessage, in that
 * order. The queue is shared with the nested UploadOperation, which removes a file only after it
 * is uploaded and checked. Because Attemptable is given the same operation and queue, any repeated
 * call starts from the files still pending rather than from the full list. Each finished file
 * comes back through onFileUploaded.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.PositiveMatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

/**
 * Uploads the local files that match an expression to an FTP server.
 * Supports the following file matchers:
 * <ul>
 * <li>Java Regular Expression</li>
 * <li>Wildcard</li>
 * </ul>
 */
public class FtpRegexFileUploadAction extends AbstractFtpAction implements FileUploadListener {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * Between the shared FTP descriptors, the entries built here add a required string, a choice
     * between the Java regex and wildcard ExpressionType names, a required local directory, a
     * required string, and a boolean defaulting to false.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{

            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,

            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),

            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{
                            ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                            ExpressionType.WILDCARD.getName()
                    }, false), false, false),

            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),

            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),

            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            THREADS_DESCRIPTOR,

            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    protected String regularExpression;
    /**
     * Defaults to the Java regex type, so the matcher is regex-based unless setExpressionType is
     * called; that setter rejects null before storing.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;

    /**
     * Pending files, filled by initFileList and drained one by one by UploadOperation; it stays
     * null until init has run.
     */
    protected Queue<File> files;

    public FtpRegexFileUploadAction() {
        super(strings[1]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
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

    /**
     * Called by UploadOperation after a file has been uploaded, checked and removed from the
     * queue; it passes the file on through fireExternalFileUploaded.
     */
    public void onFileUploaded(File file) {
        fireExternalFileUploaded(file);
    }

    /**
     * The client and the file queue must exist before uploading starts; the result message is set
     * only if uploadFiles returns without throwing.
     */
    @Override
    protected void execute() throws Exception {
        init();
        uploadFiles();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
        initFileList();
    }

    /**
     * The attempt count passed is retryLimit + 1, so a retry limit of 2 is passed as 3. cleanup
     * sits in finally, so the action's own cleanup runs whether the attempts succeed or throw.
     */
    protected void uploadFiles() throws Exception {
        try {
            UploadOperation uploadOperation = new UploadOperation(client, postLoginCommand, remoteDirectory,
                    passive, transferMode, performChecksum, files, this);
            Attemptable<Void> attemptable = new Attemptable<Void>(uploadOperation, retryInterval, retryLimit + 1);
            attemptable.call();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], regularExpression);
    }

    /**
     * A missing local directory raises FileNotFoundException carrying the path. listFiles applies
     * the matcher through FileMatcherFilter, so only matching entries are queued.
     */
    protected void initFileList() throws Exception {
        File LocalDir = new File(localDirectory);

        if (!LocalDir.exists()) {
            throw new FileNotFoundException(localDirectory);
        }

        Matcher matcher = createMatcher(regularExpression, expressionType);
        File[] files = LocalDir.listFiles(new FileMatcherFilter(matcher));

        this.files = new LinkedList<File>(Arrays.asList(files));
    }

    /**
     * Builds a matcher from the chosen ExpressionType only when StringTools accepts the
     * expression; otherwise it returns a PositiveMatcher instead of compiling a blank pattern.
     */
    @Override
    protected Matcher createMatcher(String regularExpression,
                                    String expressionType) throws Exception {
        return (StringTools.isValidString(regularExpression)) ? ExpressionType.forName(expressionType).
                createMatcher(regularExpression) : new PositiveMatcher();
    }

    /**
     * For a one-character input, that character is XORed with a fixed value before decodeString
     * applies its table.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 118;

        return chars;
    }

    /**
     * XORs each character in place with an entry of a five-value table picked by index mod 5, then
     * returns the interned string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, div = chars.length; i < div; i++) {
            chars[i] ^= (new int[]{31, 55, 113, 87, 118}[(i % 5)]);
        }

        return new String(chars).intern();
    }

    /**
     * Callable passed to Attemptable. Each call connects, runs the optional post-login command,
     * sets the remote directory, passive flag and transfer mode, uploads the queued files, and
     * disconnects in finally, so each call opens its own connection.
     */
    public static class UploadOperation implements Callable<Void> {

        private final Ftp client;

        private final String postLoginCommand;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private final Queue<File> files;
        private final FileUploadListener listener;

        /**
         * The file being handled now; checkIntegrity reads it to checksum the file that was just
         * uploaded.
         */
        private File currentFile;

        private static final String[] modeNames = new String[]{
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };

        public UploadOperation(Ftp client, String postLoginCommand, String remoteDirectory, boolean passive,
                               String transferMode, boolean performChecksum, Queue<File> files,
                               FileUploadListener listener) {

            this.client = client;

            this.postLoginCommand = postLoginCommand;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;

            this.files = files;
            this.listener = listener;

        }

        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                uploadFiles();

                return null;
            } finally {
                cleanup();
            }
        }

        private void connect() throws Exception {
            client.connect();
            issuePostLoginCommand();
        }

        private void issuePostLoginCommand() throws Exception {
            if (StringTools.isValidString(postLoginCommand)) {
                client.issueCommand(postLoginCommand);
            }
        }

        private void prepareOperation() throws Exception {
            client.setDir(remoteDirectory);
            client.setPassive(passive);

            initTransferMode();
        }

        /**
         * Peeks rather than polls, so a file whose upload or checksum throws stays at the head of
         * the queue for the next call. The remove and the listener call happen only after both
         * steps succeed.
         */
        private void uploadFiles() throws Exception {

            while (!files.isEmpty()) {
                currentFile = files.peek();

                client.upload(currentFile);
                checkIntegrity();

                files.remove();
                listener.onFileUploaded(currentFile);
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        /**
         * Compares transferMode with two modeNames entries to pick binary or ASCII; any other
         * value, null included, turns on automatic mode.
         */
        private void initTransferMode() throws Exception {
            if (modeNames[1].equals(transferMode)) {
                client.setBinary();
            }

            else if (modeNames[2].equals(transferMode)) {
                client.setAscii();
            }

            else {
                client.setAuto(true);
            }
        }

        /**
         * Runs a checksum only when one was requested and the server reports the feature named by
         * modeNames[0]. If either condition fails, the upload counts as done without a check.
         */
        private void checkIntegrity() throws Exception {
            if (performChecksum && client.isFeatureSupported(modeNames[0])) {
                client.checksum(currentFile, currentFile.getName());
            }
        }

        private static char[] toChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2)
                chars[0] ^= 10;

            return chars;
        }

        /**
         * Same in-place XOR scheme as the outer class, with its own five-value table.
         */
        private static String decode(char[] chars) {
            for (int i = 0, div = chars.length; i < div; i++) {
                chars[i] ^= (new int[]{72, 69, 5, 124, 10}[(i % 5)]);
            }

            return new String(chars).intern();
        }
    }
}

/*
 * Uploads every local file whose name matches a configured Java regex or wildcard pattern to one
 * remote directory. execute first builds the client and lists matching local files without
 * connecting. It then runs an UploadOperation through a retry wrapper and finally sets the result
 * message. The UploadOperation drains a queue shared with the action, removing each file only
 * after a successful upload and optional checksum, so a repeated attempt resumes with the files
 * that remain.
 */
package com.elrorio.inet.mft.workflow.actions;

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
 * Uploads files to a remote folder using regular expressions.
 */
public class FtpsRegexFileUploadAction extends AbstractFtpsAction
        implements FileUploadListener {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    private static final String[] messages = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    /**
     * Shared connection, retry and logging descriptors from the base class are combined with five
     * declared here: two text fields, a choice between Java regex and wildcard syntax, a directory
     * field and a checksum boolean that defaults to false.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR,
            CERTIFICATE_FILE_DESCRIPTOR, CERTIFICATE_FILE_PASSWORD_DESCRIPTOR, HOST_CERTIFICATE_DESCRIPTOR,
            USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR, CONNECTION_TYPE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, THREADS_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String localDirectory;
    protected String regularExpression;
    /**
     * Defaults to Java regex syntax; setExpressionType refuses null because createMatcher looks
     * the type up by this name.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String remoteDirectory;
    protected boolean performChecksum;

    /**
     * Built by initFileList before any connection and shared by reference with UploadOperation,
     * which removes entries as they finish.
     */
    protected Queue<File> files;

    public FtpsRegexFileUploadAction() {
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
    public void onFileUploaded(File file) {
        // Called by UploadOperation after each file is uploaded and verified, and passed on to the
        // base class's external notification.
        fireExternalFileUploaded(file);
    }

    /**
     * The result message is set only when uploadFiles returns normally; an exception in either
     * earlier step propagates past it.
     */
    @Override
    protected void execute() throws Exception {
        init();
        uploadFiles();
        setResultMessage();
    }

    /**
     * Initializes the client and files to be uploaded.
     *
     * @throws Exception re-thrown exception
     */
    protected void init() throws Exception {
        initClient();
        // The file list comes from the local disk, so it is built before any network work; a
        // missing folder fails here without connecting.
        initFileList();
    }

    /**
     * Uploads files to the remote folder.
     *
     * @throws Exception re-thrown exception
     */
    protected void uploadFiles() throws Exception {
        try {
            UploadOperation operation =
                    new UploadOperation(client, postLoginCommand, remoteDirectory, passive,
                            transferMode, performChecksum, files, this);
            // The attempt count passed is retryLimit + 1, covering the first try plus each retry,
            // e.g. 3 calls for a limit of 2, spaced by retryInterval.
            Callable<Void> attemptable = new Attemptable<Void>(operation, retryInterval, retryLimit + 1);

            attemptable.call();
        } finally {
            // Base-class cleanup runs even when every attempt failed.
            cleanup();
        }
    }

    /**
     * Sets the result message.
     */
    protected void setResultMessage() {
        // Formats the configured pattern text into the first message string.
        resultMessage = String.format(messages[0], regularExpression);
    }

    /**
     * Gets a list of files to upload.
     *
     * @throws Exception re-thrown exception
     */
    protected void initFileList() throws Exception {
        File localDir = new File(localDirectory);

        // Checked explicitly so a missing folder reports the configured path in a
        // FileNotFoundException.
        if (!localDir.exists()) {
            throw new FileNotFoundException(localDirectory);
        }

        Matcher regularExpressionMatcher = createMatcher(regularExpression, expressionType);
        // Only entries accepted by the matcher-backed filter are kept, and the queue follows the
        // order listFiles returns them in.
        File[] deployables = localDir.listFiles(new FileMatcherFilter(regularExpressionMatcher));
        files = new LinkedList<File>(Arrays.asList(deployables));
    }

    @Override
    protected Matcher createMatcher(String regularExpression, String matcherType) throws Exception {
        // A null or otherwise invalid pattern gives a PositiveMatcher instead of a compiled
        // pattern. Otherwise the type is looked up by name, unlike the download action's two-way
        // fallback.
        return StringTools.isValidString(regularExpression) ?
                ExpressionType.forName(matcherType).createMatcher(regularExpression) : new PositiveMatcher();
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        // Inputs of fewer than two characters have their first character XORed with 0x13; longer
        // inputs are returned unchanged.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x13);
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with a key picked by index modulo 5; index 8 gives 8 %
        // 5 = 3 and uses 0x4e. The result is interned.
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            char curChar = chars[i];
            switch (i % 5) {
                case 0:
                    curChar ^= 0x70;
                    break;
                case 1:
                    curChar ^= 0x70;
                    break;
                case 2:
                    curChar ^= 0x38;
                    break;
                case 3:
                    curChar ^= 0x4e;
                    break;
                case 4:
                    curChar ^= 0x13;
            }
            chars[i] = curChar;
        }
        return new String(chars).intern();
    }

    /**
     * One upload attempt: connect, set remote directory, passive flag and transfer mode, drain the
     * shared queue, and always disconnect afterwards.
     */
    public static class UploadOperation implements Callable<Void> {

        private final Ftps client;
        private final String postLoginCommand;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        private final Queue<File> files;
        private final FileUploadListener listener;

        /**
         * The file being uploaded, kept so the checksum and notification steps act on the same
         * file.
         */
        private File currentFile;

        public UploadOperation(Ftps client, String postLoginCommand,
                               String remoteDirectory, boolean passive, String transferMode, boolean performChecksum,
                               Queue<File> files, FileUploadListener listener) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
            this.files = files;
            this.listener = listener;
        }

        /**
         * The finally disconnect leaves no open session behind, which is why connect below can
         * always open a fresh one.
         */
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
            // Unlike the download side, no connection exists before the first attempt, so every
            // call connects and then sends the post-login command.
            client.connect();
            issuePostLoginCommand();
        }

        private void prepareOperation() throws Exception {
            // Applied after each connect so every attempt uploads into the configured remote
            // folder with the configured settings.
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }

        private void uploadFiles() throws Exception {
            int controlFlag = 0;

            while (!files.isEmpty()) {
                // The head is only peeked; if the upload or checksum throws, the file stays first
                // in the queue and the next attempt sends it again.
                currentFile = files.peek();
                client.upload(currentFile);
                checkIntegrity();
                files.remove();
                // The listener hears about a file only after it has left the queue.
                listener.onFileUploaded(currentFile);
                if (controlFlag != 0) {
                    break;
                }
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
            int controlFlag = 0;
            // Constant-first comparison keeps a null transferMode from throwing; it matches
            // neither entry and falls through to automatic mode.
            if (messages[1].equals(transferMode)) {
                client.setBinary();
                if (controlFlag == 0) {
                    return;
                }
            }
            if (messages[0].equals(transferMode)) {
                client.setAscii();
                if (controlFlag == 0) {
                    return;
                }
            }
            // Any transferMode matching neither entry enables automatic mode.
            client.setAuto(true);
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                // The checksum runs only if it is enabled and the server reports the feature named
                // by messages[2]. The remote copy is identified by the local file's base name.
                if (client.isFeatureSupported(messages[2])) {
                    client.checksum(currentFile, currentFile.getName());
                }
            }
        }

        /**
         * This class's own decoded strings, separate from the outer class's table.
         */
        private final static String[] messages = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };

        private static char[] toXorChars(String input) {
            char[] chars = input.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 0xb);
            }
            return chars;
        }

        /**
         * Decodes an obfuscated string literal.
         */
        private static String xorToString(char[] chars) {
            // Same XOR scheme with different keys: index 2 gives 2 % 5 = 2 and uses 0x4a.
            final int len = chars.length;
            for (int i = 0; i < len; i++) {
                char curChar = chars[i];
                switch (i % 5) {
                    case 0:
                        curChar ^= 0xb;
                        break;
                    case 1:
                        curChar ^= 0x5e;
                        break;
                    case 2:
                        curChar ^= 0x4a;
                        break;
                    case 3:
                        curChar ^= 0x1f;
                        break;
                    case 4:
                        curChar ^= 0xb;
                }
                chars[i] = curChar;
            }
            return new String(chars).intern();
        }
    }
}

/*
 * Uploads the files in a local directory whose names match a pattern to a trading partner's remote
 * directory, and retries when an upload fails. execute calls init, then uploadFiles, then
 * setResultMessage. init sets up the client and builds a queue of the matching files. An
 * UploadOperation then drains that queue one file at a time. The action and the operation share
 * the queue, and a file leaves it only after it has been sent and, when enabled, checksummed. Each
 * removal is reported back through onFileUploaded.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartnerTransfer;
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

public class TradingPartnerRegexFileUploadAction extends AbstractTradingPartnerAction implements FileUploadListener {

    protected static final String DESCRIPTION = decode(prepare(""));
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};
    /**
     * The choice descriptor accepts only the two listed expression-type names, and these are the
     * names ExpressionType.forName later resolves in createMatcher.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            PARTNER_DESCRIPTOR,
            new PropertyDescriptor(decode(prepare("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decode(prepare("")), new StringField(), true, false),
            new PropertyDescriptor(
                    decode(prepare("")),
                    new ChoiceField(
                            new String[]{
                                    ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                                    ExpressionType.WILDCARD.getName()
                            },
                            false
                    ),
                    false,
                    false
            ),
            new PropertyDescriptor(decode(prepare("")), new StringField(), true, false),
            PASSIVE_MODE_DESCRIPTOR,
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decode(prepare("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            THREADS_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String regularExpression;
    /**
     * The default means an action whose type is never set still treats the pattern as a Java
     * regular expression. The setter rejects null, so the type can be replaced but not cleared.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String localDirectory;
    protected boolean performChecksum;
    /**
     * Filled by initFileList and consumed by UploadOperation, which removes each entry once that
     * file is done. After a fully successful run the queue is empty.
     */
    protected Queue<File> files;

    public TradingPartnerRegexFileUploadAction() {
        super(STRINGS[0]);
    }
    
    
    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    /**
     * Only null is rejected here. A pattern that StringTools.isValidString refuses is still
     * stored, and createMatcher later falls back to a PositiveMatcher for it.
     */
    public void setRegularExpression(String regularExpression) {
        Assert.notNull(regularExpression);
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    /**
     * UploadOperation calls this only after it has removed the file from the queue, so external
     * listeners hear of a file only once its upload and any checksum have succeeded.
     */
    public void onFileUploaded(File file) {
        fireExternalFileUploaded(file);
    }

    @Override
    protected void execute() throws Exception {
        // init must run first, because it creates the client and the file queue that uploadFiles
        // reads.
        init();
        uploadFiles();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
        initFileList();
    }

    protected void uploadFiles() throws Exception {
        try {

            // The operation gets the same files queue that this action holds, and this action as
            // its listener, so its progress is visible here as the queue shrinks.
            Callable<Void> uploadOp = new UploadOperation(
                    client,
                    remoteDirectory,
                    passive,
                    transferMode,
                    performChecksum,
                    files,
                    this
            );

            // The same operation object is reused on every call, and so is its partly drained
            // queue. If it is called again after a failure, it resumes with the file that failed
            // instead of resending finished ones. With retryLimit 2, for example, 3 is passed as
            // the third argument.
            new Attemptable<Void>(uploadOp, retryInterval, retryLimit + 1).call();

        } finally {
            // Runs whether the attempts succeed or end in an exception.
            cleanup();
        }
    }

    protected void setResultMessage() {
        // The message is built from the pattern only, not from the number of files sent.
        resultMessage = String.format(STRINGS[1], regularExpression);
    }

    protected void initFileList() throws Exception {
        File baseDir = new File(localDirectory);
        // The exception message is the configured path, so a wrong directory setting fails before
        // any connection is made.
        if (!baseDir.exists()) {
            throw new FileNotFoundException(localDirectory);
        }
        Matcher matcher = createMatcher(regularExpression, expressionType);
        // listFiles returns only the directory's direct entries, filtered through the matcher. It
        // does not guarantee any order, so the upload order can vary.
        File[] foundFiles = baseDir.listFiles(new FileMatcherFilter(matcher));

        // The array is copied into a LinkedList because the list from Arrays.asList has a fixed
        // size, and UploadOperation needs to remove entries.
        files = new LinkedList<File>(Arrays.asList(foundFiles));
    }

    protected Matcher createMatcher(String regularExpression, String expressionType) throws Exception {
        // With pattern "*.csv" and the wildcard type, forName picks that type and builds its
        // matcher. With a pattern that isValidString refuses, the type is ignored and a
        // PositiveMatcher is returned.
        return StringTools.isValidString(regularExpression)
                ? ExpressionType.forName(expressionType).createMatcher(regularExpression)
                : new PositiveMatcher();
    }

    // First step of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decode(char[] chars) {
        // Each char is XORed with a key chosen by its index modulo 5. Index 7, for example, gives
        // 7 % 5 = 2, which selects 86. Interning makes equal results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * One upload pass over a shared queue, run as a Callable so that it can be retried as a unit.
     * It keeps its own copy of the connection settings and mutates only the queue it was given and
     * currentFile.
     */
    public static class UploadOperation implements Callable<Void> {

        /**
         * initTransferMode compares the configured mode against these two names. Any other value
         * selects automatic mode.
         */
        private static final String[] TRANSFER_MODES = {
                decodeModeName(prepareModeName("")),
                decodeModeName(prepareModeName(""))
        };

        private final TradingPartnerTransfer client;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        private final Queue<File> files;
        private final FileUploadListener listener;
        /**
         * Holds the file now being sent, so checkIntegrity can reach it without a parameter. After
         * a failure it still points at the file that failed.
         */
        private File currentFile;

        public UploadOperation(TradingPartnerTransfer client, String remoteDirectory, boolean passive, String transferMode, boolean performChecksum, Queue<File> files, FileUploadListener listener) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
            this.files = files;
            this.listener = listener;
        }

        public Void call() throws Exception {
            try {
                // Every call connects anew and reapplies the directory, passive and transfer-mode
                // settings, so a retry never depends on the state of an earlier session. The
                // finally block disconnects even if connecting or uploading throws.
                client.connect();
                prepareOperation();
                uploadFiles();
                return null;
            } finally {
                cleanup();
            }
        }

        private void prepareOperation() throws Exception {
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }

        private void uploadFiles() throws Exception {
            while (!files.isEmpty()) {
                // peek leaves the file in the queue, so if the upload or checksum throws, the file
                // is still at the head for the next call.
                currentFile = files.peek();
                client.upload(currentFile);
                checkIntegrity();
                // Removal comes only after the integrity check, and the listener is told only
                // after removal. This order is what lets a retry skip files that are already
                // finished.
                files.remove();
                listener.onFileUploaded(currentFile);
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void initTransferMode() throws Exception {
            // The binary name is tested before the ASCII name. A null or unrecognised transferMode
            // matches neither equals call and falls through to setAuto(true).
            if (TRANSFER_MODES[1].equals(transferMode)) {
                client.setBinary();
            } else if (TRANSFER_MODES[0].equals(transferMode)) {
                client.setAscii();
            } else {
                client.setAuto(true);
            }
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                // The local file's own name is passed as the second argument, matching the name
                // upload was given.
                client.checksum(currentFile, currentFile.getName());
            }
        }

        // First step of decoding an obfuscated string literal
        private static char[] prepareModeName(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x70;
            }
            return chars;
        }

        // XOR-decodes an obfuscated string literal with a five-key cycle
        private static String decodeModeName(char[] chars) {
            // Same index-modulo-5 key selection as decode, but with its own five keys. Index 4,
            // for example, uses the default key 112.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}

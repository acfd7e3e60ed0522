package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.TradingPartnerTransfer;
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
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

/**
 * Downloads all files from the trading partner server remote directory whose names match the specified regular
 * expression or wildcard pattern. Failed downloads are retried.
 */
public class TradingPartnerRegexFileDownloadAction extends AbstractTradingPartnerAction implements FileDownloadListener {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            PARTNER_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                    ExpressionType.WILDCARD.getName()}, false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            PASSIVE_MODE_DESCRIPTOR,
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            THREADS_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String localDirectory;
    protected boolean performChecksum;
    protected Matcher matcher;
    protected Queue<FileTransferRemoteFile> files;

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Constructs trading partner regex file download action setting its default name.
     */
    public TradingPartnerRegexFileDownloadAction() {
        super(strings[1]);
    }

    /**
     * Gets the operation description of trading partner regex file download action.
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Gets action property descriptors of trading partner regex file download action.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Sets remote directory where files will be downloaded from. Cannot be null.
     *
     * @param remoteDirectory remote directory where files will be downloaded from
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Sets the regular expression that will be used for downloading files. Cannot be null.
     *
     * @param regex the regular expression that will be used for downloading files
     */
    public void setRegularExpression(String regex) {
        Assert.notNull(regex);
        this.regularExpression = regex;
    }

    /**
     * Sets the expression type for the regular expression. Cannot be null.
     *
     * @param type the expression type for the regular expression
     */
    public void setExpressionType(String type) {
        Assert.notNull(type);
        expressionType = type;
    }

    /**
     * Sets the local directory where files will be stored. Cannot be null.
     *
     * @param local the local directory where files will be stored
     */
    public void setLocalDirectory(String local) {
        Assert.notNull(local);
        localDirectory = local;
    }

    /**
     * Sets trading partner download action flag defining if to perform a checksum verification of each file after download is completed.
     *
     * @param performChecksum if to perform a checksum verification of each file after download is completed
     */
    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    /**
     * Fires the file downloaded event when a complete file is downloaded.
     */
    public void onFileDownloaded(File downloadedFile) {
        fireExternalFileDownloaded(downloadedFile);
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadFiles();
        setResultMessage();
    }

    /**
     * Initializes trading partner regex file download action client and regular expression matcher instance.
     */
    protected void init() throws Exception {
        initClient();
        initMatcher();
    }

    /**
     * Downloads trading partner directory files.
     */
    protected void downloadFiles() throws Exception {
        try {
            connect();
            initFileList();
            DownloadOperation operation = new DownloadOperation(client, remoteDirectory, new File(localDirectory),
                    passive, transferMode, performChecksum,
                    files, this);
            new Attemptable(operation, retryInterval, retryLimit + 1).call();
        } finally {
            cleanup();
        }
    }

    /**
     * Sets the trading partner regex file download action result message.
     */
    protected void setResultMessage() {
        resultMessage = String.format(strings[0], regularExpression);
    }

    /**
     * Initializes the regular expression matcher instance.
     *
     * @throws Exception if the matcher cannot be created
     */
    protected void initMatcher() throws Exception {
        matcher = ExpressionType.WILDCARD.getName().equals(expressionType) ?
                ExpressionType.WILDCARD.createMatcher(regularExpression) :
                ExpressionType.JAVA_REGULAR_EXPRESSION.createMatcher(regularExpression);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setLocalDir(new File(localDirectory));
        client.setDir(remoteDirectory);
    }

    /**
     * Initializes trading partner remote file queue that should be downloaded.
     */
    protected void initFileList() throws Exception {
        int transferFlag = AbstractRemoteAction.transferFlag;
        files = new LinkedList<FileTransferRemoteFile>();
        for (final Enumeration e = client.getDirListing(); e.hasMoreElements(); ) {
            FileTransferRemoteFile remFile = (FileTransferRemoteFile) e.nextElement();
            if (matcher.matches(remFile.getFilename()) && !remFile.isDirectory()) {
                files.offer(remFile);
            }
            if (transferFlag != 0) {
                return;
            }
        }
    }

    /**
     * Operation responsible to download queued remote files from trading partner remote directory.
     */
    public static class DownloadOperation implements Callable<Void> {

        private final TradingPartnerTransfer client;
        private final String remoteDirectory;
        private final File localDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        private final Queue<FileTransferRemoteFile> files;
        private final FileDownloadListener listener;

        private FileTransferRemoteFile currentFile;
        private File localFile;

        private static final String[] strings = {
                decode(toChars("")),
                decode(toChars("")),
        };

        /**
         * Constructs download operation which specifies the remote to local file transfer operation.
         *
         * @param passive       if to use passive transfer mode
         * @param performChecksum if to perform checksum file
         */
        public DownloadOperation(TradingPartnerTransfer client, String remoteDirectory, File localDirectory, boolean passive,
                                 String transferMode, boolean performChecksum, Queue<FileTransferRemoteFile> remoteFiles,
                                 FileDownloadListener listener) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.localDirectory = localDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
            this.files = remoteFiles;
            this.listener = listener;
        }

        /**
         * Performs remote files download operation. If failed, the operation may be retried by the {@link Attemptable};
         * files already downloaded are no longer in the queue.
         */
        @Override
        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                downloadFiles();
            } finally {
                cleanup();
            }
            return null;
        }

        private void connect() throws Exception {
            if (!client.isConnected()) {
                client.connect();
                client.setLocalDir(localDirectory);
                client.setDir(remoteDirectory);
                client.setPassive(passive);
            }
        }

        private void prepareOperation() throws Exception {
            initTransferMode();
        }

        private void initTransferMode() throws Exception {
            int transferFlag = AbstractRemoteAction.transferFlag;
            if (strings[1].equals(transferMode)) {
                client.setBinary();
                if (transferFlag == 0) {
                    return;
                }
            }
            if (strings[0].equals(transferMode)) {
                client.setAscii();
                if (transferFlag == 0) {
                    return;
                }
            }
            client.setAuto(true);
        }

        private void downloadFiles() throws Exception {
            int transferFlag = AbstractRemoteAction.transferFlag;
            for (; !files.isEmpty(); ) {
                currentFile = files.peek();
                downloadCurrentFile();
                checkIntegrity();
                files.remove();
                listener.onFileDownloaded(localFile);
                if (transferFlag != 0) {
                    return;
                }
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void downloadCurrentFile() throws Exception {
            String filename = currentFile.getFilename();
            localFile = client.download(filename, filename);
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                client.checksum(localFile, currentFile.getFilename());
            }
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 'c');
            }
            return chars;
        }

        private static String decode(char[] encStr) {
            for (int i = 0, len = encStr.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        encStr[i] = (char) (encStr[i] ^ 0x10);
                        break;
                    case 1:
                        encStr[i] = (char) (encStr[i] ^ 0x11);
                        break;
                    case 2:
                        encStr[i] = (char) (encStr[i] ^ 'G');
                        break;
                    case 3:
                        encStr[i] = (char) (encStr[i] ^ 0x05);
                        break;
                    default:
                        encStr[i] = (char) (encStr[i] ^ 'c');
                }
            }
            return new String(encStr).intern();
        }

    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x08);
        }
        return chars;
    }

    private static String decodeString(char[] encStr) {
        for (int i = 0, len = encStr.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    encStr[i] = (char) (encStr[i] ^ '}');
                    break;
                case 1:
                    encStr[i] = (char) (encStr[i] ^ 'i');
                    break;
                case 2:
                    encStr[i] = (char) (encStr[i] ^ 'M');
                    break;
                case 3:
                    encStr[i] = (char) (encStr[i] ^ 0x01);
                    break;
                default:
                    encStr[i] = (char) (encStr[i] ^ 0x08);
            }
        }
        return new String(encStr).intern();
    }
}

/*
 * Downloads, over SFTP, each file in one remote directory whose name matches a configured pattern,
 * which may be a Java regular expression or a wildcard converted to one. execute runs init to
 * build the client and the work expression, then downloadFiles, which connects, lists the matching
 * entries into a queue and hands that queue to a DownloadOperation run through Attemptable. The
 * operation drops a file from the shared queue only after it has been downloaded, so a repeated
 * call resumes at the first file not yet finished. Each downloaded file comes back through
 * onFileDownloaded and is passed on to fireExternalFileDownloaded.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class SftpRegexFileDownloadAction extends AbstractSftpAction implements FileDownloadListener {

    /**
     * Display text built by decodeString when the class loads.
     */
    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * Index 1 is passed to the superclass constructor; index 0 is the String.format pattern that
     * setResultMessage fills with regularExpression.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),

            decodeString(toXorChars(""))
    };

    /**
     * Shared connection and transfer descriptors from AbstractSftpAction, plus four for this
     * action; the ChoiceField offers exactly the two ExpressionType names that initWorkExpression
     * compares against.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, PRIVATE_KEY_FILE_DESCRIPTOR, PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR, HOST_KEY_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            TRANSFER_MODE_DESCRIPTOR, RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, THREADS_DESCRIPTOR, UPLOAD_BUFFER_SIZE_DESCRIPTOR, DOWNLOAD_BUFFER_SIZE_DESCRIPTOR, USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };
    protected String localDirectory;
    protected String regularExpression;
    /**
     * Only the WILDCARD name changes behaviour; this default and any other value leave the pattern
     * as it is.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String remoteDirectory;
    /**
     * The pattern actually passed to getDirListing, derived from regularExpression and
     * expressionType.
     */
    protected String workExpression; // Calculated in init()
    /**
     * Shared with DownloadOperation, which removes each entry only after that file has downloaded.
     */
    protected Queue<SftpFile> files;   // Initialized in initFileList()


    public SftpRegexFileDownloadAction() {
        super(strings[1]);
    }


    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }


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
        // Assert.notNull rejects null before it can replace the default.
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }


    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }


    /**
     * Called by DownloadOperation once per finished file.
     */
    public void onFileDownloaded(File file) {
        fireExternalFileDownloaded(file);
    }


    @Override
    protected void execute() throws Exception {
        // init must come first because downloadFiles needs the client and workExpression;
        // setResultMessage is reached only if downloadFiles does not throw.
        init();
        downloadFiles();
        setResultMessage();
    }


    protected void init() throws Exception {
        initClient();
        initWorkExpression();
    }


    protected void downloadFiles() throws Exception {
        try {
            // The listing needs a session, so the connection is opened here;
            // DownloadOperation.connect sees it is connected and reuses it on the first call.
            client.connect();
            initFileList();
            // new File throws NullPointerException if localDirectory was never set.
            DownloadOperation operation = new DownloadOperation(client, remoteDirectory, new File(localDirectory), transferMode, files, this);
            // The same operation, and so the same queue, is given to Attemptable with
            // retryInterval and a count of retryLimit + 1.
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
        } finally {
            // Runs even when connecting, listing or every attempt fails.
            cleanup();
        }
    }


    protected void setResultMessage() {
        resultMessage = String.format(strings[0], regularExpression);
    }


    protected void initWorkExpression() {
        // If expressionType equals the WILDCARD name, Wildcard.toRegularExpression converts the
        // pattern; otherwise regularExpression is used unchanged.
        workExpression = ExpressionType.WILDCARD.getName().equals(expressionType) ? Wildcard.toRegularExpression(regularExpression) : regularExpression;
    }


    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void initFileList() throws Exception {
        // The directory is set first so the listing is taken in remoteDirectory.
        client.setDir(remoteDirectory);
        Enumeration entries = client.getDirListing(workExpression);
        // Collections.list drains the enumeration, and the LinkedList gives FIFO order; an empty
        // listing gives an empty queue, and the download loop then never runs.
        files = new LinkedList<SftpFile>(Collections.list(entries));
    }


    /**
     * Arrays shorter than 2 get their first char XOR-ed with 0x37 before decodeString applies its
     * own key.
     */
    private static char[] toXorChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] = (char) (array[0] ^ 0x37);
        return array;
    }


    /**
     * XORs each char in place with a key picked by index modulo 5 (0x3a, 0x40, 0x3f, 0x2e, 0x37);
     * for example, index 7 gives 7 % 5 = 2 and so key 0x3f. The result is interned.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, j = array.length; i < j; ++i) {
            final char c;

            switch (i % 5) {
                case 0: {
                    c = 0x3a;
                    break;
                }
                case 1: {
                    c = 0x40;
                    break;
                }
                case 2: {
                    c = 0x3f;
                    break;
                }
                case 3: {
                    c = 0x2e;
                    break;
                }
                default: {
                    c = 0x37;
                    break;
                }
            }

            array[i] = (char) (array[i] ^ c);
        }
        return new String(array).intern();
    }

    /**
     * Callable that downloads the queued files; its only changing state is the queue and
     * currentFile, so calling it again continues where the last call stopped.
     */
    public static class DownloadOperation implements Callable<Void> {

        private final Sftp client;
        private final String remoteDirectory;
        private final File localDirectory;
        private final String transferMode;
        private final Queue<SftpFile> files;
        private final FileDownloadListener listener;

        private SftpFile currentFile;


        public DownloadOperation(Sftp client, String remoteDirectory, File localDirectory, String transferMode, Queue<SftpFile> files, FileDownloadListener listener) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.localDirectory = localDirectory;
            this.transferMode = transferMode;
            this.files = files;
            this.listener = listener;
        }


        /**
         * Connects if needed, sets directories and mode, drains the queue, and disconnects in
         * finally whether or not a download failed.
         */
        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                for (; !files.isEmpty(); ) {
                    // element reads the head without removing it; remove runs only after the
                    // download and the listener both succeed, so a failure leaves that file first
                    // for the next call.
                    currentFile = files.element();
                    downloadCurrentFile();
                    files.remove();
                }
            } finally {
                cleanup();
            }
            return null;
        }


        private void connect() throws Exception {
            // Avoids a second connect on the first call; after cleanup has disconnected, later
            // calls reconnect here.
            if (!client.isConnected())
                client.connect();
        }


        private void prepareOperation() throws Exception {
            // Set on every call after connecting, so each attempt works in the same local and
            // remote directories.
            client.setLocalDir(localDirectory);
            client.setDir(remoteDirectory);
            initTransferMode();
        }


        private void cleanup() {
            client.disconnect();
        }


        /**
         * Compares the setting with the nested strings: index 1 selects ASCII, index 2 binary,
         * index 0 automatic; no match leaves the client's mode untouched.
         */
        private void initTransferMode() {
            if (strings[1].equals(transferMode))
                client.setAscii();
            else if (strings[2].equals(transferMode))
                client.setBinary();
            else if (strings[0].equals(transferMode))
                client.setAuto(true);
        }


        private void downloadCurrentFile() throws Exception {
            String filename = currentFile.getFilename();
            // The remote name is also used as the local name, and the returned File is what the
            // listener receives.
            File localFile = client.download(filename, filename);
            listener.onFileDownloaded(localFile);
        }

        /**
         * Shadows the outer strings inside DownloadOperation and is built with this class's own
         * keys.
         */
        private static final String[] strings = {
                decodeString(toKeyedChars("")),

                decodeString(toKeyedChars("")),

                decodeString(toKeyedChars(""))
        };


        /**
         * Arrays shorter than 2 get their first char XOR-ed with 0x65.
         */
        private static char[] toKeyedChars(String string) {
            char[] array = string.toCharArray();
            if (array.length < 2)
                array[0] = (char) (array[0] ^ 0x65);
            return array;
        }


        /**
         * Same scheme as the outer decodeString but with keys 0x75, 0x57, 0x70, 0x45 and 0x65 for
         * index modulo 5.
         */
        private static String decodeString(char[] array) {
            for (int i = 0, j = array.length; i < j; ++i) {
                final char c;

                switch (i % 5) {
                    case 0: {
                        c = 0x75;
                        break;
                    }
                    case 1: {
                        c = 0x57;
                        break;
                    }
                    case 2: {
                        c = 0x70;
                        break;
                    }
                    case 3: {
                        c = 0x45;
                        break;
                    }
                    default: {
                        c = 0x65;
                        break;
                    }
                }

                array[i] = (char) (array[i] ^ c);
            }
            return new String(array).intern();
        }
    }
}

/*
 * Uploads, over SFTP, each file in a local directory whose name matches a Java regular expression
 * or a wildcard into one remote directory. init builds the client and then lists the local
 * directory through a FileMatcherFilter around the Matcher from createMatcher, so the file queue
 * is complete before any connection exists. uploadFiles gives the queue to an UploadOperation run
 * through Attemptable; the operation removes a file only after it has uploaded, so a repeated call
 * continues with the rest. Each uploaded file is passed on through onFileUploaded to
 * fireExternalFileUploaded.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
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
import java.util.concurrent.Callable;

public class SftpRegexFileUploadAction extends AbstractSftpAction implements FileUploadListener {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * Index 1 goes to the superclass constructor; index 0 is the String.format pattern filled with
     * regularExpression.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),

            decodeString(toXorChars(""))
    };

    /**
     * Connection and transfer descriptors from AbstractSftpAction plus four for this action; the
     * ChoiceField limits the expression type to the two ExpressionType names.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, PRIVATE_KEY_FILE_DESCRIPTOR, PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR, HOST_KEY_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            TRANSFER_MODE_DESCRIPTOR, RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, THREADS_DESCRIPTOR, UPLOAD_BUFFER_SIZE_DESCRIPTOR, DOWNLOAD_BUFFER_SIZE_DESCRIPTOR, USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String localDirectory;
    protected String regularExpression;
    /**
     * Passed with regularExpression to createMatcher when the local listing is built.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String remoteDirectory;

    /**
     * FIFO queue of matched local files, shared with UploadOperation and emptied as uploads
     * finish.
     */
    protected Queue<File> files;


    public SftpRegexFileUploadAction() {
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
     * Called by UploadOperation once per finished file.
     */
    public void onFileUploaded(File file) {
        fireExternalFileUploaded(file);
    }


    @Override
    protected void execute() throws Exception {
        // The file list from init must exist before uploadFiles; the result message is set only
        // after the uploads succeed.
        init();
        uploadFiles();
        setResultMessage();
    }


    protected void init() throws Exception {
        initClient();
        // The local directory is listed before any connection, so a missing directory fails
        // without network traffic.
        initFileList();
    }


    protected void uploadFiles() throws Exception {
        try {
            // No local directory is passed, because the queued File objects already carry their
            // paths.
            UploadOperation operation = new UploadOperation(client, remoteDirectory, transferMode, files, this);
            // The same operation and queue go to Attemptable with retryInterval and a count of
            // retryLimit + 1.
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
        } finally {
            // Runs even when every attempt fails.
            cleanup();
        }
    }


    protected void setResultMessage() {
        resultMessage = String.format(strings[0], regularExpression);
    }


    protected void initFileList() throws Exception {
        File dir = new File(localDirectory);
        // A missing path ends the action with FileNotFoundException carrying localDirectory as its
        // message.
        if (!dir.exists())
            throw new FileNotFoundException(localDirectory);

        Matcher matcher = createMatcher(regularExpression, expressionType);
        // listFiles keeps only the entries the FileMatcherFilter accepts; it does not descend into
        // subdirectories.
        File[] fs = dir.listFiles(new FileMatcherFilter(matcher));
        // Copied into a LinkedList so entries can be removed from the head one by one.
        files = new LinkedList<File>(Arrays.asList(fs));
    }


    /**
     * Arrays shorter than 2 get their first char XOR-ed with 0x15.
     */
    private static char[] toXorChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] = (char) (array[0] ^ 0x15);
        return array;
    }


    /**
     * XORs each char in place with a key chosen by index modulo 5 (0x22, 0x59, 0x7a, 0x01, 0x15);
     * for example, index 4 uses 0x15. The result is interned.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, j = array.length; i < j; ++i) {
            final char c;

            switch (i % 5) {
                case 0: {
                    c = 0x22;
                    break;
                }
                case 1: {
                    c = 0x59;
                    break;
                }
                case 2: {
                    c = 0x7a;
                    break;
                }
                case 3: {
                    c = 0x01;
                    break;
                }
                default: {
                    c = 0x15;
                    break;
                }
            }

            array[i] = (char) (array[i] ^ c);
        }
        return new String(array).intern();
    }

    /**
     * Callable that uploads the queued files; the queue carries progress between calls.
     */
    public static class UploadOperation implements Callable<Void> {

        private final Sftp client;
        private final String remoteDirectory;
        private final String transferMode;
        private final Queue<File> files;
        private final FileUploadListener listener;

        private File currentFile;


        public UploadOperation(Sftp client, String remoteDirectory, String transferMode, Queue<File> files, FileUploadListener listener) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.transferMode = transferMode;
            this.files = files;
            this.listener = listener;
        }


        public Void call() throws Exception {
            try {
                // Connects on every call without checking, because the finally block of each call
                // disconnects.
                client.connect();
                prepareOperation();
                for (; !files.isEmpty(); ) {
                    // The head is read, uploaded and reported before remove, so a failed file
                    // stays first for the next call.
                    currentFile = files.element();
                    uploadCurrentFile();
                    files.remove();
                }
            } finally {
                cleanup();
            }
            return null;
        }


        private void prepareOperation() throws Exception {
            // Uploads land in remoteDirectory, which is set again after each reconnect.
            client.setDir(remoteDirectory);
            initTransferMode();
        }


        private void cleanup() {
            client.disconnect();
        }


        /**
         * Order differs from the download side: nested index 2 selects ASCII, 1 binary, 0
         * automatic; no match changes nothing.
         */
        private void initTransferMode() {
            if (strings[2].equals(transferMode))
                client.setAscii();
            else if (strings[1].equals(transferMode))
                client.setBinary();
            else if (strings[0].equals(transferMode))
                client.setAuto(true);
        }


        private void uploadCurrentFile() throws Exception {
            // The listener runs only if upload returns without throwing.
            client.upload(currentFile);
            listener.onFileUploaded(currentFile);
        }

        /**
         * Shadows the outer strings inside UploadOperation and is built with its own keys.
         */
        private static final String[] strings = {
                decodeString(toKeyedChars("")),

                decodeString(toKeyedChars("")),

                decodeString(toKeyedChars(""))
        };


        /**
         * Arrays shorter than 2 get their first char XOR-ed with 0x39.
         */
        private static char[] toKeyedChars(String string) {
            char[] array = string.toCharArray();
            if (array.length < 2)
                array[0] = (char) (array[0] ^ 0x39);
            return array;
        }


        /**
         * Keys by index modulo 5 are 0x16, 0x3d, 0x27, 0x3d and 0x39; indices 1 and 3 share 0x3d.
         */
        private static String decodeString(char[] array) {
            for (int i = 0, j = array.length; i < j; ++i) {
                final char c;

                switch (i % 5) {
                    case 0: {
                        c = 0x16;
                        break;
                    }
                    case 1: {
                        c = 0x3d;
                        break;
                    }
                    case 2: {
                        c = 0x27;
                        break;
                    }
                    case 3: {
                        c = 0x3d;
                        break;
                    }
                    default: {
                        c = 0x39;
                        break;
                    }
                }

                array[i] = (char) (array[i] ^ c);
            }
            return new String(array).intern();
        }
    }
}

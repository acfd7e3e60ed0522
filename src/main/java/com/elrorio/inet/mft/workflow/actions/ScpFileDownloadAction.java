/*
 * Downloads one remote file over SCP into a local directory and reports where it was saved.
 * execute runs init, which prepares the inherited client, then downloadFile, then
 * setResultMessage; the message must come last because it formats the file that downloadFile
 * stores. downloadFile splits remoteFile into directory and name and wraps them in a
 * DownloadOperation. It hands that operation to Attemptable with the retry settings and announces
 * the downloaded file. The inherited cleanup runs afterwards whether or not the transfer
 * succeeded.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.util.concurrent.Callable;

public class ScpFileDownloadAction extends AbstractScpAction {

    /**
     * Text returned by getDescription, built once at class load by passing the masked literal
     * through unmask and then decode.
     */
    protected static final String DESCRIPTION =
        decode(
            unmask(""));

    /**
     * Properties shown for this action, in display order: the inherited connection and
     * authentication descriptors, then a directory-typed property and a string property, then the
     * inherited retry, debug and logging descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        HOSTNAME_DESCRIPTOR,
        PORT_DESCRIPTOR,
        TIMEOUT_DESCRIPTOR,
        USERNAME_DESCRIPTOR,
        PASSWORD_DESCRIPTOR,
        PRIVATE_KEY_FILE_DESCRIPTOR,
        PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR,
        HOST_KEY_DESCRIPTOR,
        new PropertyDescriptor(
            decode(unmask("")),
            new DirectoryField(),
            true,
            false
        ),
        new PropertyDescriptor(
            decode(unmask("")),
            new StringField(),
            true,
            false
        ),
        RETRY_LIMIT_DESCRIPTOR,
        RETRY_INTERVAL_DESCRIPTOR,
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };
    protected String remoteFile;
    protected String localDirectory;
    /**
     * Result of the last successful download; it stays unset until downloadFile completes.
     */
    protected File file;

    /**
     * Index 0 is a format template that receives the downloaded file's absolute path; index 1 is
     * passed to the superclass constructor.
     */
    private static final String[] messages = new String[]{
        decode(
            unmask("")),
        decode(
            unmask(""))
    };


    public ScpFileDownloadAction() {
        super(messages[1]);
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

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadFile() throws Exception {
        try {
            String remoteDirectory = getRemoteDirectory();
            String remoteFileName = getRemoteFileName();

            DownloadOperation operation = new DownloadOperation(client, remoteDirectory, remoteFileName, new File(localDirectory));
            // The count passed is retryLimit + 1, one first try plus the configured retries, so a
            // limit of 2 gives 3.
            file = new Attemptable<File>(operation, retryInterval, retryLimit+1).call();
            // Reached only when the call returns normally; an exception from any step above skips
            // the event and goes straight to cleanup.
            fireExternalFileDownloaded(file);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Relies on file being set, which execute guarantees by calling this only after
        // downloadFile returns without throwing.
        resultMessage = String.format(messages[0], file.getAbsolutePath());
    }

    protected String getRemoteDirectory() {
        // When the separator string occurs, everything before its last occurrence becomes the
        // directory; otherwise the directory is empty.
        return remoteFile.indexOf("") != -1 ? remoteFile.substring(0, remoteFile.lastIndexOf("")) : "";
    }

    protected String getRemoteFileName() {
        return remoteFile.indexOf("") != -1 ? remoteFile.substring(remoteFile.lastIndexOf("")) : remoteFile;
    }

    /**
     * Arrays shorter than two characters have their first character XORed with 3; longer arrays
     * are returned unchanged.
     */
    private static char[] unmask(String obf) {
        char[] chars = obf.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 3;
        }
        return chars;
    }


    /**
     * Each character is XORed in place with one of five keys chosen by its index modulo 5, so
     * index 7 uses key 0x2c; the result is interned.
     */
    private static String decode(char[] obf) {
        int length = obf.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    obf[i] ^= 0x35;
                    break;
                case 1:
                    obf[i] ^= 0x6c;
                    break;
                case 2:
                    obf[i] ^= 0x2c;
                    break;
                case 3:
                    obf[i] ^= 0x76;
                    break;
                default:
                    obf[i] ^= 0x3;
            }
        }
        String deobf = new String(obf);
        return deobf.intern();
    }

    /**
     * Shares the action's client, so each attempt reuses the same connection object rather than a
     * fresh one.
     */
    public static class DownloadOperation implements Callable<File> {

        private final Scp client;
        private final String remoteDirectory;
        private final String remoteFilename;

        private final File localDirectory;


        public DownloadOperation(Scp client, String remoteDirectory, String remoteFilename, File localDirectory) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.remoteFilename = remoteFilename;

            this.localDirectory = localDirectory;
        }

        /**
         * Every attempt connects, points the client at the local directory, downloads, and
         * disconnects in finally, so a failed attempt leaves no connection open for the next.
         */
        public File call() throws Exception {
            try {
                client.connect();

                prepareOperation();
                return client.download(remoteDirectory, remoteFilename);

            } finally {
                cleanup();
            }
        }

        private void prepareOperation() {
            client.setLocalDir(localDirectory);
        }

        private void cleanup() {
            client.disconnect();
        }
    }

}

/*
 * Uploads one local file to a remote directory over SCP. execute runs init, then uploadFile, then
 * setResultMessage. uploadFile splits localFile into its parent directory and bare name. It gives
 * both to an UploadOperation run through Attemptable with the retry settings, announces the
 * uploaded file, and always calls the inherited cleanup. Each attempt connects, sets the client's
 * local directory, uploads the name, and disconnects.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

public class ScpFileUploadAction extends AbstractScpAction {

    /**
     * Text returned by getDescription, decoded once at class load.
     */
    protected static final String DESCRIPTION =
        decode(
            unmask(""));

    /**
     * Same layout as the download action, except the local property uses a file field rather than
     * a directory field.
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
            new FileField(),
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


    protected String localFile;
    protected String remoteDirectory;


    /**
     * Index 0 is a format template that receives localFile exactly as configured; index 1 goes to
     * the superclass constructor.
     */
    private static final String[] messages = new String[]{
        decode(
            unmask("")),
        decode(
            unmask(""))
    };

    public ScpFileUploadAction() {
        super(messages[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }


    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        init();
        uploadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void uploadFile() throws Exception {
        try {
            File file = new File(localFile);
            // For a bare file name with no path component, getParentFile returns null, and that
            // null is what the client is later given as its local directory.
            File parentFile = file.getParentFile();

            UploadOperation operation = new UploadOperation(client, remoteDirectory, parentFile, file.getName());

            // Attemptable is typed Void because an upload yields no result; the count passed is
            // retryLimit + 1, so a limit of 0 gives 1.
            new Attemptable<Void>(operation, retryInterval, retryLimit+1).call();
            // Skipped if every attempt fails, since the exception propagates past it to the
            // finally block.
            fireExternalFileUploaded(file);
        } finally {
            cleanup();
        }
    }


    protected void setResultMessage() {
        // Reports the path as configured, not resolved to an absolute path as the download action
        // does.
        resultMessage = String.format(messages[0], localFile);
    }

    /**
     * Arrays shorter than two characters get their first character XORed with 0x60; others pass
     * through untouched.
     */
    private static char[] unmask(String obf) {
        char[] chars = obf.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x60;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key cycling every five positions, so index 5 uses 0x8
     * again; the result is interned.
     */
    private static String decode(char[] obf) {
        int length = obf.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    obf[i] ^= 0x8;
                    break;
                case 1:
                    obf[i] ^= 0x79;
                    break;
                case 2:
                    obf[i] ^= 0x77;
                    break;
                case 3:
                    obf[i] ^= 0x18;
                    break;
                default:
                    obf[i] ^= 0x60;
            }
        }
        String deobf = new String(obf);
        return deobf.intern();
    }


    /**
     * Holds the shared client plus the split local path; call may run several times under
     * Attemptable, and each run is self-contained.
     */
    public static class UploadOperation implements Callable<Void> {

        private final Scp client;
        private final String remoteDirectory;

        private final File localDirectory;
        private final String filename;


        public UploadOperation(Scp client, String remoteDirectory, File localDirectory, String filename) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;

            this.localDirectory = localDirectory;
            this.filename = filename;
        }

        /**
         * Disconnect sits in finally so a failed upload attempt still closes its connection before
         * Attemptable tries again.
         */
        public Void call() throws Exception {
            try {
                client.connect();

                prepareOperation();
                client.upload(remoteDirectory, filename);
                return null;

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

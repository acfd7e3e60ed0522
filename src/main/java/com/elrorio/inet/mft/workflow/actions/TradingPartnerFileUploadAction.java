package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.TradingPartnerTransfer;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;

/**
 * Trading Partner File Upload
 * <p/>
 * Uploads a local file to a remote directory on the trading partner server, optionally refusing to overwrite an
 * existing remote file and optionally verifying the checksum of the uploaded file. Failed uploads are retried.
 */
public class TradingPartnerFileUploadAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            PARTNER_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(true), false,
                    false),
            PASSIVE_MODE_DESCRIPTOR,
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false,
                    false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String localFile;
    protected String remoteDirectory;
    protected boolean overwriteIfFileExists = true;
    protected boolean performChecksum;

    protected File target; // the localFile in File form
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Constructs trading partner file upload action setting its default name.
     */
    public TradingPartnerFileUploadAction() {
        super(strings[2]);
    }

    /**
     * Gets the operation description of trading partner file upload action.
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Gets action property descriptors of trading partner file upload action.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Sets local file that will be uploaded to trading partner remote directory.
     *
     * @param localFile local file that will be uploaded to trading partner remote directory
     */
    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    /**
     * Sets remote directory where file will be uploaded on trading partner side.
     *
     * @param remoteDirectory remote directory where file will be uploaded on trading partner side
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Sets trading partner file upload action property defining if to overwrite the same file that already exists on trading partner remote directory.
     *
     * @param overwrite if to overwrite the same file that already exists on trading partner remote directory
     */
    public void setOverwriteIfFileExists(boolean overwrite) {
        overwriteIfFileExists = overwrite;
    }

    /**
     * Sets trading partner upload action flag defining if to perform a checksum verification of the file after upload is completed.
     *
     * @param performChecksum if to perform a checksum verification of the file after upload is completed
     */
    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    /**
     * Performs the trading partner file upload operation.
     */
    @Override
    protected void execute() throws Exception {
        init();
        uploadFile();
    }

    /**
     * Initializes trading partner file upload action client and file properties.
     */
    protected void init() throws Exception {
        initClient();
        target = new File(localFile);
    }

    /**
     * Uploads the file to trading partner remote directory.
     */
    protected void uploadFile() throws Exception {
        try {
            client.connect();
            assertFileUploadAllowed();
            UploadOperation operation = new UploadOperation(client, target, remoteDirectory, passive, transferMode, performChecksum);
            new Attemptable(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileUploaded(target);
            resultMessage = String.format(strings[1], localFile);
        } catch (FileExistsException e) {
            resultMessage = String.format(strings[0], localFile);
        } finally {
            cleanup();
        }
    }

    /**
     * Asserts that the file may be uploaded: when overwriting is disabled, the file must not already exist in the
     * remote directory.
     *
     * @throws TradingPartnerFileUploadAction.FileExistsException if the same file exists on trading partner server
     * @throws Exception                                          when an error condition occurs on checking remote files
     */
    protected void assertFileUploadAllowed() throws Exception {
        if (!overwriteIfFileExists && fileExists()) {
            throw new FileExistsException();
        }
    }

    /**
     * Checks if the same file exists on server.
     *
     * @return <code>true</code> if the file exists in the same remote directory
     * @throws Exception when an error condition occurs on checking remote files
     */
    protected boolean fileExists() throws Exception {
        int transferFlag = AbstractRemoteAction.transferFlag;
        String filename = target.getName();
        client.setDir(remoteDirectory);
        for (final Enumeration e = client.getDirListing(); e.hasMoreElements(); ) {
            FileTransferRemoteFile remFile = (FileTransferRemoteFile) e.nextElement();
            if (filename.equals(remFile.getFilename())) {
                return true;
            }
            if (transferFlag != 0) {
                break;
            }
        }
        return false;
    }

    protected static class FileExistsException extends Exception {
    }

    /**
     * Operation responsible to perform file upload to trading partner server. It is run by an {@link Attemptable} in order to retry to
     * upload file if any problem occurs such as temporary connection problem or at least reconnect client after server restart.
     */
    public static class UploadOperation implements Callable<Void> {

        private final TradingPartnerTransfer client;
        private final File localFile;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        private int attempt;
        private static final String[] strings = {
                decode(toChars("")),
                decode(toChars("")),
        };

        private UploadOperation(TradingPartnerTransfer client, File localFile, String remoteDirectory, boolean passive,
                                String transferMode, boolean performChecksum) {
            this.client = client;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        /**
         * Uploads file to trading partner server, releasing resources when process is complete.
         * <p/>
         * Attempts after the first one try to resume the upload from the size of the remote file.
         */
        @Override
        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                uploadFile();
                checkIntegrity();
            } finally {
                cleanup();
            }
            return null;
        }

        private void connect() throws Exception {
            if (!client.isConnected()) {
                client.connect();
            }
        }

        private void prepareOperation() throws Exception {
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }

        private void uploadFile() throws Exception {
            if (shouldResume()) {
                tryResume();
                if (AbstractRemoteAction.transferFlag == 0) {
                    return;
                }
            }
            client.upload(localFile);
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                client.checksum(localFile, localFile.getName());
            }
        }

        private void cleanup() {
            client.disconnect();
            attempt++;
        }

        private void initTransferMode() throws Exception {
            int transferFlag = AbstractRemoteAction.transferFlag;
            if (strings[0].equals(transferMode)) {
                client.setBinary();
                if (transferFlag == 0) {
                    return;
                }
            }
            if (strings[1].equals(transferMode)) {
                client.setAscii();
                if (transferFlag == 0) {
                    return;
                }
            }
            client.setAuto(true);
        }

        private boolean shouldResume() {
            return attempt > 0;
        }

        private void tryResume() throws Exception {
            try {
                long filesize = client.getFilesize(localFile.getName());
                client.resumeUpload(localFile, filesize);
            } catch (Exception e) {
                client.upload(localFile);
            }
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 'A');
            }
            return chars;
        }

        private static String decode(char[] encStr) {
            for (int i = 0, len = encStr.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        encStr[i] = (char) (encStr[i] ^ 'D');
                        break;
                    case 1:
                        encStr[i] = (char) (encStr[i] ^ '=');
                        break;
                    case 2:
                        encStr[i] = (char) (encStr[i] ^ 0x18);
                        break;
                    case 3:
                        encStr[i] = (char) (encStr[i] ^ 'v');
                        break;
                    default:
                        encStr[i] = (char) (encStr[i] ^ 'A');
                }
            }
            return new String(encStr).intern();
        }

    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7A);
        }
        return chars;
    }

    private static String decodeString(char[] encStr) {
        for (int i = 0, len = encStr.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    encStr[i] = (char) (encStr[i] ^ 'G');
                    break;
                case 1:
                    encStr[i] = (char) (encStr[i] ^ 'd');
                    break;
                case 2:
                    encStr[i] = (char) (encStr[i] ^ '^');
                    break;
                case 3:
                    encStr[i] = (char) (encStr[i] ^ '\n');
                    break;
                default:
                    encStr[i] = (char) (encStr[i] ^ 0x7A);
            }
        }
        return new String(encStr).intern();
    }
}

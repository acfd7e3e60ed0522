/*
 * Uploads one local file into a remote FTPS directory and can refuse when a file of the same name
 * already exists there. The action initialises the client, builds the target File and connects.
 * When overwriting is off it scans the remote listing, and a match throws FileExistsException,
 * which is caught and becomes a result message instead of an error. Otherwise an UploadOperation
 * runs through Attemptable. Each call connects if needed, sets directory, passive and transfer
 * mode, uploads or resumes, can check a checksum, and disconnects. Its attempt counter makes every
 * call after the first a resume.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;

/**
 * Action that uploads a single file to an FTPS server.
 *
 * @see AbstractFtpsAction
 */
public class FtpsFileUploadAction extends AbstractFtpsAction {

    /**
     * Shared base descriptors plus four action-specific entries after the connection type: a file
     * field, a string field, and two boolean fields built with true and with false.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS;

    static {
        // Runs once at class load. strings[2] feeds the constructor, strings[1] the success
        // message, and strings[0] the message used when the upload is skipped.
        String[] decoded;
        decoded = new String[3];

        DESCRIPTION = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        decoded[2] = decodeString(toXorChars(""));
        strings = decoded;

        DESCRIPTORS = new PropertyDescriptor[]{
                HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                TIMEOUT_DESCRIPTOR,
                CERTIFICATE_FILE_DESCRIPTOR,
                CERTIFICATE_FILE_PASSWORD_DESCRIPTOR,
                HOST_CERTIFICATE_DESCRIPTOR,
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                POSTLOGIN_COMMAND_DESCRIPTOR,
                PASSIVE_MODE_DESCRIPTOR,
                CONNECTION_TYPE_DESCRIPTOR,
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new FileField(),
                        true,
                        false
                ),
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new StringField(),
                        true,
                        false
                ),
                TRANSFER_MODE_DESCRIPTOR,
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new BooleanField(true),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new BooleanField(false),
                        false,
                        false
                ),
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    protected static final String DESCRIPTION;
    protected String localFile;
    protected String remoteDirectory;
    protected boolean performChecksum;
    /**
     * Defaults to true, so the remote listing is checked only after a setter turns it off.
     */
    protected boolean overwriteIfFileExists = true;
    /**
     * Built from localFile in init and used by fileExists, the operation and the upload event, so
     * init must run before uploadFile.
     */
    protected File target;
    private static final String[] strings;

    /**
     * Thrown only by assertFileUploadAllowed and caught in uploadFile, where it ends the action
     * normally with the skip message.
     */
    protected static class FileExistsException extends Exception {
    }

    /**
     * Attemptable reuses this instance, so attempt counts calls across retries, while every other
     * field is fixed at construction.
     */
    public static class UploadOperation implements Callable<Void> {

        private static final String[] strings;

        static {
            String[] decoded;
            decoded = new String[]{
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
            };

            strings = decoded;
        }

        private final Ftps client;
        private final String postLoginCommand;
        private final File localFile;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        /**
         * Incremented in cleanup after each call, whether it succeeded or failed; zero means the
         * first call.
         */
        private int attempt;

        private UploadOperation(Ftps client, String postLoginCommand, File localFile,
                                String remoteDirectory, boolean passive, String transferMode,
                                boolean performChecksum) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        /**
         * The finally block disconnects and advances attempt even when a step throws, so the next
         * call reconnects and resumes.
         */
        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                uploadFile();

                checkIntegrity();

                return null;
            } finally {
                cleanup();
            }
        }

        private void connect() throws Exception {
            // If the client is already connected, neither connect nor the post-login command runs
            // in this call; after cleanup disconnects, later calls do both.
            if (!client.isConnected()) {
                client.connect();
                issuePostLoginCommand();
            }
        }

        private void issuePostLoginCommand() throws Exception {
            if (StringTools.isValidString(postLoginCommand)) {
                client.issueCommand(postLoginCommand);
            }
        }

        private void prepareOperation() throws Exception {
            // The remote directory is set first, so upload and checksum can name the remote file
            // by the local file's name alone.
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }

        private void uploadFile() throws Exception {
            // A resume is tried only from the second call on. When transferFlag is 0 a resume ends
            // the method; otherwise the whole file is uploaded again.
            if (shouldResume()) {
                tryResume();
                if (AbstractRemoteAction.transferFlag == 0) {
                    return;
                }
            }
            client.upload(localFile);
        }

        private void checkIntegrity() throws Exception {
            // The remote side is named by localFile.getName() because the file was uploaded into
            // the directory set in prepareOperation.
            if (performChecksum && client.isFeatureSupported(strings[0])) {
                client.checksum(localFile, localFile.getName());
            }
        }

        private void cleanup() {
            client.disconnect();
            attempt++;
        }

        private void initTransferMode() throws Exception {
            // Same flag rule as the download: with transferFlag 0 the first match returns. A
            // transferMode that matches neither strings[1] nor strings[2] falls through to auto
            // mode, so auto is the default here.
            int i = AbstractRemoteAction.transferFlag;
            if (strings[1].equals(transferMode)) {
                client.setBinary();
                if (i == 0) {
                    return;
                }
            }
            if (strings[2].equals(transferMode)) {
                client.setAscii();
                if (i == 0) {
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
                // The remote size becomes the resume offset; for example, a 1000-byte partial
                // upload resumes at byte 1000. If reading the size or resuming throws, the full
                // file is uploaded again.
                long filesize = client.getFilesize(localFile.getName());
                client.resumeUpload(localFile, filesize);
            } catch (Exception e) {
                client.upload(localFile);
            }
        }

        // First step of string decoding: a single character gets an extra XOR
        private static char[] toXorChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                // Arrays of two or more characters pass through unchanged; a shorter one has its
                // first character XORed with 0x58.
                chars[0] ^= 0x58;
            }
            return chars;
        }

        // XORs each character with a repeating five-value key
        private static String decodeString(char[] chars) {
            // Index mod 5 picks one of five fixed XOR values, and the result is interned.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

    public FtpsFileUploadAction() {
        super(strings[2]);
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

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    @Override
    protected void execute() throws Exception {
        // No message is set here; uploadFile sets resultMessage on both the success and the skip
        // path.
        init();
        uploadFile();
    }

    protected void init() throws Exception {
        initClient();
        target = new File(localFile);
    }

    protected void uploadFile() throws Exception {
        try {
            connect();
            // Runs before any UploadOperation exists, so a refused upload transfers nothing.
            assertFileUploadAllowed();

            UploadOperation operation = new UploadOperation(
                    client, postLoginCommand, target, remoteDirectory,
                    passive, transferMode, performChecksum
            );
            // The upload event and the success message are reached only if Attemptable's call
            // returns normally.
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();

            fireExternalFileUploaded(target);
            resultMessage = String.format(strings[1], localFile);
        } catch (FileExistsException e) {
            // The skip path ends the action normally, with strings[0] formatted with the local
            // path.
            resultMessage = String.format(strings[0], localFile);
        } finally {
            // Runs after success, skip and failure alike.
            cleanup();
        }
    }

    protected void assertFileUploadAllowed() throws Exception {
        // With overwriting allowed, no listing is fetched and nothing is thrown.
        if (!overwriteIfFileExists && fileExists()) {
            throw new FileExistsException();
        }
    }

    protected boolean fileExists() throws Exception {
        // Changes the client's remote directory as a side effect. When transferFlag is nonzero the
        // loop stops after the first entry, so only that entry is compared; with 0, entries are
        // compared until a name matches. Example: for target report.csv and listing a.txt,
        // report.csv, the result is true only when the flag is 0.
        int i = AbstractRemoteAction.transferFlag;
        String name = target.getName();
        client.setDir(remoteDirectory);
        for (Enumeration f = client.getDirListing(); f.hasMoreElements(); ) {
            if (name.equals(((FtpFile) f.nextElement()).getFilename())) {
                return true;
            }

            if (i != 0) {
                break;
            }
        }
        return false;
    }

    // First step of string decoding: a single character gets an extra XOR
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // Arrays of two or more characters pass through unchanged; a shorter one has its first
            // character XORed with 0x5d.
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        // Index mod 5 picks one of this class's five XOR values, and the decoded result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

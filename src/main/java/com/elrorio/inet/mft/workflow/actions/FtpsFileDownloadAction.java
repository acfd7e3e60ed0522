/*
 * Downloads one remote file over FTPS to a local path, with retries through Attemptable. The outer
 * action holds the configured settings, initialises the shared client, deletes any existing local
 * file and hands a DownloadOperation to Attemptable. Each call of that operation connects, issues
 * the optional post-login command, sets the local directory, passive mode and transfer mode,
 * downloads or resumes, can verify a checksum, and always disconnects at the end. A partial local
 * file left by a failed attempt makes the next attempt resume from its length. After success the
 * download event is fired and a result message is formatted with the remote path.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Action that downloads a single file from an FTPS server.
 *
 * @see AbstractFtpsAction
 */
public class FtpsFileDownloadAction extends AbstractFtpsAction {

    /**
     * Property list for this action: the base class's shared connection, transfer, retry and
     * logging descriptors, with three action-specific entries inserted after the connection type
     * (a string field, a file field, and a boolean field built with false).
     */
    protected static final PropertyDescriptor[] DESCRIPTORS;

    static {
        // Runs once at class load; DESCRIPTION and strings are static finals, so they must be
        // assigned here. The constructor reads strings[0] and setResultMessage reads strings[1].
        String[] decoded;
        decoded = new String[2];

        DESCRIPTION = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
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
                        new StringField(),
                        true,
                        false
                ),
                new PropertyDescriptor(
                        decodeString(toXorChars("")),
                        new FileField(),
                        true,
                        false
                ),
                TRANSFER_MODE_DESCRIPTOR,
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
    /**
     * Remote path, local path and checksum flag are filled by the setters below and read once per
     * execute, when the DownloadOperation is built.
     */
    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;
    private static final String[] strings;

    /**
     * One transfer attempt. Attemptable may call the same instance several times, and every call
     * reconnects and disconnects, so attempts share no connection, only the local file left on
     * disk.
     */
    public static class DownloadOperation implements Callable<Void> {

        private static final String[] strings;

        static {
            // Index 0 is the feature name checked before a checksum; indices 1 to 3 are compared
            // against transferMode in initTransferMode.
            String[] decoded;
            decoded = new String[]{
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
            };

            strings = decoded;
        }

        private final Ftps client;
        private final String postLoginCommand;
        private final String remoteFile;
        private final File localFile;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private DownloadOperation(Ftps client, String postLoginCommand, String remoteFile, File localFile,
                                  boolean passive, String transferMode, boolean performChecksum) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        /**
         * The client must be connected before the directory and modes are set. The finally block
         * disconnects even when a step throws, so a retry starts on a fresh connection.
         */
        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();

                downloadFile();

                checkIntegrity();

                return null;
            } finally {
                cleanup();
            }
        }

        private void connect() throws Exception {
            client.connect();
            issuePostLoginCommand();
        }

        private void prepareOperation() throws Exception {
            // download receives only localFile.getName(), so the parent directory of the target is
            // given to the client here.
            client.setLocalDir(localFile.getParentFile());
            client.setPassive(passive);
            initTransferMode();
        }

        private void downloadFile() throws Exception {
            // A non-empty local file can come only from an earlier failed attempt, because the
            // outer downloadFile deletes the file first. After a resume the method returns when
            // transferFlag is 0; otherwise it goes on to download the whole file.
            if (shouldResume()) {
                tryResume();
                if (AbstractRemoteAction.transferFlag == 0) {
                    return;
                }
            }
            client.download(
                    localFile.getName(),
                    remoteFile
            );
        }

        private void checkIntegrity() throws Exception {
            // Skipped unless the option is on and the server reports the feature named by
            // strings[0]; any exception from checksum leaves call through its finally block.
            if (performChecksum && client.isFeatureSupported(strings[0])) {
                client.checksum(localFile, remoteFile);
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
            // transferFlag is read once. When it is 0 the first matching mode returns; otherwise
            // the later comparisons still run. Auto mode is set only when transferMode equals
            // strings[3], and a value matching none leaves the client's mode as it was.
            int i = AbstractRemoteAction.transferFlag;
            if (strings[2].equals(transferMode)) {
                client.setAscii();
                if (i == 0) {
                    return;
                }
            }

            if (strings[1].equals(transferMode)) {
                client.setBinary();
                if (i == 0) {
                    return;
                }
            }

            if (strings[3].equals(transferMode)) {
                client.setAuto(true);
            }
        }

        private boolean shouldResume() {
            // Example: a 4096-byte partial file gives true and a resume from offset 4096; a
            // missing file has length 0 and gives false.
            return localFile.length() > 0;
        }

        private void tryResume() throws Exception {
            try {
                // The current local length is the resume offset; if resuming throws, a full
                // download of the same remote file runs in its place.
                client.resumeDownload(remoteFile, localFile.length());
            } catch (Exception e) {
                client.download(
                        localFile.getName(),
                        remoteFile
                );
            }
        }

        // First step of string decoding: a single character gets an extra XOR
        private static char[] toXorChars(String value) {
            // Arrays of two or more characters pass through unchanged; a shorter one has its first
            // character XORed with 0x3e before decodeString.
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x3e;
            }
            return chars;
        }

        // XORs each character with a repeating five-value key
        private static String decodeString(char[] chars) {
            // Each character is XORed with one of five fixed values chosen by index mod 5, so
            // index 5 reuses the value for index 0. The result is interned, so equal constants
            // share one instance.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 62;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

    public FtpsFileDownloadAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    protected void execute() throws Exception {
        // The result message is set only when no exception escapes the download.
        init();
        downloadFile();

        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadFile() throws Exception {
        try {
            // The existing local file is deleted before the first attempt, so that attempt never
            // resumes from a stale copy; later attempts see only what a failed attempt wrote.
            File file = new File(localFile);
            file.delete();

            DownloadOperation operation = new DownloadOperation(
                    client, postLoginCommand, remoteFile, file, passive,
                    transferMode, performChecksum
            );
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();

            // Reached only if Attemptable's call returns normally.
            fireExternalFileDownloaded(file);
        } finally {
            // Runs on success and on failure alike.
            cleanup();
        }
    }

    protected void setResultMessage() {
        // strings[1] is a format pattern that takes the remote path as its single argument.
        resultMessage = String.format
            (strings[1],
             remoteFile
            );
    }

    // First step of string decoding: a single character gets an extra XOR
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // Same scheme as the nested class, with 0x3f for short arrays.
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        // Same index-mod-5 XOR as the nested class, with its own five values.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

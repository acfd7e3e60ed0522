package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class SftpDirUploadAction extends AbstractSftpAction {
    protected static final String DESCRIPTION =
            decodeString(toXorChars(""));
    private static final String RESULT_MESSAGE_FORMAT =
            decodeString(toXorChars(""));
    private static final String ACTION_NAME =
            decodeString(toXorChars(""));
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
                    decodeString(toXorChars("")),
                    new DirectoryField(),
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
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            THREADS_DESCRIPTOR,
            UPLOAD_BUFFER_SIZE_DESCRIPTOR,
            DOWNLOAD_BUFFER_SIZE_DESCRIPTOR,
            USE_ADAPTIVE_CONNECTION_DESCRIPTOR,
            START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected String localDirectory;
    protected String remoteDirectory;

    public SftpDirUploadAction() {
        super(ACTION_NAME);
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

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        init();
        uploadDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void uploadDirectory() throws Exception {
        try {
            client.connect();
            prepareOperation();
            client.uploadDir(new File(localDirectory), retryLimit, (int) (retryInterval / 1000L), null, threads);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(RESULT_MESSAGE_FORMAT, localDirectory);
    }

    protected void prepareOperation() throws Exception {
        client.setDir(remoteDirectory);
        initTransferMode();
    }

    // Applies the single-character key before decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ '?');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decodeString(char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    s[i] = (char) ((int) s[i] ^ '%' /*'\u0025'*/);
                    break;
                case 1:
                    s[i] = (char) ((int) s[i] ^ 'D' /*'\u0044'*/);
                    break;
                case 2:
                    s[i] = (char) ((int) s[i] ^ '\u000b');
                    break;
                case 3:
                    s[i] = (char) ((int) s[i] ^ '\n');
                    break;
                default:
                    s[i] = (char) ((int) s[i] ^ '?');
            }
        }
        return new String(s).intern();
    }
}

package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class SftpDeleteFileAction extends AbstractSftpAction {
    protected static final String DESCRIPTION =
            decodeString(toXorChars(""));
    private static final String FILE_RESULT_FORMAT =
            decodeString(toXorChars(""));
    private static final String MATCHED_FILES_RESULT_FORMAT =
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
                    new StringField(),
                    true,
                    false
            ),
            new PropertyDescriptor(
                    decodeString(toXorChars("")),
                    new StringField(),
                    false,
                    false
            ),
            new PropertyDescriptor(
                    decodeString(toXorChars("")),
                    new BooleanField(false),
                    false,
                    false
            ),
            new PropertyDescriptor(
                    decodeString(toXorChars("")),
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
            USE_ADAPTIVE_CONNECTION_DESCRIPTOR,
            START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected String fileName;
    protected String remoteDirectory;
    protected boolean regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();

    public SftpDeleteFileAction() {
        super(ACTION_NAME);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    @Override
    protected void execute() throws Exception {
        init();
        deleteRemoteFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void deleteRemoteFile() throws Exception {
        try {
            client.connect();
            prepareOperation();
            if (regularExpression) {
                deleteMatchedFiles();
                if (transferFlag == 0)
                    return;

            }
            client.deleteFile(fileName);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = regularExpression
                ? String.format(MATCHED_FILES_RESULT_FORMAT, fileName)
                : String.format(FILE_RESULT_FORMAT, fileName);
    }

    protected void prepareOperation() throws Exception {
        setRemoteDirectory();
    }

    protected void setRemoteDirectory() throws Exception {
        if (StringTools.isValidString(remoteDirectory))
            client.setDir(remoteDirectory);

    }

    protected void deleteMatchedFiles() throws Exception {
        String expression = ExpressionType.WILDCARD.getName().equals(expressionType)
                ? Wildcard.toRegularExpression(fileName)
                : fileName;
        client.mdelete(expression);
    }

    // Applies the single-character key before decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 'k');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decodeString(char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    s[i] = (char) ((int) s[i] ^ '}' /*'\u007d'*/);
                    break;
                case 1:
                    s[i] = (char) ((int) s[i] ^ '\u001f');
                    break;
                case 2:
                    s[i] = (char) ((int) s[i] ^ 'O' /*'\u004f'*/);
                    break;
                case 3:
                    s[i] = (char) ((int) s[i] ^ '\u0003');
                    break;
                default:
                    s[i] = (char) ((int) s[i] ^ 'k');
            }
        }
        return new String(s).intern();
    }
}

/*
 * Deletes one remote file or a set of files matched by a pattern, using the client the base class
 * prepares. When regularExpression is set, fileName is first turned into a Java regular expression
 * (converted from wildcard syntax if that type is chosen). Both the pattern and the mode flag are
 * then handed to the nested DeleteOperation, which picks between the client's multi-delete and
 * single-delete calls. The run order is init, deleteRemoteFile with cleanup in finally, then
 * setResultMessage. The result message depends on the mode and always reports the user's original
 * fileName.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class AftpDeleteFileAction extends AbstractAftpAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;
    protected String fileName;
    protected boolean regularExpression;
    protected String expressionType;

    private static final String[] STRINGS;

    static {
        // Three texts: index 0 is the base constructor name, index 1 is the message format for
        // pattern mode, and index 2 is the format for a single file.
        String[] strings = new String[3];

        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        STRINGS = strings;

        // The last own entry is a choice between the names of the two expression types;
        // createExpression later compares expressionType against one of these names.
        DESCRIPTORS = new PropertyDescriptor[]{
                HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
                new PropertyDescriptor(decode(toChars("")),
                        new ChoiceField(new String[]{
                                ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                                ExpressionType.WILDCARD.getName()
                        }, false),
                        false,
                        false
                ),
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public AftpDeleteFileAction() {
        // Unlike the other actions, the constructor name here is at index 0.
        super(STRINGS[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        // There is no null check, unlike fileName; whatever is set goes unchanged into
        // DeleteOperation.
        this.remoteDirectory = remoteDirectory;
    }

    public void setFileName(String fileName) {
        Assert.notNull(fileName);

        // The field is set only after the check returns.
        this.fileName = fileName;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        // Any string is accepted; only an exact match with the wildcard type's name changes
        // behaviour in createExpression.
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
            // This local shadows the field, so the field keeps the text the user entered, and
            // setResultMessage reports that text.
            String fileName = regularExpression
                    ? createExpression()
                    : this.fileName;

            // regularExpression also serves as the multiple flag, so pattern mode and multi-delete
            // are always chosen together.
            new DeleteOperation(client, remoteDirectory, fileName, regularExpression).call();
        } finally {
            // Runs even when building the expression or the deletion throws.
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Both branches pass the original fileName, not the converted pattern.
        resultMessage = regularExpression
                ? String.format(STRINGS[1], fileName)
                : String.format(STRINGS[2], fileName);
    }

    protected String createExpression() {
        // If expressionType equals the wildcard name, fileName is converted; any other value,
        // including null or the Java regex name, returns fileName as a Java regex. A null type
        // simply compares unequal because equals is called on the non-null name.
        return ExpressionType.WILDCARD.getName().equals(expressionType)
                ? Wildcard.toRegularExpression(fileName)
                : fileName;
    }

    private static char[] toChars(String s) {
        // Copies the text into a new array; a one-character input has its first char XORed once
        // more.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        // Each char's key depends on i % 5, so the keys repeat every five positions.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        // The array is rewritten in place and then interned.
        return new String(chars).intern();
    }

    /**
     * Carries the client, directory, pattern and mode into TransferOperation. The deletion logic
     * lives in performOperation, and deleteRemoteFile starts it through call().
     */
    protected static class DeleteOperation extends TransferOperation {

        private String pattern;
        private boolean multiple;

        private DeleteOperation(AftpFileTransfer client,
                                String remoteDirectory,
                                String pattern,
                                boolean multiple) {
            super(client, remoteDirectory);

            this.pattern = pattern;
            this.multiple = multiple;
        }

        @Override
        protected void performOperation() throws Exception {
            // In multiple mode the pattern goes to mdelete. The method returns there only when
            // AbstractRemoteAction.transferFlag is 0; otherwise it goes on and also passes the
            // same pattern to deleteFile.
            if (multiple) {
                client.mdelete(pattern);

                if (AbstractRemoteAction.transferFlag == 0) {
                    return;
                }
            }

            // In single mode the pattern is the literal fileName, unchanged.
            client.deleteFile(pattern);
        }
    }
}

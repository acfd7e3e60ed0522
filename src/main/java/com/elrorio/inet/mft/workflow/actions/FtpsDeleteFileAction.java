/*
 * Deletes one file, or the files matched by a pattern, on an FTPS server as a workflow action.
 * execute calls initClient, then connects, changes to remoteDirectory when one is given and
 * deletes, with cleanup in a finally block; only then does it build the result message. When
 * regularExpression is set, fileName is treated as a pattern, optionally converted from wildcard
 * syntax, and passed to client.mdelete. Otherwise fileName names a single file for
 * client.deleteFile. The static AbstractRemoteAction.transferFlag decides whether pattern mode
 * also issues a single-file delete afterwards.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class FtpsDeleteFileAction extends AbstractFtpsAction {

    // Static Constants

    protected static final String DESCRIPTION =
            decode(toChars(""));
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    /**
     * This action's descriptors sit between the shared connection ones and the debug, error and
     * logging ones: two string fields, a boolean field built with false, and a choice between the
     * Java regular expression and wildcard type names.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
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
            new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
            new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
            new PropertyDescriptor(decode(toChars("")), new BooleanField(false), true, false),
            new PropertyDescriptor(decode(toChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false), false, false),
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };


    // Instance Members

    protected String fileName;
    protected String remoteDirectory;
    protected boolean regularExpression;
    /**
     * Defaults to the Java regular expression type name, so fileName is used as a raw regex unless
     * the wildcard name is set.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();

    public FtpsDeleteFileAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    // Bean Methods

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
        // Rejects null. Any non-null value other than the wildcard type name is treated like a
        // Java regular expression in deleteMatchedFiles.
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    @Override
    protected void execute() throws Exception {

        init();

        deleteRemoteFile();

        setResultMessage();
    }

    // Methods

    protected void init() throws Exception {
        initClient();
    }

    protected void deleteRemoteFile() throws Exception {

        try {
            connect();

            // The directory change goes through the client session, so it must follow connect.
            prepareOperation();

            if (regularExpression) {
                deleteMatchedFiles();

                // With a zero flag, pattern mode ends here; any other value makes it also call
                // deleteFile with the pattern text as a plain name.
                if (AbstractRemoteAction.transferFlag == 0) {
                    return;
                }
            }

            client.deleteFile(fileName);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {

        // The template is chosen by the same regularExpression flag that chose the delete path,
        // and both templates receive fileName.
        resultMessage = regularExpression ?
                String.format(strings[1], fileName) :
                String.format(strings[2], fileName);
    }


    protected void deleteMatchedFiles() throws Exception {

        // Only an exact match of the wildcard type name triggers conversion. For example, "*.log"
        // with the wildcard type goes through Wildcard.toRegularExpression, while with the default
        // type the same text reaches mdelete unchanged.
        String expression = ExpressionType.WILDCARD.getName().equals(expressionType) ?
                Wildcard.toRegularExpression(fileName) : fileName;

        client.mdelete(expression);
    }

    protected void prepareOperation() throws Exception {
        setRemoteDirectory();
    }


    protected void setRemoteDirectory() throws Exception {
        // When StringTools.isValidString rejects remoteDirectory, no directory change is sent, and
        // names resolve against the directory the session is in after connect.
        if (StringTools.isValidString(remoteDirectory)) {
            client.setDir(this.remoteDirectory);
        }
    }


    // Private Methods

    // string constants are stored xor-encoded and decoded on class load
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input also has its only char XORed with an extra value before decode
        // runs.
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with one of five keys chosen by its index modulo 5, and the resulting
        // text is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

/*
 * Workflow action that deletes files on an FTP server, either one file by name or every file
 * matching a pattern. After initClient and connect, it changes into remoteDirectory when one is
 * set. It then either calls deleteFile with fileName or, when regularExpression is true, passes a
 * regular expression to the client's mdelete. A wildcard pattern is first converted with
 * Wildcard.toRegularExpression. cleanup runs in a finally block, and the result message, whose
 * wording depends on the mode, is set only after deletion returns normally.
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

public class FtpDeleteFileAction extends AbstractFtpAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * After the shared connection descriptors come the file name, the remote directory, the
     * pattern flag and a choice between a Java regular expression and a wildcard; the two choice
     * values are the names the code compares against in deleteMatchedFiles.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[] {
                    ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                    ExpressionType.WILDCARD.getName()
            }, false), false, false),
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String fileName;
    protected String remoteDirectory;
    /**
     * False by default, so fileName is treated as a literal name unless setRegularExpression(true)
     * is called; the expression type is ignored in that case.
     */
    protected boolean regularExpression;
    /**
     * Defaults to Java regular expressions; only a value equal to the wildcard name triggers
     * conversion, and any other value is passed to mdelete as a raw regex.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();


    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public FtpDeleteFileAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * @param fileMask Remote file name or file mask.
     */
    public void setFileName(String fileMask) {
        this.fileName = fileMask;
    }

    /**
     * @param remoteDirectory Remote directory which contains the file.
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * @param regularExpression True if the file name is a pattern of the set expression type
     */
    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    /**
     * @param expressionType Wildcard or regular expression
     */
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
            connect();

            // The directory change happens after connect and before any deletion, so a plain name
            // or a pattern is resolved inside remoteDirectory.
            prepareOperation();

            // The return inside try still runs finally, so cleanup happens in both modes.
            if (regularExpression) {
                deleteMatchedFiles();
                return;
            }

            client.deleteFile(fileName);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Pattern mode uses the format in strings[2] and literal mode the one in strings[1]; both
        // receive fileName as given, so the message shows the user's pattern, not the converted
        // regex.
        resultMessage = regularExpression ? String.format(strings[2], fileName) : String.format(strings[1], fileName);
    }

    protected void deleteMatchedFiles() throws Exception {
        // Example: with the wildcard type and fileName *.txt, the converted pattern from
        // Wildcard.toRegularExpression goes to mdelete; with the regex type, report_\d+\.csv is
        // passed unchanged.
        String match = ExpressionType.WILDCARD.getName().equals(expressionType) ? Wildcard.toRegularExpression(fileName) : fileName;
        client.mdelete(match);
    }

    protected void prepareOperation() throws Exception {
        setRemoteDirectory();
    }

    protected void setRemoteDirectory() throws Exception {
        // When StringTools.isValidString rejects remoteDirectory, for example when it was never
        // set, no setDir call is made and the client stays in its current directory.
        if (StringTools.isValidString(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }

    /**
     * Turns an encoded constant into its characters.
     */
    private static char[] toXorChars(String s) {
        // Returns the characters of s; only a one-character input is XORed with 0x19 here, before
        // decodeString's positional key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    /**
     * XOR-decodes an encoded constant with a rotating five-value key.
     */
    private static String decodeString(char[] chars) {
        // XORs each character with 61, 25, 81, 108 or 25 according to its position modulo 5, so
        // positions 1 and 4 share a key; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

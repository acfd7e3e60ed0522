/*
 * Creates a configured directory as a workflow action after checking that the path is not an
 * existing regular file. setDirectory stores the path. execute runs init, which builds target and
 * checks it, then createDirectory and setResultMessage, both of which read target.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CreateDirectoryAction extends AbstractAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * A single directory field, matching setDirectory, followed by the two inherited descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    /**
     * directory is checked with Assert.isValidString when set, and init converts it into target.
     */
    protected String directory;
    protected File target;

    public CreateDirectoryAction() {
        super(messages[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    @Override
    protected void execute() throws Exception {
        // init must run first because it assigns target and rejects a path that names a file
        // before any creation is attempted.
        init();
        createDirectory();
        setResultMessage();
    }

    /**
     * Initializes the action execution.
     *
     * @throws Exception
     */
    protected void init() throws Exception {
        target = new File(directory);
        // Because the check runs before creation, a path naming an existing file throws with
        // messages[0] and FileTools is never called.
        assertNotFile();
    }

    /**
     * Creates the directory.
     *
     * @throws Exception
     */
    protected void createDirectory() throws Exception {
        // How the directory is made, including any missing parents, is left entirely to
        // FileTools.createDirectory.
        FileTools.createDirectory(target);
    }

    /**
     * Asserts target is not a file.
     *
     * @throws Exception
     */
    protected void assertNotFile() throws Exception {
        // File.isFile is false both for a path that does not exist and for an existing directory,
        // so both pass; only an existing regular file throws.
        if (target.isFile()) {
            throw new Exception(String.format(messages[0], target.getAbsolutePath()));
        }
    }

    /**
     * Sets result message.
     */
    protected void setResultMessage() {
        // The message carries target's absolute path, the same form used in the failure message
        // above.
        resultMessage = String.format(messages[2], target.getAbsolutePath());
    }

    /**
     * Applies the single-character key to very short encoded strings.
     */
    private static char[] toXorChars(String s) {
        // Strings of two or more characters are returned unchanged; only a shorter array has its
        // first character XORed with the single key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    /**
     * Decodes an encoded string with a repeating five-value XOR key.
     */
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with the key at position index modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

/*
 * Copies one configured file into a destination directory as a workflow action. The setters store
 * both paths. execute then runs init, copyFile and setResultMessage in order, with init building
 * the source and destination File fields that the other two steps read. Descriptors and messages
 * are decoded once, when the class loads.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.PermissionInfoEditor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class CopyFileAction extends AbstractAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * All instances share this array through getPropertyDescriptors: a file field and a directory
     * field, matching setFile and setDestinationDirectory, then the two inherited descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    /**
     * Both are checked with Assert.isValidString when set, and init turns them into the File
     * fields below.
     */
    protected String file;
    protected String destinationDirectory;
    protected File source;
    protected File destination;

    public CopyFileAction() {
        super(messages[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    @Override
    protected void execute() throws Exception {
        // init must come first because copyFile and setResultMessage dereference the File fields
        // it assigns.
        init();
        copyFile();
        setResultMessage();
    }

    /**
     * Initializes the action execution.
     */
    protected void init() {
        source = new File(file);
        destination = new File(destinationDirectory);
    }

    /**
     * Copies the file.
     *
     * @throws Exception
     */
    protected void copyFile() throws Exception {
        // The copy itself is delegated entirely to PermissionInfoEditor; if it throws, execute
        // exits before the result message is set.
        PermissionInfoEditor permissionInfoEditor = new PermissionInfoEditor();
        permissionInfoEditor.copyFile(source, destination);
    }

    /**
     * Sets result message.
     */
    protected void setResultMessage() {
        // The result names only the source's absolute path, not the destination.
        resultMessage = String.format(messages[0], source.getAbsolutePath());
    }

    /**
     * Applies the single-character key to very short encoded strings.
     */
    private static char[] toXorChars(String s) {
        // Strings of two or more characters pass through unchanged; only a shorter array gets its
        // first character XORed with the single key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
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
                    key = 122;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded texts share one String instance.
        return new String(chars).intern();
    }

}

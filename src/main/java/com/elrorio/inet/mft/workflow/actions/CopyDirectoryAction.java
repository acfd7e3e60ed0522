/*
 * Copies a configured source directory into a destination directory as a workflow action, with a
 * choice between two copy modes offered as a property. The setters store the path strings and the
 * mode. execute runs init, copyDirectory and setResultMessage in that order. The File fields that
 * init builds are shared state read by the two later steps. The descriptors and message texts are
 * built once, when the class loads, through decodeString.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.PermissionInfoEditor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CopyDirectoryAction extends AbstractAction {

    /**
     * These are the two values offered for the copy property; copyDirectory compares copy against
     * the first one only.
     */
    protected static final String DIRECTORY_AND_CONTENTS = decodeString(toXorChars(""));
    protected static final String CONTENTS = decodeString(toXorChars(""));
    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * getPropertyDescriptors returns this array as-is, so every instance shares it: two directory
     * fields, then the copy-mode choice, then the two inherited descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{DIRECTORY_AND_CONTENTS, CONTENTS}), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    /**
     * Setters fill these three; directory and destinationDirectory pass through
     * Assert.isValidString, while copy is stored without any check.
     */
    protected String directory;
    protected String destinationDirectory;
    protected String copy;
    /**
     * Built by init from the path strings and read by copyDirectory and setResultMessage, so they
     * keep the previous run's values until init assigns them again.
     */
    protected File source;
    protected File destination;

    public CopyDirectoryAction() {
        super(messages[0]);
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

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    @Override
    protected void execute() throws Exception {
        // The order matters because copyDirectory and setResultMessage dereference source and
        // destination, which only init assigns.
        init();
        copyDirectory();
        setResultMessage();
    }

    /**
     * Initializes the action execution.
     */
    protected void init() {
        // If a setter was never called the string is null, and the File constructor throws
        // NullPointerException before any copying starts.
        source = new File(directory);
        destination = new File(destinationDirectory);
    }

    /**
     * Copies the source directory.
     *
     * @throws Exception
     */
    protected void copyDirectory() throws Exception {
        // Only an exact match with DIRECTORY_AND_CONTENTS gives true; a null copy or the CONTENTS
        // value gives false, because equals is called on the constant.
        boolean copyContents = DIRECTORY_AND_CONTENTS.equals(copy);
        PermissionInfoEditor permissionInfoEditor = new PermissionInfoEditor();
        permissionInfoEditor.copyDirectory(source, destination, copyContents);
    }

    /**
     * Sets result message.
     */
    protected void setResultMessage() {
        // The message carries the source's absolute path, so a relative setting such as data/in is
        // reported resolved against the working directory.
        resultMessage = String.format(messages[1], source.getAbsolutePath());
    }

    /**
     * Applies the single-character key to very short encoded strings.
     */
    private static char[] toXorChars(String s) {
        // When s has two or more characters they come back unchanged; only a shorter array has its
        // first character XORed with the single key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    /**
     * Decodes an encoded string with a repeating five-value XOR key.
     */
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with one of five keys chosen by its index modulo 5, so
        // indices 0, 5 and 10 share a key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

}

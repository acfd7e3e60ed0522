/*
 * Moves one directory to a destination directory as a workflow action. The two setters store path
 * strings. execute then turns them into File objects in init, hands the move to a new
 * PermissionInfoEditor, and formats the result message from the source's absolute path. Both
 * setters must run before execute, because init passes the stored strings straight to the File
 * constructor. The message is set only if the move returns without throwing.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.PermissionInfoEditor;

import java.io.File;

public class MoveDirectoryAction extends AbstractAction {
    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * Two directory-field properties, followed by the shared error-message and logging
     * descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
                    new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
                    new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
                    TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String directory;
    protected String destinationDirectory;
    /**
     * Built from the path strings in init and kept as fields, so setResultMessage can read the
     * source after the move.
     */
    protected File source;
    protected File destination;

    private static final String[] strings = {
                    decodeString(toXorChars("")),
                    decodeString(toXorChars(""))
    };

    public MoveDirectoryAction() {
        super(strings[0]);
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

    @Override
    protected void execute() throws Exception {
        // The order matters: init must build source and destination before moveDirectory and
        // setResultMessage read them.
        init();
        moveDirectory();
        setResultMessage();
    }

    protected void init() {
        source = new File(directory);
        destination = new File(destinationDirectory);
    }

    protected void moveDirectory() throws Exception {
        // A new editor is created for each call. Any exception it throws leaves execute before the
        // result message is set.
        new PermissionInfoEditor().move(source, destination);
    }

    protected void setResultMessage() {
        // strings[1] is the format pattern and the source's absolute path is its only argument.
        // The path comes from the File built in init, not from the filesystem after the move.
        resultMessage = String.format(strings[1], source.getAbsolutePath());
    }

    // Helpers that decode the obfuscated string constants.

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            // The same five-key XOR by index modulo 5, with this class's own keys. For example,
            // index 6 gives 6 % 5 = 1 and is XORed with 126.
            switch (i % 5) {
                case 0:
                    chars[i] ^= 84;
                    break;
                case 1:
                    chars[i] ^= 126;
                    break;
                case 2:
                    chars[i] ^= 13;
                    break;
                case 3:
                    chars[i] ^= 56;
                    break;
                default:
                    chars[i] ^= 9;
            }
        }
        return new String(chars).intern();
    }
}

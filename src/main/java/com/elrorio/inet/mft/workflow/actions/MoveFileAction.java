/*
 * Moves a single file into a destination directory as a workflow action. setFile and
 * setDestinationDirectory store path strings, and init turns them into File objects. moveFile
 * hands the move to a new PermissionInfoEditor, and setResultMessage formats a message from the
 * source file's absolute path. execute runs these three steps in that order, so a failed move
 * never reaches the message step, and both setters must run first.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.PermissionInfoEditor;

import java.io.File;

public class MoveFileAction extends AbstractAction {
    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * A file-field property for the source and a directory-field property for the destination,
     * followed by the shared error-message and logging descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
                    new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
                    new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
                    TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String file;
    protected String destinationDirectory;

    /**
     * Set only in init; moveFile and setResultMessage both depend on init having run first.
     */
    protected File source;
    protected File destination;

    private static final String[] strings = {
                    decodeString(toXorChars("")),
                    decodeString(toXorChars(""))
    };

    public MoveFileAction() {
        super(strings[0]);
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
        init();
        // If the move throws, the exception propagates out of execute and resultMessage stays
        // unchanged.
        moveFile();
        setResultMessage();
    }

    protected void init() {
        source = new File(file);
        destination = new File(destinationDirectory);
    }

    protected void moveFile() throws Exception {
        // The source is passed as a File, so the editor receives the path exactly as given to
        // setFile, relative or absolute.
        new PermissionInfoEditor().move(source, destination);
    }

    protected void setResultMessage() {
        // The message uses the source's absolute path, which is resolved against the working
        // directory if the stored path was relative.
        resultMessage = String.format(strings[1], source.getAbsolutePath());
    }

    // Helpers that decode the obfuscated string constants.

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each char by index modulo 5 with keys 48, 91, 5, 59 and 15. For example, index 8
        // gives 8 % 5 = 3, so that char is XORed with 59.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 48;
                    break;
                case 1:
                    chars[i] ^= 91;
                    break;
                case 2:
                    chars[i] ^= 5;
                    break;
                case 3:
                    chars[i] ^= 59;
                    break;
                default:
                    chars[i] ^= 15;
            }
        }
        return new String(chars).intern();
    }
}

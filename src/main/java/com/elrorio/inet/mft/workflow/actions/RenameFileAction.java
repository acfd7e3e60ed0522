/*
 * Renames or moves a single file with File.renameTo as a workflow action. Both setters pass their
 * value through Assert.isValidString before storing it. execute turns the strings into File
 * objects in init, attempts the rename, and only then records the result message from both
 * absolute paths. A false return from renameTo becomes an exception formatted with messages[2].
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class RenameFileAction extends AbstractAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * The source and target file fields follow the two setters; both pass true as the third
     * argument, followed by the shared error-trigger and log descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String file;
    protected String destinationFile;
    protected File source;
    protected File destination;

    /**
     * messages[0] goes to the superclass constructor, messages[1] formats the result with both
     * paths, and messages[2] formats the failure with the source path.
     */
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public RenameFileAction() {
        super(messages[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFile(String file) {
        // The value is checked here at set time, so execute does not repeat the check.
        Assert.isValidString(file);

        this.file = file;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);

        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        // init must run before rename, which uses both File fields; setResultMessage is reached
        // only when rename did not throw.
        init();
        rename();
        setResultMessage();
    }

    protected void init() {
        source = new File(file);
        destination = new File(destinationFile);
    }

    protected void rename() throws Exception {
        // renameTo signals failure only through its return value; whether a move across file
        // systems or over an existing file works depends on the platform.
        if (!source.renameTo(destination)) {
            throw new Exception(String.format(messages[2], source.getAbsolutePath()));
        }
    }

    protected void setResultMessage() {
        // After a successful rename the source path is gone from disk, but getAbsolutePath only
        // formats the stored path.
        resultMessage = String.format(messages[1], source.getAbsolutePath(), destination.getAbsolutePath());
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A single-character value is XORed once more on its character before decodeString's
            // five-key cycle.
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Removes the XOR mask from an embedded string, cycling through five key values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key index is the character position modulo 5; position 5 wraps back to the first
            // key.
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

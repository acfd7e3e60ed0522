/*
 * Moves or renames a directory with File.renameTo as a workflow action. Both setters pass their
 * value through Assert.isValidString before storing it. execute builds the two File objects in
 * init, attempts the rename, then records a result message from both absolute paths. A failed
 * rename throws an exception built from messages[0], so the result message is set only on success.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class RenameDirectoryAction extends AbstractAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * The two directory fields follow the two setters, and both pass true as the third argument;
     * the shared error-trigger and log descriptors close the list.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String directory;
    protected String destination;
    protected File source;
    protected File destinationDirectory;

    /**
     * messages[2] goes to the superclass constructor, messages[0] formats the failure with the
     * source path, and messages[1] formats the result with both paths.
     */
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public RenameDirectoryAction() {
        super(messages[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setDirectory(String directory) {
        // The string is checked when it is set, before it is stored for init to turn into a File.
        Assert.isValidString(directory);

        this.directory = directory;
    }

    public void setDestination(String destination) {
        Assert.isValidString(destination);

        this.destination = destination;
    }

    @Override
    protected void execute() throws Exception {
        // init must run before rename so that source and destinationDirectory exist;
        // setResultMessage runs only if rename did not throw.
        init();
        rename();
        setResultMessage();
    }

    protected void init() {
        source = new File(directory);
        destinationDirectory = new File(destination);
    }

    protected void rename() throws Exception {
        // renameTo reports failure by returning false rather than by throwing, so that result is
        // turned into an exception here. Platform rules decide whether a move across file systems
        // or onto an existing target succeeds.
        if (!source.renameTo(destinationDirectory)) {
            throw new Exception(String.format(messages[0], source.getAbsolutePath()));
        }
    }

    protected void setResultMessage() {
        // These are the paths built in init; after a successful rename the source path no longer
        // exists on disk, but getAbsolutePath only formats the path.
        resultMessage = String.format(messages[1], source.getAbsolutePath(), destinationDirectory.getAbsolutePath());
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A single-character value gets one extra XOR before decodeString applies its five-key
            // cycle.
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Removes the XOR mask from an embedded string, cycling through five key values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The decoded value is interned, so equal values share one instance.
        return new String(chars).intern();
    }

}

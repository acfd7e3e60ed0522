/*
 * Creates a directory on a remote host through the client set up by the base class, calling the
 * client's recursive make-directory method. The static block builds the descriptor list and
 * message texts once per class, and each instance holds only the target path. A run goes through
 * execute, then init, then createRemoteDirectory, which connects, creates and always cleans up,
 * then setResultMessage. The result text is therefore written only when creation returns without
 * throwing.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class AftpCreateDirectoryAction extends AbstractAftpAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;

    private static final String[] STRINGS;

    static {
        // Two texts: index 1 is the name passed to the base constructor, and index 0 is the format
        // string for the result message.
        String[] strings = new String[2];

        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        STRINGS = strings;

        // The connection, debug, error and logging descriptors inherited from the superclass
        // surround the one string-typed property this action adds; callers see them in this order.
        DESCRIPTORS = new PropertyDescriptor[] {
                HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public AftpCreateDirectoryAction() {
        // STRINGS is already filled here because the static block finishes before any instance can
        // be built.
        super(STRINGS[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Returns the shared static array itself, so every instance hands out the same array
        // object.
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);

        // The field is assigned only after the check returns, so if the check throws, the earlier
        // path stays in place.
        this.remoteDirectory = remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        // The order matters: the operation step uses client, and resultMessage is written only if
        // both earlier steps return normally.
        init();

        createRemoteDirectory();

        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void createRemoteDirectory() throws Exception {
        try {
            client.connect();

            client.makeDirRecursive(remoteDirectory);
        } finally {
            // Runs whether connect or the directory call fails, so cleanup also happens after a
            // partial connection.
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Only the remote path is supplied as an argument to the format string.
        resultMessage =
                String.format(STRINGS[0], remoteDirectory);
    }

    private static char[] toChars(String s) {
        // Copies the text into a new char array that decode then overwrites in place; a
        // one-character input has its first char XORed once more before decode runs.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        // The key is picked by i % 5, so positions 0, 5 and 10 share one key, as do 1, 6 and 11.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        // Interning makes equal texts share one String instance across the class.
        return new String(chars).intern();
    }
}

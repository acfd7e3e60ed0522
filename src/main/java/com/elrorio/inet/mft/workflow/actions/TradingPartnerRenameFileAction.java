/*
 * Renames one file inside a trading partner's remote directory. execute calls init to build the
 * client and then renameRemoteFile. renameRemoteFile connects, changes to remoteDirectory, renames
 * sourceFile to destinationFile and disconnects even when a step fails. setResultMessage then
 * records a message naming both files, and it is reached only if the rename did not throw.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class TradingPartnerRenameFileAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION = decode(prepare(""));
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            PARTNER_DESCRIPTOR,
            new PropertyDescriptor(decode(prepare("")), new StringField(), true, false),
            new PropertyDescriptor(decode(prepare("")), new StringField(), true, false),
            new PropertyDescriptor(decode(prepare("")), new StringField(), true, false),
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String sourceFile;
    protected String destinationFile;

    public TradingPartnerRenameFileAction() {
        super(STRINGS[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        // These setters use Assert.isValidString, which goes further than the null check used by
        // the upload action. Values that it refuses cannot be stored in any of the three fields.
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setSourceFile(String sourceFile) {
        Assert.isValidString(sourceFile);
        this.sourceFile = sourceFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        init();
        renameRemoteFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    private void renameRemoteFile() throws Exception {
        try {
            // The connection must be open before setDir, and setDir must come before renameFile.
            // The rename names are therefore used from within remoteDirectory.
            client.connect();
            prepareOperation();
            client.renameFile(sourceFile, destinationFile);
        } finally {
            // Disconnects whether or not the rename succeeded, so a failed rename does not leave
            // the session open.
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Both names go into the format in the order source, then destination, so the format
        // string's placeholders must match that order.
        resultMessage = String.format(STRINGS[0], sourceFile, destinationFile);
    }

    private void prepareOperation() throws Exception {
        client.setDir(remoteDirectory);
    }

    // First step of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decode(char[] chars) {
        // Each char is XORed with one of five keys selected by its index modulo 5. Index 6, for
        // example, gives 6 % 5 = 1, which selects 77. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Renames one file on an FTPS server as a workflow action. The setters store a remote directory,
 * the current file name and the new name. execute then builds the inherited client, connects,
 * changes into the directory and issues the rename, and a finally block runs cleanup whether or
 * not those steps fail. Only after a successful rename is the result message formatted from both
 * names. Connection, certificate and login settings come from descriptors shared with the parent
 * class, followed by three required string descriptors of this action, and all text constants are
 * unmasked during class initialisation.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class FtpsRenameFileAction
        extends AbstractFtpsAction {
    //~ Static Fields ==========================================================

    protected static final String DESCRIPTION = decode(toChars(""));

	/**
	 * Index 0 is handed to the parent constructor; index 1 is the two-argument format used by
	 * setResultMessage.
	 */
	private static final String[] STRINGS = new String[2];
	
	
    static {
        STRINGS[0] = decode(toChars(""));
        STRINGS[1] = decode(toChars(""));
    }

    /**
     * getPropertyDescriptors returns this array itself rather than a copy, so every instance and
     * caller shares the same array and the same order.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS =
            new PropertyDescriptor[]{HOSTNAME_DESCRIPTOR,
                                     PORT_DESCRIPTOR,
                                     TIMEOUT_DESCRIPTOR,

                                     CERTIFICATE_FILE_DESCRIPTOR,
                                     CERTIFICATE_FILE_PASSWORD_DESCRIPTOR,
                                     HOST_CERTIFICATE_DESCRIPTOR,

                                     USERNAME_DESCRIPTOR,
                                     PASSWORD_DESCRIPTOR,
                                     POSTLOGIN_COMMAND_DESCRIPTOR,
                                     PASSIVE_MODE_DESCRIPTOR,
                                     CONNECTION_TYPE_DESCRIPTOR,
                    
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),

                                     DEBUG_FILE_DESCRIPTOR,
                                     TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                                     LOG_ACTION_DESCRIPTOR};

    //~ Instance Fields ========================================================

    protected String remoteDirectory;
    protected String remoteFile;
    protected String destinationFile;

    //~ Constructors ===========================================================

    public FtpsRenameFileAction() {
        super(STRINGS[0]);
    }

    //~ Methods ================================================================

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Each setter checks its argument with Assert.isValidString before storing it, so if that
     * check throws, the field keeps its previous value.
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRemoteFile(String remoteFile) {
        Assert.isValidString(remoteFile);
        this.remoteFile = remoteFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute()
            throws Exception {
        // init must come first because it creates the client that renameRemoteFile uses. If the
        // rename throws, setResultMessage is never reached.
        init();
        renameRemoteFile();
        setResultMessage();
    }

	protected void init() throws Exception {
		initClient();
	}
    private void renameRemoteFile() throws Exception {
        // The finally block runs cleanup even when connect, setDir or renameFile throws, and the
        // exception still propagates to execute.
        try {
            connect();
            // The directory change happens before the rename, so both names are given to the
            // server after it has moved into remoteDirectory.
            prepareOperation();
            client.renameFile(remoteFile,
                              destinationFile);
        } finally {
            cleanup();
        }
    }
    protected void setResultMessage() {
        // The original name fills the first placeholder and the new name the second.
        resultMessage = String.format(STRINGS[1],
                                      remoteFile,
                                      destinationFile);
    }

    private void prepareOperation() throws Exception {
        client.setDir(remoteDirectory);
    }

    // Strings are stored XOR-masked and unmasked on class load.
    private static char[] toChars(String s) {
        // Only strings shorter than two characters get their first character XORed with an extra
        // key before decode runs; longer strings pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys picked by its index modulo 5, so index 7
        // takes the case 2 key and index 10 the case 0 key. Because XOR undoes itself, masking
        // with the same cycle restores the text.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal constants share one String instance.
        return new String(chars).intern();
    }

}

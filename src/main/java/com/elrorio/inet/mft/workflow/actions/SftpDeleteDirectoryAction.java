/*
 * Connects over SFTP, removes one remote directory, then stores a result message naming it.
 * execute calls init, deleteRemoteDirectory and setResultMessage in that order. In recursive mode
 * the client's deleteDir removes the tree. Otherwise the action enters the directory, deletes the
 * plain files in its listing, and removes the directory only if no qualifying subdirectory was
 * seen.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Enumeration;

public class SftpDeleteDirectoryAction extends AbstractSftpAction {
    protected static final String DESCRIPTION =
            decodeString(toXorChars(""));
    private static final String EXCLUDED_NAME =
            decodeString(toXorChars(""));
    private static final String ACTION_NAME =
            decodeString(toXorChars(""));
    private static final String RESULT_MESSAGE_FORMAT =
            decodeString(toXorChars(""));
    /**
     * getPropertyDescriptors returns this static array itself, so every instance shares one array.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            PRIVATE_KEY_FILE_DESCRIPTOR,
            PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR,
            HOST_KEY_DESCRIPTOR,
            new PropertyDescriptor(
                    decodeString(toXorChars("")),
                    new StringField(),
                    true,
                    false
            ),
            new PropertyDescriptor(
                    decodeString(toXorChars("")),
                    new BooleanField(true),
                    false,
                    false
            ),
            USE_ADAPTIVE_CONNECTION_DESCRIPTOR,
            START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected String remoteDirectory;
    /**
     * Defaults to true, so unless setRecursive(false) is called the whole tree goes to deleteDir.
     */
    protected boolean recursive = true;
    /**
     * Set while the listing is walked and read afterwards, so deleteDirectoryContents must run
     * before the check in deleteDirectoryNonRecursive.
     */
    protected boolean hasSubdirectories;

    public SftpDeleteDirectoryAction() {
        super(ACTION_NAME);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    protected void execute() throws Exception {
        init();
        deleteRemoteDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void deleteRemoteDirectory() throws Exception {
        try {
            client.connect();
            if (recursive) {
                deleteDirectoryRecursive();
                // With transferFlag zero the recursive delete is the whole job; otherwise control
                // falls through and the non-recursive steps run too.
                if (transferFlag == 0)
                    return;

            }
            deleteDirectoryNonRecursive();
        } finally {
            // cleanup runs whether the delete succeeds or throws, while an exception still skips
            // setResultMessage in execute.
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(RESULT_MESSAGE_FORMAT, remoteDirectory);
    }

    protected void deleteDirectoryRecursive() throws Exception {
        client.deleteDir(remoteDirectory, true);
    }

    protected void deleteDirectoryNonRecursive() throws Exception {
        // The starting directory is saved because the client sits inside remoteDirectory while its
        // contents go, and must step back out before deleting it.
        String dir = client.getDir();
        client.setDir(remoteDirectory);
        deleteDirectoryContents();
        // If any entry qualified as a subdirectory, the directory stays and the client is left
        // inside it.
        if (!hasSubdirectories) {
            client.setDir(dir);
            client.deleteDir(remoteDirectory, false);
        }
    }

    protected void deleteDirectoryContents() throws Exception {
        // transferFlag is read once; when it is zero the loop walks the whole listing, when
        // nonzero it ends after one pass.
        int tf = transferFlag;
        SftpFile sftpFile;
        String fileName;
        Enumeration listing = client.getDirListing();
        do {
            if (!listing.hasMoreElements())
                break;

            sftpFile = (SftpFile) listing.nextElement();
            fileName = sftpFile.getFilename();
            // Files are deleted by name relative to remoteDirectory; with tf zero, continue skips
            // the subdirectory check for them.
            if (!sftpFile.isDirectory()) {
                client.deleteFile(fileName);
                if (tf == 0)
                    continue;
            }
            if (isContents(fileName))
                hasSubdirectories = true;
        } while (tf == 0);
    }

    /**
     * Empty names and EXCLUDED_NAME do not count when deciding whether subdirectories remain.
     */
    protected boolean isContents(String fileName) {
        return (!fileName.equals("") && !fileName.equals(EXCLUDED_NAME));
    }

    // Applies the single-character key before decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only inputs shorter than two characters get this extra XOR; longer ones reach
        // decodeString unchanged.
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ '.');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decodeString(char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    s[i] = (char) ((int) s[i] ^ 'r' /*'\u0072'*/);
                    break;
                case 1:
                    s[i] = (char) ((int) s[i] ^ 'J' /*'\u004a'*/);
                    break;
                case 2:
                    s[i] = (char) ((int) s[i] ^ 'E' /*'\u0045'*/);
                    break;
                case 3:
                    s[i] = (char) ((int) s[i] ^ 'L' /*'\u004c'*/);
                    break;
                default:
                    s[i] = (char) ((int) s[i] ^ '.');
            }
        }
        return new String(s).intern();
    }
}

/*
 * Workflow action that deletes a remote FTP directory in one of two modes. With recursive true,
 * the default, one client deleteDir call removes the directory together with its contents. With
 * recursive false, the action changes into the directory and deletes every plain file in its
 * listing. It then removes the directory itself only if the scan found no named subdirectory.
 * Connection and cleanup follow the try/finally pattern of the other FTP actions, and the result
 * message is set only when deletion returns normally.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Enumeration;

public class FtpDeleteDirectoryAction extends AbstractFtpAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * After the shared connection descriptors come a string field for the remote directory and a
     * boolean field for the recursive flag.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(true), false, false),
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    /**
     * Recursive deletion is used when setRecursive is never called.
     */
    protected boolean recursive = true;

    /**
     * Set when a non-recursive deletion finds subdirectories.
     */
    protected boolean hasSubdirectories;

    /**
     * Index 0 is the result format, index 1 the action name passed to super, and index 2 a listing
     * name that isContents ignores.
     */
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public FtpDeleteDirectoryAction() {
        super(strings[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * @param remoteDirectory Remote directory to delete.
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * @param recursive True to force delete directory and all of it's contents.
     */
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
            connect();

            // The return inside try still runs the finally block, so cleanup happens on both
            // branches.
            if (recursive) {
                deleteDirectoryRecursive();
                return;
            }

            deleteDirectoryNonRecursive();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], remoteDirectory);
    }

    /**
     * Delete the remote directory.
     */
    protected void deleteDirectoryRecursive() throws Exception {
        client.deleteDir(remoteDirectory, true);
    }

    /**
     * Delete the remote directory.
     */
    protected void deleteDirectoryNonRecursive() throws Exception {
        // The starting directory is saved because deletion happens from inside the target; going
        // back first lets deleteDir resolve remoteDirectory as configured, which matters when that
        // path is relative.
        String currentDirectory = client.getDir();
        client.setDir(remoteDirectory);

        deleteDirectoryContents();

        // When a subdirectory was flagged, only the plain files have been removed: the directory
        // stays, the client stays inside it, and no exception is raised.
        if (!hasSubdirectories) {
            client.setDir(currentDirectory);
            client.deleteDir(remoteDirectory, false);
        }
    }

    /**
     * Delete all the files inside the directory.
     */
    protected void deleteDirectoryContents() throws Exception {
        // Plain files are deleted by their bare name, relative to the target directory set just
        // before; directories are never deleted here and only set hasSubdirectories, and only when
        // isContents accepts their name.
        Enumeration dirContents = client.getDirListing();
        while (dirContents.hasMoreElements()) {
            FtpFile ftpFile = (FtpFile) dirContents.nextElement();
            String fileName = ftpFile.getFilename();
            if (!ftpFile.isDirectory()) {
                client.deleteFile(fileName);
            } else if (isContents(fileName)) {
                hasSubdirectories = true;
            }
        }
    }

    /**
     * Determine if a string represents file or folder.
     *
     * @param fileName
     * @return True if the parameter represents the contents of the directory.
     */
    protected boolean isContents(String fileName) {
        // Returns false only for an empty name or the name in strings[2]; any other name, e.g.
        // reports, counts as real content and returns true.
        return !(fileName.equals("") || fileName.equals(strings[2]));
    }

    /**
     * Turns an encoded constant into its characters.
     */
    private static char[] toXorChars(String s) {
        // Returns the characters of s; only a one-character input is XORed with 0x11 here, before
        // decodeString's positional key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    /**
     * XOR-decodes an encoded constant with a rotating five-value key.
     */
    private static String decodeString(char[] chars) {
        // XORs each character with 124, 43, 46, 119 or 17 according to its position modulo 5, then
        // interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

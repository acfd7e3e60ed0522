/*
 * Deletes a directory on an FTPS server as one workflow action. execute runs initClient, then
 * connects and deletes inside a try whose finally calls cleanup, then formats the result message,
 * which is reached only when no step threw. With recursive set, one client.deleteDir call removes
 * the tree. Otherwise the action changes into the directory, deletes its plain files, and removes
 * the directory itself only when deleteDirectoryContents recorded no subdirectory in
 * hasSubdirectories. The static AbstractRemoteAction.transferFlag decides whether the recursive
 * path falls through to the non-recursive one, and whether the listing stops after its first
 * entry.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Enumeration;

/**
 * FtpsDeleteDirectoryAction is used to delete the remote directory
 * <br>
 */
public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {

    // Static Constants

    protected static final String DESCRIPTION = decode(toChars(""));

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     * Shared connection descriptors from AbstractFtpsAction come first, then this action's two
     * descriptors (a string field and a boolean field built with true), then the debug,
     * error-message and logging descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            HOSTNAME_DESCRIPTOR,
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
            new PropertyDescriptor(decode(toChars("")), new BooleanField(true), false, false),
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };


    // Instance Members

    protected String remoteDirectory;
    /**
     * Starts as true, so the action deletes the whole tree in one call unless setRecursive(false)
     * is applied.
     */
    protected boolean recursive = true;

    // set to true if the current directory has subdirectories
    protected boolean hasSubdirectories;


    // Constructors

    public FtpsDeleteDirectoryAction() {
        super(strings[2]);
    }


    public PropertyDescriptor[] getPropertyDescriptors() {

        return DESCRIPTORS;
    }


    // Bean Methods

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


    // Methods

    protected void init() throws Exception {

        initClient();
    }

    protected void deleteRemoteDirectory() throws Exception {

        try {
            connect();

            if (recursive) {
                deleteDirectoryRecursive();

                // A zero flag ends the method after the recursive delete; any other value also
                // runs the non-recursive path on the same connection.
                if (AbstractRemoteAction.transferFlag == 0) {
                    return;
                }
            }

            deleteDirectoryNonRecursive();
        } finally {
            // Runs even when connect or a delete throws, so the session is released before the
            // exception reaches execute.
            cleanup();
        }
    }

    protected void setResultMessage() {

        resultMessage = String.format(
                strings[0],
                remoteDirectory
        );
    }

    protected void deleteDirectoryRecursive() throws Exception {

        client.deleteDir(remoteDirectory, true);
    }

    protected void deleteDirectoryNonRecursive() throws Exception {

        // The starting directory is saved so the client can return to it before deleting
        // remoteDirectory itself.
        String curDirectory = client.getDir();

        client.setDir(remoteDirectory);

        deleteDirectoryContents();

        // When a subdirectory was seen, the client stays inside remoteDirectory and the directory
        // is left in place, because this path only deletes plain files.
        if (!hasSubdirectories) {
            client.setDir(curDirectory);

            client.deleteDir(remoteDirectory, false);
        }
    }

    protected void deleteDirectoryContents() throws Exception {

        // The flag is read once, so a change during the loop does not affect this call. With a
        // non-zero flag, only the first listing entry is handled: a file is deleted, and either
        // kind of entry that passes isContents sets hasSubdirectories.
        int transferFlag = AbstractRemoteAction.transferFlag;
        Enumeration dirListing = client.getDirListing();

        while (dirListing.hasMoreElements()) {
            FtpFile ftpFile = (FtpFile) dirListing.nextElement();

            String filename = ftpFile.getFilename();

            // Plain files are deleted. With a zero flag, a directory entry accepted by isContents
            // sets hasSubdirectories, and the loop runs to the end of the listing.
            if ((!ftpFile.isDirectory())) {
                client.deleteFile(filename);

                if (transferFlag != 0) {
                    if (isContents(filename)) {
                        hasSubdirectories = true;
                    }
                }
            } else {
                if (isContents(filename)) {
                    hasSubdirectories = true;
                }
            }

            if (transferFlag != 0) {
                return;
            }
        }
    }

    protected boolean isContents(String s) {

        // Rejects the empty name and the one name held in strings[1], so such a listing entry
        // never counts as a subdirectory.
        return (!s.equals("") && !s.equals(strings[1]));
    }


    // Private Methods

    // string constants are stored xor-encoded and decoded on class load
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input also has its only char XORed with an extra value before decode
        // runs.
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with one of five keys picked by its index modulo 5, so the sixth char
        // reuses the first key; the result is interned, so equal decoded constants share one
        // String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

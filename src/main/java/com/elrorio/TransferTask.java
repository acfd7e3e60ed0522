/*
 * Runs one synchronization job on its own thread: it connects through the profile's FileTransfer,
 * lists the remote tree and the local tree into two vectors, filters both, and hands the
 * difference for the chosen direction to a TransferGroup whose threads do the copying. Mode 1
 * pulls the remote path into the local directory and mode 0 pushes the local directory to the
 * remote path. When the options' verbose flag is set, the entries picked by buildSyncList are then
 * deleted one by one. The shared transfer field is opened in prepareListings and reused by the
 * listing and checksum helpers, so that method must run first.
 */
package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.util.StringTools;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * TransferTask spawns the FileTransfer thread(s) for a specified connection
 * to synchronize the local path with the remote directory.
 */

public class TransferTask extends BaseTransferThread {

    /**
     * Source of every setting used here (passive flag, retry count, sync mode, filters) and the
     * sink for log lines and events.
     */
    protected TransferManager options;
    protected ConnectionSettings profile;
    protected File localFile;
    /**
     * 1 downloads into localFile, 0 uploads from it; every direction-dependent branch below tests
     * exactly these two values.
     */
    protected int mode;
    /**
     * Filled by listLocalFiles with RemoteFile entries that hold a name and its parent path
     * relative to the listing root; remoteFiles is filled the same way by listRemoteFiles.
     */
    protected Vector localFiles;
    protected Vector remoteFiles;

    /**
     * Set by executeTransfer; its threads perform the copies that computeSyncDiff selects.
     */
    protected TransferGroup subTask = null;
    /**
     * Stays null until prepareListings creates it; listRemoteFiles, listLocalFiles,
     * computeLocalChecksum and hasRemoteContent all go through this one connection.
     */
    protected FileTransfer transfer = null;

    /**
     * creates a TransferTask  object to process the server
     */
    public TransferTask(ThreadGroup group, TransferManager options, ConnectionSettings profile, File localFile, int mode) {
        super(group, encodedStrings[18]);
        this.options = options;
        // prepareListings calls setRemotePath on this new instance rather than on the caller's
        // object.
        this.profile = new ConnectionSettings(profile);
        this.localFile = localFile;
        this.mode = mode;

        localFiles = new Vector();
        remoteFiles = new Vector();
    }

    /**
     * Connects, records the remote tree and then the local tree, checking for cancellation between
     * phases. A failed connect is always fatal, while listing failures are fatal or ignored
     * depending on the mode and the message text.
     */
    protected void prepareListings() throws TransferException {
        int i;
        try {
            transfer = profile.createTransfer();
            transfer.setPassive(options.getEnabled());
            transfer.connect();
            options.log(encodedStrings[21] + profile.getHost() + "" + profile.getDefaultPort() + encodedStrings[27] + profile.getProtocolName() + encodedStrings[32] + profile.getUsername() + "");
        } catch (Exception ex) {
            throw new TransferException(encodedStrings[31] + profile.getHost() + "" + profile.getDefaultPort() + encodedStrings[27] + profile.getProtocolName() + encodedStrings[32] + profile.getUsername() + "", ex);
        }

        checkCancelled();
        options.log(encodedStrings[28]);

        try {
            // a relative remote path is resolved against the current remote directory
            if (!profile.getRemotePath().startsWith("")) {
                String currentDir = transfer.getDir();
                if (currentDir.endsWith("")) {
                    profile.setRemotePath(currentDir + profile.getRemotePath());
                } else {
                    profile.setRemotePath(currentDir + "" + profile.getRemotePath());
                }
            }
            options.log(encodedStrings[23] + profile.getRemotePath());
            transfer.setDir(profile.getRemotePath());
            // Recursion follows the console flag, and the sync mode decides which metadata each
            // file gets: 1 asks for sizes, 0 for timestamps, 2 for checksums.
            listRemoteFiles(profile.getRemotePath(), "", remoteFiles, options.getConsoleEnabled(), options.getRetryCount(), options.getSyncMode() == 1, options.getSyncMode() == 0, options.getSyncMode() == 2);
            transfer.disconnect();
        } catch (Exception rfex) {
            // A message holding the first fixed text is rethrown as is; otherwise the failure is
            // fatal only for a download or when the message holds a second fixed text. During an
            // upload any other failure is swallowed, leaving remoteFiles with whatever was listed
            // before it.
            if (rfex.getMessage().indexOf(encodedStrings[13]) != -1) {
                throw new TransferException(rfex.getMessage());
            } else if (mode == 1 || rfex.getMessage().indexOf(encodedStrings[10]) >= 0) {
                throw new TransferException(encodedStrings[29], rfex);
            }
        }
        checkCancelled();
        options.log(encodedStrings[22] + remoteFiles.size() + encodedStrings[20]);
        options.log(encodedStrings[25]);

        try {
            options.log(encodedStrings[30] + localFile.getAbsolutePath());
            listLocalFiles(localFile.getAbsolutePath(), "", localFiles, options.getConsoleEnabled());
        } catch (Exception lfex) {
            // The local side mirrors this: fatal during an upload, ignored during a download
            // unless the message holds the first fixed text.
            if (lfex.getMessage().indexOf(encodedStrings[13]) != -1) {
                throw new TransferException(lfex.getMessage());
            } else if (lfex.getMessage().indexOf(encodedStrings[26]) != -1 && mode == 0) {
                throw new TransferException(lfex.getMessage());
            } else if (mode == 0) {
                throw new TransferException(encodedStrings[19], lfex);
            }
        }
        checkCancelled();
        options.log(encodedStrings[24] + localFiles.size() + encodedStrings[20]);
        for (i = 0; i < localFiles.size(); i++) {
            RemoteFile item = (RemoteFile) localFiles.elementAt(i);
            options.log(item.getPath());
        }
    }

    /**
     * The remote-directory option feeds PathUtil.filter with flag true and the server-name option
     * with flag false; each is applied to both lists alike, and a null or blank option skips its
     * step.
     */
    protected void applyFilters() {
        if (options.getRemoteDirectory() != null && options.getRemoteDirectory().trim().length() > 0) {
            options.log(encodedStrings[17] + options.getRemoteDirectory().trim() + "");
            PathUtil.filter(remoteFiles, true, options.getRemoteDirectory());
            PathUtil.filter(localFiles, true, options.getRemoteDirectory());
        }

        if (options.getServerName() != null && options.getServerName().trim().length() > 0) {
            options.log(encodedStrings[16] + options.getServerName().trim() + "");
            PathUtil.filter(remoteFiles, false, options.getServerName());
            PathUtil.filter(localFiles, false, options.getServerName());
        }
    }

    /**
     * Works on the vectors returned by PathUtil.copy, not on the fields, and flips the argument
     * order with the direction: a download passes local then remote, an upload remote then local,
     * both with the sync mode. For any other mode the result is null.
     */
    protected Vector computeSyncDiff() {
        Vector remoteCopy = PathUtil.copy(remoteFiles);
        Vector localCopy = PathUtil.copy(localFiles);
        Vector finalList = null;
        if (mode == 1) {
            finalList = PathUtil.diff(localCopy, remoteCopy, options.getSyncMode());
        }
        if (mode == 0) {
            finalList = PathUtil.diff(remoteCopy, localCopy, options.getSyncMode());
        }
        return finalList;
    }

    /**
     * Calls PathUtil.diff on the fields with the argument order opposite to computeSyncDiff and -1
     * as its mode; if mode is neither 0 nor 1 the empty vector goes through unchanged.
     */
    protected Object[] buildSyncList() {
        Vector v = new Vector();
        // now show list of extra files must be removed;
        if (mode == 0) {
            v = PathUtil.diff(localFiles, remoteFiles, -1);
        }
        if (mode == 1) {
            v = PathUtil.diff(remoteFiles, localFiles, -1);
        }
        return PathUtil.prepareItems(v.toArray());
    }

    /**
     * Handles the entries in array order, firing a DirectoryEvent for each one removed and
     * throwing at the first one left in place. Downloads delete through java.io.File; uploads use
     * the connection created here, which is separate from the transfer field that hasRemoteContent
     * uses.
     */
    protected void deleteStaleFiles(Object[] finalList) throws TransferException {
        int i;
        FileTransfer transfer = null;
        try {
            transfer = profile.createTransfer();
        } catch (FileTransferException ex) {
            throw new TransferException(ex.getMessage(), ex);
        }
        RemoteFile entry = null;
        for (i = 0; i < finalList.length; i++) {
            // Counts attempts from 1: with a retry count of 3, the first two unrecognized failures
            // reconnect and loop, and the third throws.
            int retry = 1;
            boolean removeMe = false;
            String file = null;
            while (true) {
                try {
                    entry = (RemoteFile) finalList[i];
                    if (mode == 1) { // when download, delete local files
                        // Appends the entry path to localFile's string form, so the directory is
                        // used as it was given to the constructor.
                        file = localFile + entry.getPath();
                    }
                    if (mode == 0) { //when upload, delete remote files.
                        file = profile.getRemotePath() + entry.getPath();
                        transfer.setPassive(options.getEnabled());
                        if (!transfer.isConnected()) {
                            transfer.connect();
                        }
                    }
                    // Plain files keep true and are always attempted; only directory entries are
                    // checked for content.
                    boolean isEmpty = true;
                    if (entry.isEncoded()) { //that's a dir.
                        if (mode == 1){
                            if (new File(file).list().length == 0 ){
                                isEmpty = true;
                            } else {
                                isEmpty = false;
                            }
                        }
                        if(mode == 0) {
                            if ( !hasRemoteContent(file, options.getRetryCount()) ){
                               isEmpty = true;
                            } else {
                               isEmpty = false;
                            }
                        }
                    }
                    checkCancelled();
                    // a directory is only deleted once it has no files or subdirectories left
                    if (isEmpty){
                        if (mode == 1) {//delete the local file or directory
                            removeMe = new File(file).delete();
                        }
                        if (mode == 0) {// delete remote file or directory
                            if (entry.isEncoded()) {
                                transfer.deleteDir(file);
                            } else {
                                transfer.deleteFile(file);
                            }
                            removeMe = true;
                        }
                    }
                } catch (FileTransferException ex) {
                    // Some errors count as the entry already being gone: for a download a message
                    // that passes the startsWith test, for an upload a lower-cased message
                    // containing a fixed text. Such an entry is treated as removed and no retry
                    // happens.
                    if (mode == 1 && ex.getMessage().trim().startsWith("") ||
                            (mode == 0 && ex.getMessage().toLowerCase().indexOf(encodedStrings[6]) >= 0)) {
                        removeMe = true;
                        checkCancelled();
                    } else if (retry >= options.getRetryCount()) {
                        throw new TransferException(encodedStrings[4] + retry + encodedStrings[5] + file, ex);
                    } else {
                        retry++;
                        // disconnect
                        try {
                            // Dropping the connection makes the isConnected test above reconnect
                            // on the next pass.
                            transfer.disconnect();
                        } catch (Exception cqex) { //quiet
                        }
                        continue;
                    }
                }
                // Reached after a successful attempt or a recognized error; both end the retry
                // loop for this entry.
                break;
            }
            if (removeMe) {
                options.fireDirectoryEvent(new DirectoryEvent(file));
            }
            // A directory that still holds content leaves removeMe false, as does a local
            // File.delete that returns false, and either ends the whole run.
            if (!removeMe) {
                throw new TransferException(encodedStrings[3] + file);
            }
        }
        // Only uploads ever connect here, so only they need this final disconnect.
        if (mode == 0 && transfer != null && transfer.isConnected()) {
            try {
                transfer.disconnect();
            } catch (Exception qqex) { //quiet
            }
        }
    }

    /**
     * Fires a start event, lists and filters both sides, copies the difference through a
     * TransferGroup, optionally deletes, then logs and fires the elapsed time measured from just
     * before listing.
     */
    protected void executeTransfer() throws TransferException {
        String src, dst;

        // Source and destination swap with the direction: a download reads the remote path into
        // localFile, an upload does the reverse.
        src = (mode == 1 ? profile.getRemotePath() : localFile.getAbsolutePath());
        dst = (mode == 1 ? localFile.getAbsolutePath() : profile.getRemotePath());
        options.fireStartEvent(new StartEvent(src, dst));
        checkCancelled();
        long startTime = System.currentTimeMillis(); // start the clock
        checkCancelled();
        prepareListings();
        applyFilters();
         checkCancelled();

        try {
            // Passes this thread's own group to the subtask.
            subTask = new TransferGroup(getThreadGroup(), encodedStrings[7], profile, localFile, computeSyncDiff(), mode, options);
        } catch (FileTransferException ex) {
            throw new TransferException(ex.getMessage(), ex);
        }
        checkCancelled();
         subTask.startAll();
        // Blocks until the subtask finishes, so any deletion below runs only after every copy is
        // done.
        subTask.waitForCompletion();
        checkCancelled();

        if (options.getVerbose()) {
            deleteStaleFiles(buildSyncList());
        }

        checkCancelled();
        options.log(encodedStrings[8] + profile.getHost() + "" + profile.getDefaultPort() + "");
        // The elapsed time covers listing, copying and deletion, not the start event.
        options.fireElapsedEvent(new ElapsedTimeEvent(src, dst, System.currentTimeMillis() - startTime));
    }

    @Override
    public void run() {
        try {
            executeTransfer();
        } catch (Exception ex) {
            // Exceptions are handed to the thread group rather than escaping run.
            getThreadGroup().uncaughtException(this, ex);
        }
    }

    /**
     * obtains a list of remote files under the given directory.
     */
    public void listRemoteFiles(String directory, String rootDir, Vector fileVector, boolean dirRecursive, int maxRetry, boolean queryFilesize, boolean queryTimestamp, boolean queryChecksum) throws TransferException {
        int retry = 0;

        while (true) {
            try {
                if (!transfer.isConnected()) {
                    transfer.connect();
                }
                transfer.setDir(directory + rootDir);
                for (Enumeration e = transfer.getDirListing(); e.hasMoreElements(); ) {
                    FileTransferRemoteFile rf = (FileTransferRemoteFile) e.nextElement();

                    String name = rf.getFilename();
                    String path = directory + rootDir + "" + name;
                    // Two fixed names are skipped and are never recorded or descended into.
                    if (name.equals("") || name.equals(encodedStrings[0])) {
                        continue;
                    }

                    boolean isDirectory = rf.isDirectory();
                    Date timestamp = null;
                    // Directories keep size -1 and a null timestamp and checksum, since every
                    // query below is for files only.
                    long size = -1;
                    String remoteChecksum = null;

                    if (!isDirectory && queryTimestamp) {
                        timestamp = transfer.getFileTimestamp(path);
                    }

                    if (!isDirectory && queryFilesize) {
                        size = transfer.getFilesize(path);
                    }

                    if (!isDirectory && queryChecksum) {
                        // Checksum mode is rejected for SFTP; FTP and both FTPS variants cast the
                        // connection to their own class to get the checksum, and any other
                        // protocol leaves it null.
                        if (profile.getProtocol() == ConnectionSettings.PROTOCOL_SFTP) {
                            throw new TransferException(encodedStrings[9]);
                        } else if (profile.getProtocol() == ConnectionSettings.PROTOCOL_FTP) {
                            remoteChecksum = ((FtpTransfer) transfer).getRemoteFileChecksum(path);
                        } else if (profile.getProtocol() == ConnectionSettings.PROTOCOL_FTPS || profile.getProtocol() == ConnectionSettings.PROTOCOL_FTPS_IMPLICIT) {
                            remoteChecksum = ((FtpsTransfer) transfer).getRemoteFileChecksum(path);
                        }
                    }

                    fileVector.add(new RemoteFile(name, rootDir, size, timestamp, remoteChecksum, isDirectory));

                    if (isDirectory && dirRecursive) {
                        listRemoteFiles(directory, rootDir + "" + name, fileVector, dirRecursive, maxRetry, queryFilesize, queryTimestamp, queryChecksum);
                    }
                }
                // Leaves the retry loop once the whole directory, subdirectories included, has
                // been listed.
                return;
            } catch (Exception iex) {
                if (iex.getMessage().indexOf(encodedStrings[10]) >= 0) {
                    throw new TransferException(encodedStrings[11], iex);
                } else if (iex.getMessage().indexOf(encodedStrings[14]) != -1) {
                    throw new TransferException(encodedStrings[15]);
                } else if (iex.getMessage().indexOf(encodedStrings[13]) != -1) {
                    throw new TransferException(iex.getMessage());
                }
                retry++;
                if (retry >= maxRetry) {
                    throw new TransferException(encodedStrings[12] + retry, iex);
                } else {
                    try {
                        transfer.disconnect();
                    } catch (Exception efex) {
                    }
                }
            }
        }
    }

    /**
     * obtains a list of local files under the given directory.
     */
    public void listLocalFiles(String directory, String rootDir, Vector fileVector, boolean dirRecursive) throws TransferException {
        try {
            if (!transfer.isConnected()) {
                transfer.connect();
            }

            File[] contents = new File(directory + "" + rootDir).listFiles();

            if (contents != null) {
                for (int i = 0; i < contents.length; i++) {

                    File file = contents[i];

                    String remoteChecksum = computeLocalChecksum(file);

                    fileVector.add(new RemoteFile(file.getName(), rootDir, file.length(), new Date(file.lastModified()), remoteChecksum, file.isDirectory()));
                    if (file.isDirectory() && dirRecursive) {
                        listLocalFiles(directory, rootDir + "" + file.getName(), fileVector, dirRecursive);
                    }
                }
            } else {
                if (mode == 0) {
                    throw new Exception(encodedStrings[2] + directory + "" + rootDir);
                } else {
                    String file = directory;
                    if (StringTools.isValidString(rootDir)) {
                        file = file + "" + rootDir;
                    }
                    new File(file).mkdirs();
                }
            }
        } catch (Exception kex) {
            // Every failure, checksum ones included, is rewrapped with just its message, so the
            // original cause is not attached.
            throw new TransferException(kex.getMessage());
        }
    }

    /**
     * Directories always get null. For files, FTP uses FtpTransfer and any other protocol except
     * SFTP uses FtpsTransfer; SFTP gives null unless sync mode 2 asks for checksums, which is
     * rejected. For FTP and FTPS a checksum is computed whatever the sync mode is.
     */
    private String computeLocalChecksum(File file) throws TransferException {
        String checksum = null;
        try {
            if (!file.isDirectory()) {
                if (profile.getProtocol() == ConnectionSettings.PROTOCOL_FTP) {
                    checksum = ((FtpTransfer) transfer).getLocalChecksum(file);
                } else if (profile.getProtocol() != ConnectionSettings.PROTOCOL_SFTP) {
                    checksum = ((FtpsTransfer) transfer).getLocalChecksum(file);
                } else if (profile.getProtocol() == ConnectionSettings.PROTOCOL_SFTP && options.getSyncMode() == 2) {
                    throw new TransferException(encodedStrings[9]);
                }
            }
            return checksum;
        } catch (Exception ex) {
            throw new TransferException(ex.getMessage());
        }
    }

    /**
     * Reports whether a remote directory holds any name other than the two skipped ones, and
     * changes the connection's current directory as a side effect. Any failure disconnects and
     * retries; with maxRetry 1 the first failure throws.
     */
    public boolean hasRemoteContent(String directory, int maxRetry) throws TransferException {
        int retry = 0;
        while (true) {
            try {
                if (!transfer.isConnected()) {
                    transfer.connect();
                }
                transfer.setDir(directory);
                for (Enumeration e = transfer.getNameListing(); e.hasMoreElements(); ) {
                    String name = (String) e.nextElement();
                    if (name.equalsIgnoreCase("") || name.equalsIgnoreCase(encodedStrings[0])) {
                        continue;
                    }
                    return true;
                }
                return false;
            } catch (Exception iex) {
                retry++;
                if (retry >= maxRetry) {
                    throw new TransferException(encodedStrings[1] + retry, iex);
                }
                else {
                    try {
                        transfer.disconnect();
                    } catch (Exception efex) {
                    }
                }
            }
        }
    }

    // obfuscation
    private static final String[] encodedStrings = new String[]{decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))
    };

    /**
     * Applies a second fixed mask to an array of at most one char before decode adds its own,
     * changing the array in place and returning it.
     */
    private static char[] decodeChars(String pString) {

        char[] uString = pString.toCharArray();

        // single char strings get an extra mask
        if (uString.length < 2) {
            uString[0] ^= 0x3b;
        }
        return uString;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, so index 0 and index 5
     * both use 60, then interns the result so that each decoded text is one shared String
     * instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }

}

/*
 * Declares the client API shared by every transfer: connection settings, a current remote and
 * local directory, listings, single and bulk uploads and downloads, directory copies with retries
 * and threads, and interruption. The connection settings are held on the transfer and, in the
 * classes shown, passed to the protocol client or used to build it when connect runs. Methods that
 * reach the server report failures as FileTransferException. Overloads differ in whether names are
 * local paths, Files, byte arrays or streams, and in argument order.
 */
package com.elrorio.filetransfer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;

/**
 * Client of a remote file system (FTP, FTPS, SFTP, AFTP, WebDAV) with a current remote directory and a current
 * local directory. Remote names are relative to the current remote directory unless they start with '/'; local
 * names are relative to the current local directory. Listings enumerate {@link FileTransferRemoteFile}s.
 */
public interface FileTransfer {

    /**
     * Values for getMode. The FTPS transfers map any value other than ASCII or AUTO to binary.
     */
    int AUTO = 0;
    int ASCII = 1;
    int BINARY = 2;

    /**
     * Settings such as host, port, timeout and proxy are taken over when this runs, so they should
     * be set first.
     */
    void connect() throws FileTransferException;

    void disconnect();

    boolean isConnected();

    void addFileTransferListener(FileTransferListener listener);

    void removeFileTransferListener(FileTransferListener listener);

    String getHostname();

    void setHostname(String hostname);

    int getPort();

    void setPort(int port);

    String getUsername();

    void setUsername(String username);

    String getPassword();

    void setPassword(String password);

    /**
     * @return the timeout in milliseconds
     */
    long getTimeout();

    /**
     * In milliseconds. The FTPS transfers cap it at Integer.MAX_VALUE, and the AFTP transfer
     * starts at 30000.
     */
    void setTimeout(long timeout);

    boolean getPassive();

    /**
     * Read by the FTPS transfers when connecting.
     */
    void setPassive(boolean passive);

    boolean getDebug();

    void setDebug(boolean debug);

    PrintStream getDebugStream();

    void setDebugStream(PrintStream stream);

    String getWireEncoding();

    void setWireEncoding(String encoding);

    int getBlockTransferSize();

    /**
     * Read by the FTPS transfers when connecting.
     */
    void setBlockTransferSize(int size);

    /**
     * A null host on the FTPS transfers means connecting without a proxy.
     */
    void setProxyHost(String host, int port);

    void setProxyAuthentication(String username, String password);

    void setProxyType(String type);

    void clearProxySettings();

    /**
     * @return the transfer mode: {@link #AUTO}, {@link #ASCII} or {@link #BINARY}
     */
    int getMode();

    void setAscii() throws FileTransferException;

    void setBinary() throws FileTransferException;

    void setAuto(boolean auto) throws FileTransferException;

    /**
     * The current remote directory that relative names are resolved against.
     */
    String getDir() throws FileTransferException;

    void setDir(String dir) throws FileTransferException;

    void setDirUp() throws FileTransferException;

    File getLocalDir();

    void setLocalDir(File dir);

    File makeLocalDir(String dir);

    Enumeration getLocalDirListing();

    /**
     * The AFTP transfer always throws here.
     */
    void makeDir(String dir) throws FileTransferException;

    void makeDirRecursive(String dir) throws FileTransferException;

    void deleteDir(String dir) throws FileTransferException;

    /**
     * The one-argument form takes no recursive flag.
     */
    void deleteDir(String dir, boolean recursive) throws FileTransferException;

    void deleteFile(String file) throws FileTransferException;

    void mdelete(String pattern) throws FileTransferException;

    void renameFile(String oldName, String newName) throws FileTransferException;

    Enumeration getDirListing() throws FileTransferException;

    Enumeration getDirListing(String pattern) throws FileTransferException;

    String getDirListingAsString() throws FileTransferException;

    String getDirListingAsString(String pattern) throws FileTransferException;

    Enumeration getNameListing() throws FileTransferException;

    Enumeration getNameListing(String pattern) throws FileTransferException;

    /**
     * The size the server reports; on FTPS it comes from the SIZE command.
     */
    long getFilesize(String file) throws FileTransferException;

    Date getFileTimestamp(String file) throws FileTransferException;

    void setFileTimestamp(String file, Date date) throws FileTransferException;

    long getRecursiveDirectorySize(String dir) throws FileTransferException;

    int getRecursiveDirectoryFileCount(String dir) throws FileTransferException;

    File download(String remoteFile) throws FileTransferException;

    /**
     * The local name comes first, the remote name second.
     */
    File download(String localFile, String remoteFile) throws FileTransferException;

    void download(OutputStream out, String remoteFile) throws FileTransferException;

    File resumeDownload(String remoteFile, long offset) throws FileTransferException;

    File resumeDownload(String localFile, String remoteFile, long offset) throws FileTransferException;

    /**
     * Reading begins at the given byte offset of the remote file.
     */
    InputStream getInputStream(String remoteFile, long offset) throws FileTransferException;

    void mdownload(String pattern) throws FileTransferException;

    void mdownload(Enumeration files) throws FileTransferException;

    void downloadDir(String remoteDir) throws FileTransferException;

    void downloadDir(String remoteDir, int retries, boolean resume) throws FileTransferException;

    /**
     * The threads argument sets how many transfers run at once; abortDownloadThreads stops them.
     */
    void downloadDir(String remoteDir, int retries, boolean resume, int threads) throws FileTransferException;

    void upload(File file) throws FileTransferException;

    void upload(File file, boolean append) throws FileTransferException;

    void upload(File file, String remoteFile) throws FileTransferException;

    void upload(File file, String remoteFile, boolean append) throws FileTransferException;

    /**
     * Same parameter types as upload(File, String) but in reverse order; both take the local File
     * and the remote name.
     */
    void upload(String remoteFile, File file) throws FileTransferException;

    void upload(String localFile) throws FileTransferException;

    void upload(String localFile, boolean append) throws FileTransferException;

    void upload(String localFile, String remoteFile) throws FileTransferException;

    void upload(String localFile, String remoteFile, boolean append) throws FileTransferException;

    /**
     * Sends the bytes as the content of the remote file, appending in the three-argument form when
     * append is true.
     */
    void upload(byte[] data, String remoteFile) throws FileTransferException;

    void upload(byte[] data, String remoteFile, boolean append) throws FileTransferException;

    /**
     * Continues an upload from the given byte offset of the local file.
     */
    void resumeUpload(File file, long offset) throws FileTransferException;

    void resumeUpload(String localFile, long offset) throws FileTransferException;

    /**
     * Uploads under a name not taken yet in the current remote directory.
     * @return the remote name used
     */
    String uploadUnique(File file) throws FileTransferException;

    String uploadUnique(String localFile) throws FileTransferException;

    String uploadUnique(InputStream in, String fileName) throws FileTransferException;

    void mupload(String pattern) throws FileTransferException;

    void mupload(Enumeration files) throws FileTransferException;

    void uploadDir(File dir) throws FileTransferException;

    void uploadDir(File dir, String remoteDir) throws FileTransferException;

    void uploadDir(File dir, int retries, boolean resume, String remoteDir) throws FileTransferException;

    void uploadDir(File dir, int retries, boolean resume, String remoteDir, int threads) throws FileTransferException;

    /**
     * Compares the local file with the remote one.
     * @throws FileTransferException where they differ
     */
    void checksum(File file, String remoteFile) throws FileTransferException;

    /**
     * Stops the threads started by uploadDir with a thread count.
     */
    void abortUploadThreads();

    void abortDownloadThreads();

    /**
     * Marks the transfers as interrupted until reset is called.
     */
    void interrupt();

    boolean interrupted();

    /**
     * Forgets the interruption of the transfers.
     */
    void reset();

    /**
     * @return the protocol client this transfer works with
     */
    Object getImplementation();
}

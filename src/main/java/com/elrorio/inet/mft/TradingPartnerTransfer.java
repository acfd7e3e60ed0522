/*
 * Wraps a FileTransfer and forwards almost every call to it unchanged, adding two behaviours for
 * FTP-family transfers. After base.connect succeeds, connect sends the partner's post-login
 * command, but only when the command passes StringTools.isValidString and the base is an
 * FtpTransfer or FtpsTransfer. checksum runs only on those same two types, and only when the
 * server reports the checksum feature; in every other case it does nothing. disconnect swallows
 * any exception from the base, and every other method passes results and FileTransferExceptions
 * straight through.
 */
package com.elrorio.inet.mft;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;

public class TradingPartnerTransfer {

    /**
     * Never null, and fixed for the life of the wrapper; every delegating method works on this one
     * instance.
     */
    private final FileTransfer base;
    /**
     * May be null or blank, in which case connect sends nothing beyond the base login.
     */
    private final String ftpPostLoginCommand;

    public TradingPartnerTransfer(FileTransfer base, String ftpPostLoginCommand) {
        Assert.notNull(base);
        this.base = base;
        this.ftpPostLoginCommand = ftpPostLoginCommand;
    }

    public void connect() throws FileTransferException {
        // The command is sent only after base.connect returns; if connect throws, no command goes
        // out. If the command itself fails, its FileTransferException comes out of connect even
        // though the base is already connected.
        base.connect();
        issueFtpPostLoginCommand();
    }

    public void deleteDir(String remoteDir) throws FileTransferException {
        base.deleteDir(remoteDir);
    }

    public void deleteDir(String remoteDir, boolean deleteDirectories) throws FileTransferException {
        base.deleteDir(remoteDir, deleteDirectories);
    }

    public void deleteFile(String dir) throws FileTransferException {
        base.deleteFile(dir);
    }

    public void disconnect() {
        // Any exception from the base, not only FileTransferException, is caught and dropped, so
        // callers cannot tell whether the disconnect succeeded.
        try {
            base.disconnect();
        } catch (Exception e) {
            // errors on disconnect are ignored
        }
    }

    public void abortUploadThreads() {
        base.abortUploadThreads();
    }

    public void abortDownloadThreads() {
        base.abortDownloadThreads();
    }

    public long getRecursiveDirectorySize(String remoteDir) throws FileTransferException {
        return base.getRecursiveDirectorySize(remoteDir);
    }

    public int getRecursiveDirectoryFileCount(String remoteDir) throws FileTransferException {
        return base.getRecursiveDirectoryFileCount(remoteDir);
    }

    public void download(OutputStream outputStream, String remoteFile) throws FileTransferException {
        base.download(outputStream, remoteFile);
    }

    public File download(String remoteFile) throws FileTransferException {
        return base.download(remoteFile);
    }

    public File download(String localFile, String remoteFile) throws FileTransferException {
        return base.download(localFile, remoteFile);
    }

    public void downloadDir(String remoteDir) throws FileTransferException {
        base.downloadDir(remoteDir);
    }

    /**
     * Retries, resume and thread count are passed through unchecked; any validation is left to the
     * base.
     */
    public void downloadDir(String remoteDir, int retries, boolean resume) throws FileTransferException {
        base.downloadDir(remoteDir, retries, resume);
    }

    public void downloadDir(String remoteDir, int retries, boolean resume, int threads) throws FileTransferException {
        base.downloadDir(remoteDir, retries, resume, threads);
    }

    public boolean getDebug() {
        return base.getDebug();
    }

    public PrintStream getDebugStream() {
        return base.getDebugStream();
    }

    public String getDir() throws FileTransferException {
        return base.getDir();
    }

    public Enumeration getDirListing() throws FileTransferException {
        return base.getDirListing();
    }

    public Enumeration getDirListing(String filter) throws FileTransferException {
        return base.getDirListing(filter);
    }

    public String getDirListingAsString() throws FileTransferException {
        return base.getDirListingAsString();
    }

    public String getDirListingAsString(String filter) throws FileTransferException {
        return base.getDirListingAsString(filter);
    }

    public long getFilesize(String remoteFile) throws FileTransferException {
        return base.getFilesize(remoteFile);
    }

    public Date getFileTimestamp(String remoteFile) throws FileTransferException {
        return base.getFileTimestamp(remoteFile);
    }

    public void setFileTimestamp(String remoteFile, Date date) throws FileTransferException {
        base.setFileTimestamp(remoteFile, date);
    }

    public String getHostname() {
        return base.getHostname();
    }

    public File getLocalDir() {
        return base.getLocalDir();
    }

    public Enumeration getLocalDirListing() {
        return base.getLocalDirListing();
    }

    public int getMode() {
        return base.getMode();
    }

    public Enumeration getNameListing() throws FileTransferException {
        return base.getNameListing();
    }

    public Enumeration getNameListing(String filter) throws FileTransferException {
        return base.getNameListing(filter);
    }

    public boolean getPassive() {
        return base.getPassive();
    }

    /**
     * Reads the base's credentials, which can differ from the TradingPartner these settings came
     * from once setPassword or setUsername has been called here.
     */
    public String getPassword() {
        return base.getPassword();
    }

    public int getPort() {
        return base.getPort();
    }

    /**
     * Returns a long, while setTimeout takes an int; both go straight to the base.
     */
    public long getTimeout() {
        return base.getTimeout();
    }

    public String getUsername() {
        return base.getUsername();
    }

    public void setWireEncoding(String encoding) {
        base.setWireEncoding(encoding);
    }

    public String getWireEncoding() {
        return base.getWireEncoding();
    }

    /**
     * interrupt and interrupted act on the base only; this wrapper keeps no state of its own about
     * interruption.
     */
    public void interrupt() {
        base.interrupt();
    }

    public boolean interrupted() {
       return base.interrupted();
    }

    public boolean isConnected() {
        return base.isConnected();
    }

    public void makeDir(String dir) throws FileTransferException {
        base.makeDir(dir);
    }

    public void makeDirRecursive(String dir) throws FileTransferException {
        base.makeDirRecursive(dir);
    }

    public File makeLocalDir(String dir) {
        return base.makeLocalDir(dir);
    }

    public void mdelete(String filter) throws FileTransferException {
        base.mdelete(filter);
    }

    public void mdownload(Enumeration enumeration) throws FileTransferException {
        base.mdownload(enumeration);
    }

    public void mdownload(String filter) throws FileTransferException {
        base.mdownload(filter);
    }

    public void mupload(Enumeration enumeration) throws FileTransferException {
        base.mupload(enumeration);
    }

    public void mupload(String filter) throws FileTransferException {
        base.mupload(filter);
    }

    public void renameFile(String oldName, String newName) throws FileTransferException {
        base.renameFile(oldName, newName);
    }

    public void reset() {
        base.reset();
    }

    public void resumeDownload(String remoteFile, long offset) throws FileTransferException {
        base.resumeDownload(remoteFile, offset);
    }

    public void resumeDownload(String localFile, String remoteFile, long offset) throws FileTransferException {
        base.resumeDownload(localFile, remoteFile, offset);
    }

    public void resumeUpload(File file, long offset) throws FileTransferException {
        base.resumeUpload(file, offset);
    }

    public void resumeUpload(String localFile, long offset) throws FileTransferException {
        base.resumeUpload(localFile, offset);
    }

    public void setAscii() throws FileTransferException {
        base.setAscii();
    }

    public void setAuto(boolean auto) throws FileTransferException {
        base.setAuto(auto);
    }

    public void setBinary() throws FileTransferException {
        base.setBinary();
    }

    public void setDebug(boolean debug) {
        base.setDebug(debug);
    }

    public void setDebugStream(PrintStream printStream) {
        base.setDebugStream(printStream);
    }

    public void setDir(String dir) throws FileTransferException {
        base.setDir(dir);
    }

    public void setDirUp() throws FileTransferException {
        base.setDirUp();
    }

    public void setHostname(String hostname) {
        base.setHostname(hostname);
    }

    public void setLocalDir(File file) {
        base.setLocalDir(file);
    }

    public void setPassive(boolean passive) {
        base.setPassive(passive);
    }

    public void setPassword(String password) {
        base.setPassword(password);
    }

    public void setPort(int port) {
        base.setPort(port);
    }

    public void setTimeout(int timeout) {
        base.setTimeout(timeout);
    }

    public void setUsername(String username) {
        base.setUsername(username);
    }

    public void upload(byte[] bytes, String remoteFile) throws FileTransferException {
        base.upload(bytes, remoteFile);
    }

    public void upload(byte[] bytes, String remoteFile, boolean append) throws FileTransferException {
        base.upload(bytes, remoteFile, append);
    }

    public void upload(File file) throws FileTransferException {
        base.upload(file);
    }

    public void upload(File file, boolean append) throws FileTransferException {
        base.upload(file, append);
    }

    /**
     * Two overloads take the same types in opposite order; each is forwarded in its own order, so
     * swapping the arguments picks a different base method.
     */
    public void upload(String remoteFile, File file) throws FileTransferException {
        base.upload(remoteFile, file);
    }

    public void upload(File file, String remoteFile) throws FileTransferException {
        base.upload(file, remoteFile);
    }

    public void upload(File file, String remoteFile, boolean append) throws FileTransferException {
        base.upload(file, remoteFile, append);
    }

    public void upload(String localFile) throws FileTransferException {
        base.upload(localFile);
    }

    public void upload(String localFile, boolean append) throws FileTransferException {
        base.upload(localFile, append);
    }

    public void upload(String localFile, String remoteFile) throws FileTransferException {
        base.upload(localFile, remoteFile);
    }

    public void upload(String localFile, String remoteFile, boolean append) throws FileTransferException {
        base.upload(localFile, remoteFile, append);
    }

    /**
     * Returns whatever name the base reports for the uniquely named upload.
     */
    public String uploadUnique(String localFile) throws FileTransferException {
        return base.uploadUnique(localFile);
    }

    public String uploadUnique(File file) throws FileTransferException {
        return base.uploadUnique(file);
    }

    public String uploadUnique(InputStream inputStream, String fileName) throws FileTransferException {
        return base.uploadUnique(inputStream, fileName);
    }

    public void uploadDir(File file) throws FileTransferException {
        base.uploadDir(file);
    }

    public void uploadDir(File file, String remoteDir) throws FileTransferException {
        base.uploadDir(file, remoteDir);
    }

    public void uploadDir(File file, int retries, boolean resume, String remoteDir) throws FileTransferException {
        base.uploadDir(file, retries, resume, remoteDir);
    }

    public void uploadDir(File file, int retries, boolean resume, String remoteDir, int threads) throws FileTransferException {
        base.uploadDir(file, retries, resume, remoteDir, threads);
    }

    public void addFileTransferListener(FileTransferListener fileTransferListener) {
        base.addFileTransferListener(fileTransferListener);
    }

    public void setBlockTransferSize(int size) {
        base.setBlockTransferSize(size);
    }

    public int getBlockTransferSize() {
        return base.getBlockTransferSize();
    }

    public void removeFileTransferListener(FileTransferListener fileTransferListener) {
        base.removeFileTransferListener(fileTransferListener);
    }

    public void setProxyHost(String host, int port) {
        base.setProxyHost(host, port);
    }

    public void setProxyAuthentication(String username, String password) {
        base.setProxyAuthentication(username, password);
    }

    public void setProxyType(String type) {
        base.setProxyType(type);
    }

    public void clearProxySettings() {
        base.clearProxySettings();
    }

    /**
     * The offset is passed as given; where the stream starts is up to the base.
     */
    public InputStream getInputStream(String remoteFile, long offset) throws FileTransferException {
        return base.getInputStream(remoteFile, offset);
    }

    /**
     * Exposes the underlying object; calls made on it directly bypass this wrapper, so connecting
     * through it sends no post-login command.
     */
    public Object getImplementation() {
        return base.getImplementation();
    }

    public void checksum(File file, String remoteFile) throws FileTransferException {
        // FtpTransfer is tested first and returns at once, so at most one checksum runs. A base of
        // any other type falls through both tests and nothing happens, with no exception.
        if (base instanceof FtpTransfer) {
            checksum((FtpTransfer)base, file, remoteFile);
            return;
        }
        if (base instanceof FtpsTransfer) {
            checksum((FtpsTransfer)base, file, remoteFile);
        }
    }

    private void checksum(FtpTransfer transfer, File file, String remoteFile) throws FileTransferException {
        // Verification runs only when the server reports support for checksumFeature; otherwise
        // the call returns quietly.
        if (transfer.isFeatureSupported(checksumFeature)) {
            transfer.checksum(file, remoteFile);
        }
    }

    private void checksum(FtpsTransfer transfer, File file, String remoteFile) throws FileTransferException {
        if (transfer.isFeatureSupported(checksumFeature)) {
            transfer.checksum(file, remoteFile);
        }
    }

    private void issueFtpPostLoginCommand() throws FileTransferException {
        // A null or rejected command stops here, before any type check.
        if (!StringTools.isValidString(ftpPostLoginCommand)) return;
        // Same dispatch order as checksum: FtpTransfer first, then FtpsTransfer, and any other
        // type silently gets no command.
        if (base instanceof FtpTransfer) {
            issueFtpPostLoginCommand((FtpTransfer)base);
            return;
        }
        if (base instanceof FtpsTransfer) {
            issueFtpPostLoginCommand((FtpsTransfer)base);
        }
    }

    private void issueFtpPostLoginCommand(FtpTransfer transfer) throws FileTransferException {
        // Sends the stored command text unchanged through the base's issueCommand.
        transfer.issueCommand(ftpPostLoginCommand);
    }

    private void issueFtpPostLoginCommand(FtpsTransfer transfer) throws FileTransferException {
        transfer.issueCommand(ftpPostLoginCommand);
    }

    /**
     * Feature name passed to isFeatureSupported by both checksum overloads.
     */
    private static final String checksumFeature = xorDecode(toXorChars(""));

    // Turns an embedded string into characters, masking a lone character first.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input gets 0x12 here before the index-0 key 65 in xorDecode.
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Reverses the repeating five-value XOR mask of an embedded string.
    private static String xorDecode(char[] chars) {
        // Keys repeat every five positions: 65, 78, 36, 97, 18; index 9 gives 9 % 5 = 4 and key
        // 18.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal results share one instance.
        return new String(chars).intern();
    }
}

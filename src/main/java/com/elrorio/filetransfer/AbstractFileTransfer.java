/*
 * Builds every FileTransfer operation out of abstract protocol primitives that a subclass
 * supplies. Public methods first run names through resolve, which joins them to currentDir and
 * normalizes them. They then call a primitive, wrap any failure in FileTransferException and
 * notify each registered listener only after the primitive returned. Sizes, timestamps, existence
 * and directory checks all come from doList, so every lookup lists the parent directory. Uploads
 * and downloads share one copy loop that moves blockSize chunks and sends a progress event per
 * chunk. That loop stops with an exception once the interrupted flag is set, and the flag stays
 * set until reset.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The operations of a {@link FileTransfer} built on a few primitives of a protocol (connect, list a directory,
 * open a remote file for reading or writing, delete, make a directory, rename). The current remote directory is kept
 * here; the primitives take absolute remote paths. Events go to the listeners.
 */
public abstract class AbstractFileTransfer implements FileTransfer {

    /**
     * Initial size in bytes of the buffers used by copy and checksum; setBlockTransferSize can
     * replace it with any positive value.
     */
    protected static final int DEFAULT_BLOCK_SIZE = 32768;

    /**
     * Copy-on-write, so listeners may be added or removed from another thread or from inside a
     * callback while an event loop is iterating; each loop walks a snapshot.
     */
    private final List<FileTransferListener> listeners = new CopyOnWriteArrayList<FileTransferListener>();

    /**
     * Protocol settings for the subclass primitives to read; this class only stores them and hands
     * them back through the accessors.
     */
    protected String hostname;
    protected int port;
    protected String username;
    protected String password;
    protected long timeout;
    protected boolean passive = true;
    protected boolean debug;
    protected PrintStream debugStream = System.out;
    protected String wireEncoding = "UTF-8";
    protected int blockSize = DEFAULT_BLOCK_SIZE;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUsername;
    protected String proxyPassword;
    protected String proxyType;
    /**
     * Holds BINARY, ASCII or AUTO as chosen through setAscii, setBinary or setAuto; applyMode
     * sends it to the server on connect and on each change while connected.
     */
    protected int mode = BINARY;
    /**
     * Base for relative local names in localFile, mupload and the directory transfers; kept
     * absolute here and in setLocalDir.
     */
    protected File localDir = new File(".").getAbsoluteFile();
    /**
     * Absolute remote directory that resolve joins relative names to; starts as "/", is set from
     * doInitialDir on connect and from a resolved path in setDir.
     */
    protected String currentDir = "/";
    /**
     * Volatile so that a set from another thread is seen by the thread polling it in
     * checkInterrupted.
     */
    private volatile boolean interrupted;

    protected AbstractFileTransfer(String hostname, int port, String username, String password) {
        this.hostname = hostname;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    // ------------------------------------------------------------------ primitives

    protected abstract void doConnect() throws Exception;

    protected abstract void doDisconnect();

    protected abstract boolean doIsConnected();

    /**
     * @return the absolute remote directory the session starts in
     */
    protected abstract String doInitialDir() throws Exception;

    /**
     * @return the entries of the remote directory (without "." and "..")
     */
    protected abstract List<FileTransferRemoteFile> doList(String dir) throws Exception;

    /**
     * transferDown and checksum close the returned stream themselves, while getInputStream hands
     * it to its caller.
     */
    protected abstract InputStream doOpenInput(String path, long offset) throws Exception;

    /**
     * @param offset where writing starts (0: from the start)
     * @param append whether the data is added at the end of the file
     */
    protected abstract OutputStream doOpenOutput(String path, long offset, boolean append) throws Exception;

    protected abstract void doDeleteFile(String path) throws Exception;

    /**
     * Deletes an empty directory.
     */
    protected abstract void doDeleteDir(String path) throws Exception;

    protected abstract void doMakeDir(String path) throws Exception;

    protected abstract void doRename(String from, String to) throws Exception;

    /**
     * Sets the modification time of a remote file (where the protocol cannot, throws).
     */
    protected void doSetTimestamp(String path, Date date) throws Exception {
        // setFileTimestamp wraps this exception, so protocols without the feature report it as a
        // FileTransferException.
        throw new FileTransferException("setting the time of a file is not supported by this protocol");
    }

    /**
     * Applies the transfer mode (for protocols that convert text).
     */
    protected void applyMode(int mode) throws Exception {
    }

    // ------------------------------------------------------------------ connection and settings

    public void connect() throws FileTransferException {
        // Connection, initial directory and mode are set up in this order; a failure at any step
        // disconnects a half-open session before rethrowing, so no connected event is sent.
        try {
            debug("connect " + hostname + ':' + port);
            doConnect();
            // Each new session overwrites currentDir, discarding a directory chosen with setDir
            // before connecting.
            currentDir = doInitialDir();
            applyMode(mode);
        } catch (Exception e) {
            if (doIsConnected()) {
                doDisconnect();
            }
            throw FileTransferException.wrap(e);
        }
        FileTransferConnectedEvent event = new FileTransferConnectedEvent(this, hostname);
        for (FileTransferListener listener : listeners) {
            listener.connected(event);
        }
    }

    public void disconnect() {
        // Connection state is captured before doDisconnect changes it; doDisconnect always runs,
        // but listeners hear of a disconnect only when a connection existed.
        boolean wasConnected = doIsConnected();
        doDisconnect();
        if (wasConnected) {
            FileTransferDisconnectedEvent event = new FileTransferDisconnectedEvent(this, hostname);
            for (FileTransferListener listener : listeners) {
                listener.disconnected(event);
            }
        }
    }

    public boolean isConnected() {
        return doIsConnected();
    }

    public void addFileTransferListener(FileTransferListener listener) {
        Assert.notNull(listener);
        listeners.add(listener);
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    protected List<FileTransferListener> listeners() {
        return listeners;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        // Zero is accepted; only a negative value fails the assertion.
        Assert.greaterOrEqual(timeout, 0L, "negative timeout");
        this.timeout = timeout;
    }

    public boolean getPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setDebugStream(PrintStream stream) {
        this.debugStream = stream;
    }

    public String getWireEncoding() {
        return wireEncoding;
    }

    public void setWireEncoding(String encoding) {
        Assert.isValidString(encoding);
        this.wireEncoding = encoding;
    }

    public int getBlockTransferSize() {
        return blockSize;
    }

    public void setBlockTransferSize(int size) {
        // Zero and negative sizes fail here, since copy and checksum allocate a buffer of exactly
        // this size.
        Assert.greater(size, 0L, "block size must be positive");
        this.blockSize = size;
    }

    public void setProxyHost(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    public void setProxyType(String type) {
        this.proxyType = type;
    }

    public void clearProxySettings() {
        proxyHost = null;
        proxyPort = 0;
        proxyUsername = null;
        proxyPassword = null;
        proxyType = null;
    }

    public int getMode() {
        return mode;
    }

    public void setAscii() throws FileTransferException {
        setMode(ASCII);
    }

    public void setBinary() throws FileTransferException {
        setMode(BINARY);
    }

    /**
     * Passing false selects BINARY, not whatever mode was in effect before AUTO.
     */
    public void setAuto(boolean auto) throws FileTransferException {
        setMode(auto ? AUTO : BINARY);
    }

    /**
     * The field changes first, so when not connected the new mode is applied later by connect;
     * when connected and applyMode throws, the field already holds the new mode.
     */
    private void setMode(int mode) throws FileTransferException {
        this.mode = mode;
        if (isConnected()) {
            try {
                applyMode(mode);
            } catch (Exception e) {
                throw FileTransferException.wrap(e);
            }
        }
    }

    /**
     * Both abort methods set the same flag, so aborting uploads also stops downloads and the other
     * way round.
     */
    public void abortUploadThreads() {
        interrupt();
    }

    public void abortDownloadThreads() {
        interrupt();
    }

    public void interrupt() {
        interrupted = true;
    }

    public boolean interrupted() {
        return interrupted;
    }

    /**
     * Nothing else clears the flag, so after an interrupt every transfer that moves data fails
     * until this is called.
     */
    public void reset() {
        interrupted = false;
    }

    // ------------------------------------------------------------------ directories

    public String getDir() throws FileTransferException {
        // Returns the cached path without asking the server.
        return currentDir;
    }

    /**
     * Resolved first so ".." and relative names work; isDirectory then lists the parent, and
     * currentDir changes only if that check passes. Example: with currentDir "/a/b",
     * setDir("../c") resolves to "/a/c" and lists "/a" to find the entry "c".
     */
    public void setDir(String dir) throws FileTransferException {
        String path = resolve(dir);
        if (!isDirectory(path)) {
            throw new FileTransferException("not a directory: " + path);
        }
        currentDir = path;
        FileTransferChangeDirEvent event = new FileTransferChangeDirEvent(this, path);
        for (FileTransferListener listener : listeners) {
            listener.changeDir(event);
        }
    }

    public void setDirUp() throws FileTransferException {
        // At the root ".." resolves back to "/", which entry reports as a directory, so this stays
        // at "/" and still sends a changeDir event.
        setDir("..");
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File dir) {
        Assert.notNull(dir);
        this.localDir = dir.getAbsoluteFile();
    }

    /**
     * Relative names go under localDir; missing parent directories are created along with the
     * target.
     */
    public File makeLocalDir(String dir) {
        File file = localFile(dir);
        file.mkdirs();
        return file;
    }

    public Enumeration getLocalDirListing() {
        File[] files = localDir.listFiles();
        // listFiles returns null when localDir is not a readable directory, so an empty
        // enumeration is returned instead of failing.
        return Collections.enumeration(files != null ? Arrays.asList(files) : new ArrayList<File>());
    }

    public void makeDir(String dir) throws FileTransferException {
        String path = resolve(dir);
        try {
            doMakeDir(path);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        FileTransferCreateDirEvent event = new FileTransferCreateDirEvent(this, path);
        for (FileTransferListener listener : listeners) {
            listener.createDir(event);
        }
    }

    public void makeDirRecursive(String dir) throws FileTransferException {
        String path = resolve(dir);
        // Walks the resolved path one segment at a time from the root and creates each prefix that
        // exists reports missing. Example: for "/a/b/c" with only "/a" present, it checks "/a",
        // then creates "/a/b" and "/a/b/c", each with its own createDir event.
        StringBuilder partial = new StringBuilder();
        for (String name : path.split("/")) {
            // Skips the empty piece in front of the leading slash; resolve leaves no other empty
            // segments.
            if (name.length() == 0) {
                continue;
            }
            partial.append('/').append(name);
            // exists also returns false when listing the parent fails, so such a prefix goes to
            // makeDir, whose own failure is then thrown.
            if (!exists(partial.toString())) {
                makeDir(partial.toString());
            }
        }
    }

    public void deleteDir(String dir) throws FileTransferException {
        deleteDir(dir, false);
    }

    /**
     * Children are removed depth first before doDeleteDir, which only removes an empty directory;
     * each removal sends its own event, and a failure stops the walk with the remaining entries
     * left in place.
     */
    public void deleteDir(String dir, boolean recursive) throws FileTransferException {
        String path = resolve(dir);
        try {
            if (recursive) {
                for (FileTransferRemoteFile entry : list(path)) {
                    // Built from the already resolved absolute path, so resolve in deleteFile and
                    // in the recursive call leaves it as is; at the root this gives "//name",
                    // which resolve collapses to "/name".
                    String child = path + '/' + entry.getFilename();
                    if (entry.isDirectory()) {
                        deleteDir(child, true);
                    } else {
                        deleteFile(child);
                    }
                }
            }
            doDeleteDir(path);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        FileTransferDeleteDirEvent event = new FileTransferDeleteDirEvent(this, path);
        for (FileTransferListener listener : listeners) {
            listener.deleteDir(event);
        }
    }

    public void deleteFile(String file) throws FileTransferException {
        String path = resolve(file);
        try {
            doDeleteFile(path);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        FileTransferDeleteFileEvent event = new FileTransferDeleteFileEvent(this, path);
        for (FileTransferListener listener : listeners) {
            listener.deleteFile(event);
        }
    }

    public void mdelete(String pattern) throws FileTransferException {
        // Matches names in the current remote directory only and skips directories; each entry is
        // deleted by its bare name, resolved against currentDir again.
        for (FileTransferRemoteFile entry : matching(pattern)) {
            if (!entry.isDirectory()) {
                deleteFile(entry.getFilename());
            }
        }
    }

    /**
     * Both names resolve against the same currentDir, so a relative newName places the file
     * relative to the current directory, not to oldName's directory.
     */
    public void renameFile(String oldName, String newName) throws FileTransferException {
        String from = resolve(oldName);
        String to = resolve(newName);
        try {
            doRename(from, to);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        FileTransferRenameFileEvent event = new FileTransferRenameFileEvent(this, from, to);
        for (FileTransferListener listener : listeners) {
            listener.renameFile(event);
        }
    }

    // ------------------------------------------------------------------ listings

    public Enumeration getDirListing() throws FileTransferException {
        return Collections.enumeration(list(currentDir));
    }

    public Enumeration getDirListing(String pattern) throws FileTransferException {
        return Collections.enumeration(matching(pattern));
    }

    /**
     * format writes each entry's toString on its own line with a trailing newline; an empty
     * directory gives an empty string.
     */
    public String getDirListingAsString() throws FileTransferException {
        return format(list(currentDir));
    }

    public String getDirListingAsString(String pattern) throws FileTransferException {
        return format(matching(pattern));
    }

    public Enumeration getNameListing() throws FileTransferException {
        return Collections.enumeration(names(list(currentDir)));
    }

    public Enumeration getNameListing(String pattern) throws FileTransferException {
        return Collections.enumeration(names(matching(pattern)));
    }

    /**
     * Looks the name up in its parent directory's listing, so a name missing there throws "no such
     * file".
     */
    public long getFilesize(String file) throws FileTransferException {
        return entry(resolve(file)).getSize();
    }

    /**
     * Comes from the same listing entry as the size.
     */
    public Date getFileTimestamp(String file) throws FileTransferException {
        return entry(resolve(file)).getLastModified();
    }

    public void setFileTimestamp(String file, Date date) throws FileTransferException {
        try {
            doSetTimestamp(resolve(file), date);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Sums file sizes depth first; Math.max counts a negative size as 0. Example: files of 10 and
     * -1 bytes plus a subdirectory holding 5 bytes give 15.
     */
    public long getRecursiveDirectorySize(String dir) throws FileTransferException {
        long size = 0;
        String path = resolve(dir);
        for (FileTransferRemoteFile entry : list(path)) {
            size += entry.isDirectory() ? getRecursiveDirectorySize(path + '/' + entry.getFilename()) : Math.max(0L, entry.getSize());
        }
        return size;
    }

    /**
     * Only non-directory entries are counted, at every depth; a directory adds just the count of
     * its contents.
     */
    public int getRecursiveDirectoryFileCount(String dir) throws FileTransferException {
        int count = 0;
        String path = resolve(dir);
        for (FileTransferRemoteFile entry : list(path)) {
            count += entry.isDirectory() ? getRecursiveDirectoryFileCount(path + '/' + entry.getFilename()) : 1;
        }
        return count;
    }

    // ------------------------------------------------------------------ downloads

    public File download(String remoteFile) throws FileTransferException {
        // The local name is the remote base name under localDir, e.g. "/pub/x.txt" becomes
        // localDir/x.txt.
        return download(baseName(remoteFile), remoteFile);
    }

    public File download(String localFile, String remoteFile) throws FileTransferException {
        return downloadTo(localFile(localFile), remoteFile, 0L);
    }

    /**
     * Writes into the caller's stream without closing it and, unlike the File variants, sends
     * progress events but no download event.
     */
    public void download(OutputStream out, String remoteFile) throws FileTransferException {
        transferDown(out, resolve(remoteFile), 0L, null);
    }

    public File resumeDownload(String remoteFile, long offset) throws FileTransferException {
        return resumeDownload(baseName(remoteFile), remoteFile, offset);
    }

    /**
     * With offset above 0 the local file is opened for appending while reading starts at offset,
     * so the local file should already hold exactly offset bytes.
     */
    public File resumeDownload(String localFile, String remoteFile, long offset) throws FileTransferException {
        return downloadTo(localFile(localFile), remoteFile, offset);
    }

    /**
     * Returns the primitive's stream directly, so reads through it send no progress or download
     * events and never check the interrupt flag.
     */
    public InputStream getInputStream(String remoteFile, long offset) throws FileTransferException {
        try {
            return doOpenInput(resolve(remoteFile), offset);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Downloads each matching plain file into localDir under its own name; directories are skipped
     * and the first failure stops the loop.
     */
    public void mdownload(String pattern) throws FileTransferException {
        for (FileTransferRemoteFile entry : matching(pattern)) {
            if (!entry.isDirectory()) {
                download(entry.getFilename());
            }
        }
    }

    /**
     * Elements may be FileTransferRemoteFile entries or anything whose String.valueOf is a remote
     * name, so enumerations from getDirListing and getNameListing both work.
     */
    public void mdownload(Enumeration files) throws FileTransferException {
        while (files.hasMoreElements()) {
            Object file = files.nextElement();
            download(file instanceof FileTransferRemoteFile ? ((FileTransferRemoteFile) file).getFilename() : String.valueOf(file));
        }
    }

    public void downloadDir(String remoteDir) throws FileTransferException {
        downloadDir(remoteDir, 0, false);
    }

    public void downloadDir(String remoteDir, int retries, boolean resume) throws FileTransferException {
        downloadDir(remoteDir, retries, resume, 1);
    }

    /**
     * Downloads the remote directory with its contents into the local directory (one after another; the number of
     * threads only bounds the work).
     */
    public void downloadDir(String remoteDir, int retries, boolean resume, int threads) throws FileTransferException {
        // The local folder is named after the last segment of the resolved remote path and created
        // under localDir.
        String path = resolve(remoteDir);
        downloadTree(path, new File(localDir, baseName(path)), retries, resume);
    }

    /**
     * Creates the local folder first, then for each remote entry either recurses into a directory
     * or downloads a file, checking the interrupt flag before every entry.
     */
    private void downloadTree(String path, File target, int retries, boolean resume) throws FileTransferException {
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new FileTransferException("cannot create " + target);
        }
        for (FileTransferRemoteFile entry : list(path)) {
            checkInterrupted();
            String child = path + '/' + entry.getFilename();
            File local = new File(target, entry.getFilename());
            if (entry.isDirectory()) {
                downloadTree(child, local, retries, resume);
                continue;
            }
            // attempt counts failures, so each file gets retries + 1 tries in all; with retries 2
            // the third failure is rethrown. Only FileTransferException is retried.
            for (int attempt = 0; ; attempt++) {
                try {
                    // local.length() is read again on every attempt, so with resume a retry
                    // continues after the bytes a failed attempt already appended; without resume
                    // each try truncates and starts at byte 0.
                    downloadTo(local, child, resume && local.isFile() ? local.length() : 0L);
                    break;
                } catch (FileTransferException e) {
                    if (attempt >= retries) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Opens the local file for appending only when offset is positive, truncating it otherwise;
     * the download event with byte count and elapsed milliseconds is sent only after the stream
     * closed without error.
     */
    private File downloadTo(File local, String remoteFile, long offset) throws FileTransferException {
        String path = resolve(remoteFile);
        long start = System.currentTimeMillis();
        long size;
        try {
            File parent = local.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                // The result of mkdirs is not checked; if the folder is still missing, opening the
                // file below throws FileNotFoundException, which is wrapped.
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(local, offset > 0);
            try {
                size = transferDown(out, path, offset, local);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        FileTransferDownloadEvent event = new FileTransferDownloadEvent(this, baseName(path), local.getAbsolutePath(),
                size, System.currentTimeMillis() - start);
        for (FileTransferListener listener : listeners) {
            listener.download(event);
        }
        return local;
    }

    /**
     * total stays -1 when the size lookup fails and is otherwise the full remote size even when
     * resuming, so progress counts only this call's bytes against the whole file: from offset 100
     * of a 300-byte file, done ends at 200 with total 300.
     */
    private long transferDown(OutputStream out, String path, long offset, File local) throws FileTransferException {
        try {
            long total = -1;
            try {
                total = entry(path).getSize();
            } catch (FileTransferException ignored) {
                // the size is only for progress events
            }
            InputStream in = doOpenInput(path, offset);
            try {
                // direction 1 marks download progress; uploads pass 0.
                return copy(in, out, baseName(path), local != null ? local.getAbsolutePath() : path, total, 1);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    // ------------------------------------------------------------------ uploads

    public void upload(File file) throws FileTransferException {
        // The remote name defaults to the local file's own name in the current remote directory.
        upload(file, file.getName(), false);
    }

    public void upload(File file, boolean append) throws FileTransferException {
        upload(file, file.getName(), append);
    }

    public void upload(File file, String remoteFile) throws FileTransferException {
        upload(file, remoteFile, false);
    }

    public void upload(File file, String remoteFile, boolean append) throws FileTransferException {
        uploadFrom(file, remoteFile, 0L, append);
    }

    /**
     * Same as upload(file, remoteFile) with the arguments swapped; the parameter types tell the
     * String overloads apart.
     */
    public void upload(String remoteFile, File file) throws FileTransferException {
        upload(file, remoteFile, false);
    }

    /**
     * String local names are taken under localDir unless they are absolute.
     */
    public void upload(String localFile) throws FileTransferException {
        upload(localFile(localFile), false);
    }

    public void upload(String localFile, boolean append) throws FileTransferException {
        upload(localFile(localFile), append);
    }

    public void upload(String localFile, String remoteFile) throws FileTransferException {
        upload(localFile(localFile), remoteFile, false);
    }

    public void upload(String localFile, String remoteFile, boolean append) throws FileTransferException {
        upload(localFile(localFile), remoteFile, append);
    }

    public void upload(byte[] data, String remoteFile) throws FileTransferException {
        upload(data, remoteFile, false);
    }

    public void upload(byte[] data, String remoteFile, boolean append) throws FileTransferException {
        // data.length becomes the known total for progress events, and with local null the upload
        // event carries no local path.
        uploadStream(new ByteArrayInputStream(data), resolve(remoteFile), 0L, append, data.length, null);
    }

    /**
     * Skips offset bytes of the local file and opens the remote file at offset without append, so
     * the remote file should already hold the first offset bytes.
     */
    public void resumeUpload(File file, long offset) throws FileTransferException {
        uploadFrom(file, file.getName(), offset, false);
    }

    public void resumeUpload(String localFile, long offset) throws FileTransferException {
        resumeUpload(localFile(localFile), offset);
    }

    /**
     * Returns the name actually used, which may carry a numeric suffix added by uniqueName.
     */
    public String uploadUnique(File file) throws FileTransferException {
        String name = uniqueName(file.getName());
        upload(file, name, false);
        return name;
    }

    public String uploadUnique(String localFile) throws FileTransferException {
        return uploadUnique(localFile(localFile));
    }

    /**
     * The stream's length is unknown, so progress events carry total -1; the stream is left open
     * for the caller.
     */
    public String uploadUnique(InputStream in, String fileName) throws FileTransferException {
        String name = uniqueName(fileName);
        uploadStream(in, resolve(name), 0L, false, -1, null);
        return name;
    }

    /**
     * Matches only plain files directly inside localDir, without recursion; each goes to the
     * current remote directory under its own name.
     */
    public void mupload(String pattern) throws FileTransferException {
        Wildcard wildcard = new Wildcard(pattern);
        File[] files = localDir.listFiles();
        if (files == null) {
            throw new FileTransferException("cannot list " + localDir);
        }
        for (File file : files) {
            if (file.isFile() && wildcard.matches(file.getName())) {
                upload(file);
            }
        }
    }

    /**
     * Elements may be File objects or names taken relative to localDir.
     */
    public void mupload(Enumeration files) throws FileTransferException {
        while (files.hasMoreElements()) {
            Object file = files.nextElement();
            upload(file instanceof File ? (File) file : localFile(String.valueOf(file)));
        }
    }

    public void uploadDir(File dir) throws FileTransferException {
        uploadDir(dir, 0, false, null);
    }

    public void uploadDir(File dir, String remoteDir) throws FileTransferException {
        uploadDir(dir, 0, false, remoteDir);
    }

    public void uploadDir(File dir, int retries, boolean resume, String remoteDir) throws FileTransferException {
        uploadDir(dir, retries, resume, remoteDir, 1);
    }

    /**
     * Uploads the local directory with its contents as the remote directory (by default the directory of its name in
     * the current remote directory), one file after another.
     */
    public void uploadDir(File dir, int retries, boolean resume, String remoteDir, int threads) throws FileTransferException {
        Assert.notNull(dir);
        // A relative dir is taken under localDir, not under the process working directory.
        File source = dir.isAbsolute() ? dir : new File(localDir, dir.getPath());
        if (!source.isDirectory()) {
            throw new FileTransferException("not a directory: " + source);
        }
        // A null or empty remoteDir means the local folder's name inside the current remote
        // directory; e.g. local "site" with currentDir "/www" uploads to "/www/site".
        String target = resolve(remoteDir != null && remoteDir.length() > 0 ? remoteDir : source.getName());
        uploadTree(source, target, retries, resume);
    }

    /**
     * Creates the remote folder with any missing parents, then walks the local children in
     * listFiles order, recursing into folders and uploading files with the same retry count as
     * downloads.
     */
    private void uploadTree(File source, String target, int retries, boolean resume) throws FileTransferException {
        if (!exists(target)) {
            makeDirRecursive(target);
        }
        File[] files = source.listFiles();
        if (files == null) {
            throw new FileTransferException("cannot list " + source);
        }
        for (File file : files) {
            checkInterrupted();
            String child = target + '/' + file.getName();
            if (file.isDirectory()) {
                uploadTree(file, child, retries, resume);
                continue;
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    long offset = 0L;
                    // With resume, the remote size from the parent listing becomes the offset, and
                    // a negative size counts as 0; it is read again on each attempt, so a retry
                    // resumes at what the server reports after the failed try.
                    if (resume && exists(child)) {
                        offset = Math.max(0L, entry(child).getSize());
                    }
                    // Sends data when the remote copy is shorter, or when offset is 0 so new and
                    // empty files still go out; a remote file at least as long is skipped.
                    // Example: local 500 bytes, remote 200 gives an upload from 200, while remote
                    // 500 gives none.
                    if (offset < file.length() || offset == 0L) {
                        uploadFrom(file, child, offset, false);
                    }
                    break;
                } catch (FileTransferException e) {
                    if (attempt >= retries) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Skips the first offset bytes locally so the data sent lines up with the remote offset; a
     * short skip throws rather than sending data from the wrong position. The total passed on is
     * the whole file length, not the remainder.
     */
    private void uploadFrom(File file, String remoteFile, long offset, boolean append) throws FileTransferException {
        try {
            InputStream in = new FileInputStream(file);
            try {
                if (offset > 0 && in.skip(offset) != offset) {
                    throw new FileTransferException("cannot skip to " + offset + " in " + file);
                }
                uploadStream(in, resolve(remoteFile), offset, append, file.length(), file);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Closes only the remote output stream, leaving the input to the caller; the upload event
     * follows a successful close and carries the bytes copied and the elapsed milliseconds.
     */
    private void uploadStream(InputStream in, String path, long offset, boolean append, long total, File local)
            throws FileTransferException {
        long start = System.currentTimeMillis();
        long size;
        try {
            OutputStream out = doOpenOutput(path, offset, append);
            try {
                size = copy(in, out, baseName(path), local != null ? local.getAbsolutePath() : path, total, 0);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        FileTransferUploadEvent event = new FileTransferUploadEvent(this, baseName(path),
                local != null ? local.getAbsolutePath() : null, size, System.currentTimeMillis() - start);
        for (FileTransferListener listener : listeners) {
            listener.upload(event);
        }
    }

    /**
     * Appends .1, .2 and so on until the name is absent from the current remote directory's
     * listing; e.g. with "a.txt" and "a.txt.1" taken, the result is "a.txt.2".
     */
    private String uniqueName(String name) throws FileTransferException {
        List<String> taken = names(list(currentDir));
        String candidate = name;
        for (int i = 1; taken.contains(candidate); i++) {
            candidate = name + '.' + i;
        }
        return candidate;
    }

    // ------------------------------------------------------------------ checksum

    public void checksum(File file, String remoteFile) throws FileTransferException {
        // Hashes the whole local file, then the whole remote file, with SHA-1 in blockSize chunks
        // and throws when the digests differ; the remote read sends no progress events and ignores
        // the interrupt flag.
        try {
            MessageDigest local = MessageDigest.getInstance("SHA-1");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[blockSize];
                int count;
                // read on a non-empty buffer returns at least one byte or -1, and blockSize is
                // always positive, so > 0 ends the loop only at end of stream.
                while ((count = in.read(buffer)) > 0) {
                    local.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            MessageDigest remote = MessageDigest.getInstance("SHA-1");
            InputStream remoteIn = doOpenInput(resolve(remoteFile), 0L);
            try {
                byte[] buffer = new byte[blockSize];
                int count;
                while ((count = remoteIn.read(buffer)) > 0) {
                    remote.update(buffer, 0, count);
                }
            } finally {
                remoteIn.close();
            }
            if (!MessageDigest.isEqual(local.digest(), remote.digest())) {
                throw new FileTransferException("the remote file " + remoteFile + " differs from " + file);
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * @return the absolute, normalized remote path of a name (relative to the current remote directory)
     */
    protected String resolve(String name) {
        Assert.notNull(name);
        // Relative names are appended to currentDir; empty and "." segments are then dropped and
        // each ".." removes the previous segment, never going above the root. Example: currentDir
        // "/a/b" with "../c/./d/" gives "/a/c/d", and "/../x" gives "/x".
        String path = name.startsWith("/") ? name : currentDir + '/' + name;
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (part.length() == 0 || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
                continue;
            }
            parts.add(part);
        }
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            result.append('/').append(part);
        }
        // An empty segment list means the root.
        return result.length() == 0 ? "/" : result.toString();
    }

    /**
     * Drops one trailing slash except on "/" and returns the text after the last slash: "/a/b/"
     * gives "b", "name" gives "name", and "/" gives an empty string.
     */
    protected static String baseName(String path) {
        String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        int slash = trimmed.lastIndexOf('/');
        return slash >= 0 ? trimmed.substring(slash + 1) : trimmed;
    }

    /**
     * Expects a normalized absolute path: "/a/b" gives "/a", while "/a" and "/" give "/" because a
     * slash at index 0 is not used as a cut point.
     */
    protected static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : "/";
    }

    private File localFile(String name) {
        File file = new File(name);
        return file.isAbsolute() ? file : new File(localDir, name);
    }

    /**
     * Every remote listing passes through here, so each is logged when debug is on and each
     * failure becomes a FileTransferException.
     */
    private List<FileTransferRemoteFile> list(String path) throws FileTransferException {
        try {
            debug("list " + path);
            return doList(path);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Filters only the current remote directory, applying the Wildcard to bare file names.
     */
    private List<FileTransferRemoteFile> matching(String pattern) throws FileTransferException {
        Wildcard wildcard = new Wildcard(pattern);
        List<FileTransferRemoteFile> result = new ArrayList<FileTransferRemoteFile>();
        for (FileTransferRemoteFile entry : list(currentDir)) {
            if (wildcard.matches(entry.getFilename())) {
                result.add(entry);
            }
        }
        return result;
    }

    private static List<String> names(List<FileTransferRemoteFile> entries) {
        List<String> names = new ArrayList<String>(entries.size());
        for (FileTransferRemoteFile entry : entries) {
            names.add(entry.getFilename());
        }
        return names;
    }

    private static String format(List<FileTransferRemoteFile> entries) {
        StringBuilder result = new StringBuilder();
        for (FileTransferRemoteFile entry : entries) {
            result.append(entry).append('\n');
        }
        return result.toString();
    }

    /**
     * @return the listing entry of the path (found in the listing of its directory)
     */
    protected FileTransferRemoteFile entry(String path) throws FileTransferException {
        // The root cannot be found in any parent listing, so a directory entry for it is built
        // here.
        if (path.equals("/")) {
            return new FileTransferRemoteFile("/", true, -1, null);
        }
        // Each lookup lists the whole parent and compares names exactly, case included; the first
        // match wins.
        String name = baseName(path);
        for (FileTransferRemoteFile entry : list(parentOf(path))) {
            if (entry.getFilename().equals(name)) {
                return entry;
            }
        }
        throw new FileTransferException("no such file: " + path);
    }

    /**
     * Any FileTransferException, including a failed parent listing, counts as "does not exist".
     */
    protected boolean exists(String path) throws FileTransferException {
        try {
            entry(path);
            return true;
        } catch (FileTransferException e) {
            return false;
        }
    }

    /**
     * Unlike exists, a missing path throws here.
     */
    protected boolean isDirectory(String path) throws FileTransferException {
        return entry(path).isDirectory();
    }

    private void checkInterrupted() throws FileTransferException {
        if (interrupted) {
            throw new FileTransferException("the transfer was interrupted");
        }
    }

    /**
     * Reads to end of stream, checking the interrupt flag after each read and before writing, so
     * an interrupted transfer keeps the earlier blocks already written. Each block sends a
     * progress event with the running total; flush runs only when the loop ends normally, and the
     * byte count is returned.
     */
    private long copy(InputStream in, OutputStream out, String name, String path, long total, int direction)
            throws IOException, FileTransferException {
        byte[] buffer = new byte[blockSize];
        long done = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            checkInterrupted();
            out.write(buffer, 0, count);
            done += count;
            FileTransferProgressEvent event = new FileTransferProgressEvent(this, name, path, done, total, direction);
            for (FileTransferListener listener : listeners) {
                listener.progress(event);
            }
        }
        out.flush();
        return done;
    }

    /**
     * Prints only when debug is on and a stream is set, so setDebugStream(null) silences output
     * without turning debug off.
     */
    protected void debug(String message) {
        if (debug && debugStream != null) {
            debugStream.println(message);
        }
    }

    @Override
    public String toString() {
        // Shows username@hostname:port followed by currentDir; the password is not included.
        return getClass().getSimpleName() + '{' + username + '@' + hostname + ':' + port + currentDir + '}';
    }
}

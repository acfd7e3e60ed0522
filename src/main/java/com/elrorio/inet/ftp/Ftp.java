package com.elrorio.inet.ftp;

import com.elrorio.util.IOTools;
import com.elrorio.util.Wildcard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An FTP client: connects to a server with a user's credentials and moves files between a local directory and the
 * server. The protocol is spoken by an {@link FtpBaseImplementation}; this class holds the listeners of its events,
 * the debug output and the parser of directory listings.
 */
public class Ftp {

    /** Transfer type ASCII. */
    public static final int ASCII = 1;
    /** Transfer type binary (image). */
    public static final int BINARY = 2;

    private final FtpBaseImplementation implementation;
    private final List<FtpEventHandler> listeners = new LinkedList<FtpEventHandler>();
    private File localDir = new File(".");
    private boolean debug;
    private PrintStream debugStream;
    private FtpFileParser ftpFileParser;

    public Ftp(String hostname, String username, String password, int port) {
        implementation = new FtpBaseImplementation();
        implementation.ftp = this;
        implementation.host = hostname;
        implementation.user = username;
        implementation.password = password;
        implementation.port = port;
    }

    public synchronized void connect() throws FtpException {
        implementation.connect();
    }

    public synchronized void disconnect() {
        implementation.disconnect();
    }

    public synchronized boolean isConnected() {
        return implementation.isConnected();
    }

    public synchronized String issueCommand(String command) throws FtpException {
        return implementation.issueCommand(command);
    }

    public synchronized boolean isFeatureSupported(String feature) throws FtpException {
        return implementation.isFeatureSupported(feature);
    }

    public synchronized void setDir(String dir) throws FtpException {
        implementation.setDir(dir);
    }

    public synchronized String getDir() throws FtpException {
        return implementation.getDir();
    }

    public synchronized void makeDir(String dir) throws FtpException {
        implementation.makeDir(dir);
    }

    /**
     * @return the {@link FtpFile}s of the remote working directory.
     */
    public synchronized Enumeration getDirListing() throws FtpException {
        return implementation.getDirListing("").elements();
    }

    public synchronized long getFilesize(String remoteFile) throws FtpException {
        return implementation.getFileSize(remoteFile);
    }

    public synchronized void setPassive(boolean passive) {
        implementation.setPassive(passive);
    }

    public synchronized void setAscii() throws FtpException {
        implementation.autoMode = false;
        implementation.setTransferMode(ASCII);
    }

    public synchronized void setBinary() throws FtpException {
        implementation.autoMode = false;
        implementation.setTransferMode(BINARY);
    }

    /**
     * @param auto true to choose the transfer type from the type of each file.
     */
    public synchronized void setAuto(boolean auto) {
        implementation.autoMode = auto;
    }

    /**
     * @param timeout connect and read timeout in milliseconds.
     */
    public synchronized void setTimeout(int timeout) {
        implementation.timeout = timeout;
    }

    public synchronized void setLocalDir(File dir) {
        localDir = dir;
    }

    public synchronized File getLocalDir() {
        return localDir;
    }

    /**
     * Downloads a remote file into the local directory.
     *
     * @return the local file.
     */
    public synchronized File download(String localName, String remoteFile) throws FtpException {
        return receive(new File(localDir, localName), remoteFile, 0L);
    }

    /**
     * Downloads the rest of a remote file from an offset, appending it to the local file of the same name.
     *
     * @return the local file.
     */
    public synchronized File resumeDownload(String remoteFile, long offset) throws FtpException {
        return receive(new File(localDir, new File(remoteFile).getName()), remoteFile, offset);
    }

    private File receive(File file, String remoteFile, long offset) throws FtpException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, offset > 0L);
            implementation.targetPath = file.getAbsolutePath();
            implementation.download(out, remoteFile, offset);
            return file;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            IOTools.close(out);
        }
    }

    /**
     * Uploads a local file under its name into the remote working directory.
     */
    public synchronized void upload(File file) throws FtpException {
        send(file, 0L, false);
    }

    /**
     * Uploads the rest of a local file from an offset, appending it to the remote file of the same name.
     */
    public synchronized void resumeUpload(File file, long offset) throws FtpException {
        send(file, offset, true);
    }

    private void send(File file, long offset, boolean append) throws FtpException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            implementation.targetFile = file.getName();
            implementation.targetPath = file.getAbsolutePath();
            implementation.upload(in, file.getName(), append, offset, file.length(), false);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            IOTools.close(in);
        }
    }

    public synchronized void deleteFile(String remoteFile) throws FtpException {
        implementation.deleteFile(remoteFile);
    }

    public synchronized void deleteDir(String dir, boolean recursive) throws FtpException {
        implementation.deleteDir(dir, recursive);
    }

    public synchronized void renameFile(String from, String to) throws FtpException {
        implementation.renameFile(from, to);
    }

    /**
     * Deletes the files and directories of the remote working directory whose names match a wildcard pattern.
     */
    public synchronized void mdelete(String pattern) throws FtpException {
        Wildcard wildcard = new Wildcard(pattern);
        Enumeration listing = getDirListing();
        while (listing.hasMoreElements()) {
            FtpFile file = (FtpFile) listing.nextElement();
            String name = file.getFilename();
            if (!isDotDirectory(name) && wildcard.matches(name)) {
                if (file.isDirectory()) {
                    deleteDir(name, true);
                } else {
                    deleteFile(name);
                }
            }
        }
    }

    /**
     * Creates a remote directory path, with the directories on the way that do not exist.
     */
    public synchronized void makeDirRecursive(String path) throws FtpException {
        String previousDir = getDir();
        if (path.startsWith("/")) {
            setDir("/");
        }
        try {
            StringTokenizer tokenizer = new StringTokenizer(path, "/");
            while (tokenizer.hasMoreTokens()) {
                String part = tokenizer.nextToken();
                try {
                    setDir(part);
                } catch (FtpException e) {
                    makeDir(part);
                    setDir(part);
                }
            }
        } finally {
            setDir(previousDir);
        }
    }

    /**
     * Downloads a remote directory with its subdirectories into the local directory. A failed file is tried again
     * up to <code>retries</code> times, <code>delaySeconds</code> apart. The files move one after the other over
     * this client's connection, whatever the count of <code>threads</code>.
     */
    public synchronized void downloadDir(String dir, int retries, int delaySeconds, boolean verify, int threads)
            throws FtpException {
        String previousDir = getDir();
        File previousLocalDir = localDir;
        File target = new File(localDir, new File(dir).getName());
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new FtpException(target.getPath());
        }
        try {
            setDir(dir);
            setLocalDir(target);
            Vector entries = new Vector();
            Enumeration listing = getDirListing();
            while (listing.hasMoreElements()) {
                entries.addElement(listing.nextElement());
            }
            for (int i = 0; i < entries.size(); i++) {
                FtpFile file = (FtpFile) entries.elementAt(i);
                String name = file.getFilename();
                if (isDotDirectory(name) || name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0) {
                    continue;
                }
                if (file.isDirectory()) {
                    downloadDir(name, retries, delaySeconds, verify, threads);
                } else {
                    for (int attempt = 0; ; attempt++) {
                        try {
                            File local = download(name, name);
                            if (verify && !checksum(local, name)) {
                                throw new FtpException(name);
                            }
                            break;
                        } catch (FtpException e) {
                            if (attempt >= retries) {
                                throw e;
                            }
                            pause(delaySeconds);
                        }
                    }
                }
            }
        } finally {
            setLocalDir(previousLocalDir);
            setDir(previousDir);
        }
    }

    /**
     * Uploads a local directory with its subdirectories into the remote working directory. Where a suffix is given,
     * each file is stored under its name with the suffix and renamed to its name once it is complete. A failed file
     * is tried again up to <code>retries</code> times, <code>delaySeconds</code> apart. The files move one after
     * the other over this client's connection, whatever the count of <code>threads</code>.
     */
    public synchronized void uploadDir(File dir, int retries, int delaySeconds, boolean verify, String suffix,
                                       int threads) throws FtpException {
        String previousDir = getDir();
        try {
            try {
                makeDir(dir.getName());
            } catch (FtpException e) {
                // the directory exists already
            }
            setDir(dir.getName());
            File[] files = dir.listFiles();
            if (files == null) {
                throw new FtpException(dir.getPath());
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    uploadDir(file, retries, delaySeconds, verify, suffix, threads);
                    continue;
                }
                for (int attempt = 0; ; attempt++) {
                    try {
                        String remoteName = suffix != null ? file.getName() + suffix : file.getName();
                        sendAs(file, remoteName);
                        if (suffix != null) {
                            renameFile(remoteName, file.getName());
                        }
                        if (verify && !checksum(file, file.getName())) {
                            throw new FtpException(file.getName());
                        }
                        break;
                    } catch (FtpException e) {
                        if (attempt >= retries) {
                            throw e;
                        }
                        pause(delaySeconds);
                    }
                }
            }
        } finally {
            setDir(previousDir);
        }
    }

    private void sendAs(File file, String remoteName) throws FtpException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            implementation.targetFile = file.getName();
            implementation.targetPath = file.getAbsolutePath();
            implementation.upload(in, remoteName, false, 0L, file.length(), false);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            IOTools.close(in);
        }
    }

    private static boolean isDotDirectory(String name) {
        return ".".equals(name) || "..".equals(name);
    }

    private static void pause(int seconds) throws FtpException {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Compares the CRC-32 of a local file with the one the server computes for a remote file (XCRC).
     *
     * @return true if they match.
     */
    public synchronized boolean checksum(File file, String remoteFile) throws FtpException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            String local = Long.toHexString(new CRCComputer().compute(in, file.length()));
            String reply = implementation.issueCommandCheck("XCRC " + remoteFile).trim();
            String remote = reply.substring(reply.lastIndexOf(' ') + 1).replaceFirst("^0+(?=.)", "");
            return local.equalsIgnoreCase(remote);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            IOTools.close(in);
        }
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    public synchronized void setDebugStream(PrintStream stream) {
        debugStream = stream;
    }

    public synchronized PrintStream getDebugStream() {
        return debugStream;
    }

    public synchronized void setFtpFileParser(FtpFileParser parser) {
        ftpFileParser = parser;
    }

    public synchronized FtpFileParser getFtpFileParser() {
        return ftpFileParser;
    }

    public synchronized void addFtpListener(FtpEventHandler listener) {
        listeners.add(listener);
    }

    public synchronized void removeFtpListener(FtpEventHandler listener) {
        listeners.remove(listener);
    }

    synchronized boolean hasListeners() {
        return !listeners.isEmpty();
    }

    synchronized void fireEvent(FtpEvent event) {
        for (FtpEventHandler listener : listeners) {
            event.accept(listener);
        }
    }
}

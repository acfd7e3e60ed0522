package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The protocol side of an {@link Ftp} client: the settings of the connection, held for the subclass that speaks
 * the protocol, and the helpers it shares with the client.
 */
public abstract class FtpImplementation {

    /** The client this implementation works for: it holds the listeners, the debug output and the file parser. */
    protected Ftp ftp;
    protected String host;
    protected int port;
    protected String user;
    protected String password;
    protected String account;
    /** Connect and read timeout in milliseconds. */
    protected int timeout;
    /** Linger time of sockets in seconds, negative for none. */
    protected int linger = -1;
    protected boolean keepAlive;
    protected String proxyHostname;
    protected int proxyPort;
    protected String proxyUsername;
    protected String proxyPassword;
    /** SOCKS or HTTP. */
    protected String proxyType;
    /** The remote file of the current transfer. */
    protected String targetFile;
    /** The local path of the current transfer. */
    protected String targetPath;
    protected int blockSize = 4096;
    protected String encodingWire;
    protected String encodingDisk;
    /** True to choose ASCII or binary type from the type of each file. */
    protected boolean autoMode;
    protected volatile boolean interrupted;
    protected boolean autoDetectIpv6;
    protected String portAddress;
    protected TimeZone timeZone = TimeZone.getTimeZone("GMT");

    public abstract Vector getDirListing(String directoryName) throws FtpException;

    public abstract void deleteFile(String remoteFile) throws FtpException;

    public abstract void deleteDir(String dirName, boolean recursive) throws FtpException;

    /**
     * Deletes a remote directory with all its contents.
     */
    protected void deleteDirRecursive(String dirName) throws FtpException {
        Enumeration files = getDirListing(dirName).elements();
        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            String name = file.getFilename();
            if (".".equals(name) || "..".equals(name)) {
                continue;
            }
            String path = dirName + "/" + name;
            if (file.isDirectory()) {
                deleteDirRecursive(path);
            } else {
                deleteFile(path);
            }
        }
        deleteDir(dirName, false);
    }

    protected void debugPrint(String message) {
        if (ftp != null && ftp.isDebug() && ftp.getDebugStream() != null) {
            ftp.getDebugStream().println(message);
        }
    }

    protected boolean hasListeners() {
        return ftp != null && ftp.hasListeners();
    }

    protected void fireEvent(FtpEvent event) {
        if (ftp != null) {
            ftp.fireEvent(event);
        }
    }

    /**
     * @return a reader of the given stream in the character set of the wire.
     */
    protected InputStreamReader getInputStreamReader(InputStream in) throws IOException {
        return encodingWire != null ? new InputStreamReader(in, encodingWire) : new InputStreamReader(in);
    }

    /**
     * Skips the first bytes of a stream.
     */
    protected void skip(InputStream in, long count) throws FtpException {
        try {
            long remaining = count;
            while (remaining > 0) {
                long skipped = in.skip(remaining);
                if (skipped <= 0) {
                    if (in.read() == -1) {
                        break;
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getWireEncoding() {
        return encodingWire;
    }

    public String getDiskEncoding() {
        return encodingDisk;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * @return the address sent with PORT and EPRT, or <code>null</code> for the local address of the command
     *         connection.
     */
    public String getPortAddress() {
        return portAddress;
    }
}

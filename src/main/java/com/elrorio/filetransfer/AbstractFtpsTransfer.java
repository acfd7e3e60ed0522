/*
 * Implements the protected do-methods of AbstractFileTransfer by forwarding each one to a single
 * Ftps client that is created in the constructor and kept for the life of the transfer. doConnect
 * copies the host, credentials, timeout, passive flag, debug output, encoding, block size and
 * proxy held in the base fields onto that client right before connecting, so changes made between
 * connections take effect at the next connect. Listings become FileTransferRemoteFile entries, and
 * the transfer mode becomes the client's ASCII, auto or binary setting. Timestamp, size and remote
 * checksum lookups pass the name through resolve, and any failure in them is wrapped in
 * FileTransferException.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * File transfer over the FTP family of protocols, through an {@link Ftps} client with a connection strategy.
 */
abstract class AbstractFtpsTransfer extends AbstractFileTransfer {

    /**
     * Reused across reconnects; each doConnect refreshes its settings instead of building a new
     * client.
     */
    protected final Ftps ftps;

    /**
     * The strategy passed here is kept for every later connect, because doConnect sets host, port
     * and credentials again but never the strategy.
     */
    protected AbstractFtpsTransfer(String hostname, String username, String password, int port, Ftps.ConnectionStrategy strategy) {
        super(hostname, port, username, password);
        this.ftps = new Ftps(hostname, username, password, port);
        this.ftps.setConnectionType(strategy);
    }

    protected void doConnect() throws Exception {
        ftps.setHostname(hostname);
        ftps.setPort(port);
        ftps.setUsername(username);
        ftps.setPassword(password);
        // The timeout is a long of milliseconds, but the client takes an int, so the value is
        // capped before the cast: Long.MAX_VALUE becomes 2147483647 rather than wrapping to a
        // negative number.
        ftps.setTimeout((int) Math.min(Integer.MAX_VALUE, timeout));
        ftps.setPassive(passive);
        ftps.setDebug(debug);
        ftps.setDebugStream(debugStream);
        ftps.setWireEncoding(wireEncoding);
        ftps.setBlockTransferSize(blockSize);
        // A null proxy host means no proxy, and the client's proxy settings are cleared so that a
        // proxy from an earlier connect is not reused.
        if (proxyHost != null) {
            ftps.setProxyHost(proxyHost, proxyPort);
            ftps.setProxyAuthentication(proxyUsername, proxyPassword);
            ftps.setProxyType(proxyType);
        } else {
            ftps.clearProxySettings();
        }
        // Connects only after every setting above is in place, so the new connection uses them
        // all.
        ftps.connect();
    }

    protected void doDisconnect() {
        ftps.disconnect();
    }

    protected boolean doIsConnected() {
        return ftps.isConnected();
    }

    protected String doInitialDir() throws Exception {
        return ftps.getDir();
    }

    protected List<FileTransferRemoteFile> doList(String dir) throws Exception {
        List<FileTransferRemoteFile> result = new ArrayList<FileTransferRemoteFile>();
        // The raw Enumeration holds FtpFile objects, hence the cast on each element.
        for (Enumeration entries = ftps.getDirListing(dir); entries.hasMoreElements();) {
            FtpFile file = (FtpFile) entries.nextElement();
            String name = file.getFilename();
            // The entries for the directory itself and its parent are dropped, so a listing holds
            // only real children.
            if (name.equals(".") || name.equals("..")) {
                continue;
            }
            long size;
            try {
                // The server reports the size as text; anything that does not parse as a long,
                // such as an empty or non-numeric field, is stored as -1.
                size = Long.parseLong(file.getFilesize());
            } catch (NumberFormatException e) {
                size = -1;
            }
            // This listing carries no timestamp, so the last argument is null; getFileTimestamp
            // asks the server for a single file instead.
            result.add(new FileTransferRemoteFile(name, file.isDirectory(), size, null));
        }
        return result;
    }

    protected InputStream doOpenInput(String path, long offset) throws Exception {
        return ftps.getInputStream(path, offset);
    }

    protected OutputStream doOpenOutput(String path, long offset, boolean append) throws Exception {
        return ftps.getOutputStream(path, offset, append);
    }

    protected void doDeleteFile(String path) throws Exception {
        ftps.deleteFile(path);
    }

    protected void doDeleteDir(String path) throws Exception {
        ftps.deleteDir(path);
    }

    protected void doMakeDir(String path) throws Exception {
        ftps.makeDir(path);
    }

    protected void doRename(String from, String to) throws Exception {
        ftps.renameFile(from, to);
    }

    protected void doSetTimestamp(String path, Date date) throws Exception {
        ftps.setFileTimestamp(path, date);
    }

    /**
     * Any mode other than ASCII or AUTO selects binary, including values outside the three
     * constants: mode 2 gives setBinary, and so would mode 7.
     */
    protected void applyMode(int mode) throws Exception {
        if (mode == ASCII) {
            ftps.setAscii();
        } else if (mode == AUTO) {
            ftps.setAuto(true);
        } else {
            ftps.setBinary();
        }
    }

    /**
     * @return the modification time the server reports (MDTM)
     */
    public Date getFileTimestamp(String file) throws FileTransferException {
        try {
            // The name goes through resolve before the server sees it, so relative names are
            // handled the same way as in the other operations.
            return ftps.getFileTimestamp(resolve(file));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * @return the size the server reports (SIZE)
     */
    public long getFilesize(String file) throws FileTransferException {
        try {
            return ftps.getFilesize(resolve(file));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Sends a raw command.
     * @return the reply of the server
     */
    public String issueCommand(String command) throws FileTransferException {
        try {
            // Both events are built and delivered only after the server has replied, and each
            // listener gets commandSent and then responseReceived. If the command throws, no
            // listener is told.
            FileTransferCommandEvent sent = new FileTransferCommandEvent(this, command);
            String reply = ftps.issueCommand(command);
            FileTransferResponseEvent received = new FileTransferResponseEvent(this, reply);
            for (FileTransferListener listener : listeners()) {
                listener.commandSent(sent);
                listener.responseReceived(received);
            }
            return reply;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public boolean isFeatureSupported(String feature) throws FileTransferException {
        return ftps.isFeatureSupported(feature);
    }

    /**
     * @return the checksum of a remote file computed by the server
     */
    public String getRemoteFileChecksum(String file) throws FileTransferException {
        try {
            return ftps.getRemoteFileChecksum(resolve(file));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * @return the checksum of a local file, computed as the server computes remote ones
     */
    public String getLocalChecksum(File file) throws FileTransferException {
        try {
            return ftps.getLocalChecksum(file);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Gives callers the underlying Ftps client for settings this class does not expose.
     */
    public Object getImplementation() {
        return ftps;
    }
}

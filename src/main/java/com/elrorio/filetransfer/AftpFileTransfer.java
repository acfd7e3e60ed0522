/*
 * Implements the base class's protected do-methods on a ProtocolClient that each doConnect builds
 * afresh from the security mode, credentials, rates, congestion-control flag and timeout stored on
 * this object. The security mode and congestion control therefore take effect only at the next
 * connect, while the rate setters also reach a client that already exists. Listing, reading,
 * writing, deleting, renaming and timestamping forward to that client. Creating directories is
 * refused, and the initial directory is the root without asking the server. The nested
 * TlsProtection is given to the client as the way to protect a connection with TLS.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.FileEntry;
import com.elrorio.inet.Flags;
import com.elrorio.inet.Message;
import com.elrorio.inet.PairMessage;
import com.elrorio.inet.Protectable;
import com.elrorio.inet.ProtocolClient;
import com.elrorio.inet.ProtectionException;
import com.elrorio.inet.SocketConnectionFactory;
import com.elrorio.util.BitRate;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketConnection;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;

import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * File transfer over the accelerated file transfer protocol (AFTP), through a {@link ProtocolClient}.
 */
public class AftpFileTransfer extends AbstractFileTransfer {

    /**
     * Protection of a session: none, the control connection while logging in, or everything.
     */
    public enum SecurityMode {
        NO_PROTECTION,
        AUTHENTICATION_PROTECTED,
        FULL_TIME_PROTECTED
    }

    private static final Logger logger = Logger.getLogger(AftpFileTransfer.class.getName());
    private static final String DATA_CIPHER = "AES";
    private static final int DATA_KEY_BITS = 128;
    /**
     * 30 seconds in milliseconds; the constructor sets it as the starting timeout.
     */
    private static final long DEFAULT_TIMEOUT = 30000L;
    /**
     * The largest long stands for no rate limit and is the starting value of both rates.
     */
    private static final long UNLIMITED_RATE = Long.MAX_VALUE;

    private SecurityMode securityMode;
    private long downloadRate = UNLIMITED_RATE;
    private long uploadRate = UNLIMITED_RATE;
    private boolean useCongestionControl = true;
    /**
     * Null until the first doConnect. doDisconnect and doIsConnected check for that, but the other
     * do-methods dereference it and so need a prior connect.
     */
    private ProtocolClient client;

    public AftpFileTransfer(String hostname, int port, String username, String password) {
        this(hostname, port, username, password, SecurityMode.NO_PROTECTION);
    }

    public AftpFileTransfer(String hostname, int port, String username, String password, SecurityMode securityMode) {
        super(hostname, port, username, password);
        setSecurityMode(securityMode);
        // Set after super, so this is the timeout doConnect uses unless setTimeout changes it
        // later.
        this.timeout = DEFAULT_TIMEOUT;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        // Null is refused because doConnect compares the mode against constants to pick the
        // protection.
        if (securityMode == null) {
            throw new IllegalArgumentException("no security mode");
        }
        this.securityMode = securityMode;
    }

    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    /**
     * @param bitsPerSecond most bits a second downloads take
     */
    public void setDownloadRate(long bitsPerSecond) {
        this.downloadRate = bitsPerSecond;
        // Besides storing the rate for the next connect, a client that already exists gets the new
        // rate at once.
        if (client != null) {
            client.setDownloadRate(BitRate.bitps(bitsPerSecond));
        }
    }

    public void setUploadRate(long bitsPerSecond) {
        this.uploadRate = bitsPerSecond;
        if (client != null) {
            client.setUploadRate(BitRate.bitps(bitsPerSecond));
        }
    }

    /**
     * Whether transfers slow down when packets get lost; with it off the rates are kept whatever the losses.
     */
    public void setUseCongestionControl(boolean useCongestionControl) {
        // Only stored here; it reaches the client when doConnect creates it.
        this.useCongestionControl = useCongestionControl;
    }

    public boolean getUseCongestionControl() {
        return useCongestionControl;
    }

    /**
     * Compares a local file with the remote one.
     * @throws FileTransferException where they differ
     */
    public void sameChecksum(File localFile, String remoteFile) throws FileTransferException {
        // Delegates to checksum, so it throws under the same conditions.
        checksum(localFile, remoteFile);
    }

    protected void doConnect() throws Exception {
        // NO_PROTECTION gives secure false and level 0, AUTHENTICATION_PROTECTED gives true and 0,
        // and FULL_TIME_PROTECTED gives true and 128, so only full protection asks for a 128-bit
        // AES key.
        boolean secure = securityMode != SecurityMode.NO_PROTECTION;
        int level = securityMode == SecurityMode.FULL_TIME_PROTECTED ? DATA_KEY_BITS : 0;
        // A new client replaces any earlier one on each connect, taking the rates as BitRate
        // values and the host, port and timeout as one connection descriptor.
        client = ProtocolClient.create(new SocketConnectionFactory(null, null), new Flags(secure),
                new PairMessage(username, password), new TlsProtection(), DATA_CIPHER, level, logger,
                BitRate.bitps(uploadRate), BitRate.bitps(downloadRate), useCongestionControl,
                new ConnectionDescriptor(new TransportAddress(hostname, port), timeout));
        client.connect();
    }

    protected void doDisconnect() {
        if (client != null) {
            client.disconnect();
        }
    }

    protected boolean doIsConnected() {
        // Reads false before any connect, when client is still null.
        return client != null && client.isConnected();
    }

    protected String doInitialDir() {
        return "/";
    }

    protected List<FileTransferRemoteFile> doList(String dir) throws Exception {
        List<FileTransferRemoteFile> result = new ArrayList<FileTransferRemoteFile>();
        for (FileEntry entry : client.listFiles(dir)) {
            if (entry.name.equals(".") || entry.name.equals("..")) {
                continue;
            }
            // The entry's lastModified is taken as milliseconds since the epoch for the Date.
            result.add(new FileTransferRemoteFile(entry.name, entry.isDirectory(), entry.size, new Date(entry.lastModified)));
        }
        return result;
    }

    protected InputStream doOpenInput(String path, long offset) throws Exception {
        return client.openInput(path, offset, false);
    }

    protected OutputStream doOpenOutput(String path, long offset, boolean append) throws Exception {
        long start = offset;
        // With append set and the remote file present, the given offset is replaced by the remote
        // size: for a 1000-byte remote file, offset 0 becomes 1000 and writing continues at the
        // end. Without append, or for a new file, the offset is used as given.
        if (append && exists(path)) {
            start = entry(path).getSize();
        }
        return client.openOutput(path, start, false);
    }

    protected void doDeleteFile(String path) throws Exception {
        client.deleteFile(path);
    }

    protected void doDeleteDir(String path) throws Exception {
        client.deleteFile(path);
    }

    protected void doMakeDir(String path) throws Exception {
        // Always throws, whatever the path, so callers that create directories fail on AFTP.
        throw new FileTransferException("the AFTP protocol does not create directories: " + path);
    }

    protected void doRename(String from, String to) throws Exception {
        client.renameFile(from, to);
    }

    protected void doSetTimestamp(String path, Date date) throws Exception {
        // The client takes the time as milliseconds since the epoch.
        client.setLastModified(path, date.getTime());
    }

    public Object getImplementation() {
        // Returns null before the first connect.
        return client;
    }

    /**
     * Protects the control connection with TLS (the JVM's trusted certificates decide whom to trust).
     */
    private static class TlsProtection implements Protectable<SyncMessageConnectionImpl<Message>> {
        /**
         * One protector per TlsProtection instance, used for each connection it protects.
         */
        private final SocketSslConnectionProtector<SocketConnection> protector = new SocketSslConnectionProtector<SocketConnection>();

        /**
         * Any failure while setting up TLS reaches the client as a ProtectionException labelled
         * TLS.
         */
        public void protect(SyncMessageConnectionImpl<Message> connection) throws ProtectionException {
            try {
                // The base connection is cast to a socket connection and protected with the JVM's
                // default SSLContext.
                protector.protect((SocketConnection) connection.getBase(), SSLContext.getDefault(), null, null, false, true);
                connection.setBase(connection.getBase());
            } catch (Exception e) {
                throw new ProtectionException("TLS", e);
            }
        }

        public void unprotect(SyncMessageConnectionImpl<Message> connection) throws ProtectionException {
            // Always throws, so a protected connection can never be switched back to plain.
            throw new ProtectionException("a protected AFTP connection stays protected", null);
        }
    }
}

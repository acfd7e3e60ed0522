/*
 * Speaks the SFTP wire protocol over a Connection's streams. Each request gets a 32-bit id, is
 * serialized to bytes, written with a length prefix and flushed, and exactly one response is read
 * back, whose first byte picks, through a registry, the packet class that parses the rest.
 * setupReader must run before initProtocol, because readPacket rejects any type not registered,
 * SSH_FXP_VERSION included. The file operations build a request packet, pass it through
 * sendRequest and check the response with the assert helpers: status-only operations require
 * SSH_FX_OK, the others reject any status and require one packet type, while read and readdir turn
 * SSH_FX_EOF into null.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpAttrs;
import com.elrorio.inet.sftp.packets.SshFxpClose;
import com.elrorio.inet.sftp.packets.SshFxpData;
import com.elrorio.inet.sftp.packets.SshFxpFsetstat;
import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.sftp.packets.SshFxpHandle;
import com.elrorio.inet.sftp.packets.SshFxpInit;
import com.elrorio.inet.sftp.packets.SshFxpLstat;
import com.elrorio.inet.sftp.packets.SshFxpMkdir;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.packets.SshFxpOpen;
import com.elrorio.inet.sftp.packets.SshFxpOpendir;
import com.elrorio.inet.sftp.packets.SshFxpRead;
import com.elrorio.inet.sftp.packets.SshFxpReaddir;
import com.elrorio.inet.sftp.packets.SshFxpRealpath;
import com.elrorio.inet.sftp.packets.SshFxpRemove;
import com.elrorio.inet.sftp.packets.SshFxpRmdir;
import com.elrorio.inet.sftp.packets.SshFxpSetstat;
import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.packets.SshFxpVersion;
import com.elrorio.inet.sftp.packets.SshFxpWrite;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The client side of the SFTP protocol over a connection (the channel of the "sftp" subsystem): sends the requests
 * of its protocol version and reads their responses. The subclasses add what the later versions add.
 */
public abstract class SftpClient implements JFileSystem {

    public static int eventCounter;
    public static boolean eventFlag;

    /** The largest packet this client accepts. */
    public static final int MAX_PACKET_LENGTH = 256 * 1024 + 1024;

    /**
     * Status codes compared with SshFxpStatus.getCode(): OK is the only success for status-only
     * requests, and EOF ends read and readdir with null.
     */
    private static final int SSH_FX_OK = 0;
    private static final int SSH_FX_EOF = 1;

    /**
     * Version this client sends in SSH_FXP_INIT; initProtocol requires the server's version to be
     * at least this.
     */
    protected final int version;
    protected final Connection connection;
    protected final SftpConfiguration configuration;
    protected final SftpConfiguration.SftpLogger logger;
    /**
     * Buffered views of the connection's streams; readPacket and writePacket each lock one of
     * them, and close() closes both before the connection.
     */
    protected final DataInputStream reader;
    protected final DataOutputStream writer;

    /**
     * Maps each response type byte to the class that parses it; filled by setupReader and
     * registerPacket and consulted for every packet read.
     */
    private final Map<Integer, Class> packetClasses = new HashMap<Integer, Class>();
    /**
     * Extension name to raw bytes from the server's SSH_FXP_VERSION; empty until initProtocol has
     * read that packet.
     */
    private Map extensions = new HashMap();
    private int serverVersion;
    /**
     * Id for the next request, kept in the unsigned 32-bit range; starts at 1.
     */
    private long nextId = 1;
    /**
     * Set by close(); volatile so sendRequest and isClosed see it from any thread.
     */
    private volatile boolean closed;

    /**
     * Only wraps the streams and creates the logger; no bytes are exchanged until initProtocol.
     */
    protected SftpClient(int version, Connection connection, SftpConfiguration configuration) throws IOException {
        Assert.notNull(connection);
        Assert.notNull(configuration);
        this.version = version;
        this.connection = connection;
        this.configuration = configuration;
        this.logger = configuration.createLogger();
        this.reader = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
        this.writer = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
    }

    /**
     * Registers the response packets of this version.
     */
    protected void setupReader() {
        registerPacket(SshFxpVersion.TYPE, SshFxpVersion.class);
        registerPacket(SshFxpStatus.TYPE, SshFxpStatus.class);
        registerPacket(SshFxpHandle.TYPE, SshFxpHandle.class);
        registerPacket(SshFxpData.TYPE, SshFxpData.class);
        registerPacket(SshFxpName.TYPE, SshFxpName.class);
        registerPacket(SshFxpAttrs.TYPE, SshFxpAttrs.class);
    }

    /**
     * A later registration for the same type replaces the earlier class, so a subclass can swap
     * the parser of a base-version packet.
     */
    protected void registerPacket(int type, Class packetClass) {
        packetClasses.put(Integer.valueOf(type), packetClass);
    }

    /**
     * Sends SSH_FXP_INIT with this client's version and reads the server's SSH_FXP_VERSION.
     *
     * @throws SftpException if the server speaks a lower version than this client
     */
    protected void initProtocol() throws IOException {
        // Written and read directly, outside sendRequest, so no id is set on INIT or checked on
        // the reply.
        writePacket(new SshFxpInit(version));
        SftpPacket response = readPacket();
        if (!(response instanceof SshFxpVersion)) {
            throw new SftpException("Expected SSH_FXP_VERSION: " + response);
        }
        SshFxpVersion versionPacket = (SshFxpVersion) response;
        serverVersion = versionPacket.getVersion();
        // Copied into a new map, so later changes to the packet's map do not reach this client.
        extensions = new HashMap(versionPacket.getExtensions());
        // A higher server version is accepted: server 6 with client 4 passes, while server 3 with
        // client 4 throws, which lets SftpConfiguration.createClient retry one version lower.
        if (serverVersion < version) {
            throw new SftpException("The server speaks SFTP version " + serverVersion + ", not " + version);
        }
    }

    public int getVersion() {
        return version;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getCharset() {
        return configuration.getServerCharset();
    }

    /**
     * The value of an extension the server announced, as text; {@code null} if it announced none of that name.
     */
    public String getStringExtension(String name) {
        byte[] value = (byte[]) extensions.get(name);
        if (value == null) {
            return null;
        }
        // Extension values are raw bytes, decoded with the server charset, or with the platform
        // default when that charset name is unsupported.
        try {
            return new String(value, getCharset());
        } catch (UnsupportedEncodingException e) {
            return new String(value);
        }
    }

    /**
     * Sends a request and reads its response.
     */
    protected synchronized SftpPacket sendRequest(SftpPacket request) throws SftpException {
        // Checked before an id is used, so a closed client neither consumes an id nor touches the
        // streams.
        if (closed) {
            throw new SftpException("Connection closed");
        }
        // The mask wraps ids at 32 bits: after 4294967295 the next value is 0, so that request
        // goes out with id 0.
        long id = nextId;
        nextId = (nextId + 1) & 0xffffffffL;
        request.setId(id);
        try {
            // Writing and reading both happen under this object's lock, so only one request is
            // outstanding and the next packet must be its response; any other id means the stream
            // is out of step.
            writePacket(request);
            SftpPacket response = readPacket();
            if (response.getId() != id) {
                throw new RequestException("Response to another request: " + response.getId(), request, response);
            }
            return response;
        } catch (SftpException e) {
            throw e;
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Sends a request whose response is a status, which must be SSH_FX_OK.
     */
    protected void sendStatusRequest(SftpPacket request) throws SftpException {
        assertStatusOK(request, sendRequest(request));
    }

    /**
     * Any status fails here, even SSH_FX_OK, because the callers expect a packet that carries a
     * handle, data, names or attributes.
     */
    protected void assertNoError(SftpPacket request, SftpPacket response) throws RequestException {
        if (response instanceof SshFxpStatus) {
            throw new RequestException("Request failed with status " + ((SshFxpStatus) response).getCode(),
                    request, response);
        }
    }

    /**
     * Both a non-status response and a status other than SSH_FX_OK throw, each with the request
     * and response attached.
     */
    protected void assertStatusOK(SftpPacket request, SftpPacket response) throws RequestException {
        if (!(response instanceof SshFxpStatus)) {
            throw new RequestException("Expected a status: " + response, request, response);
        }
        if (((SshFxpStatus) response).getCode() != SSH_FX_OK) {
            throw new RequestException("Request failed with status " + ((SshFxpStatus) response).getCode(),
                    request, response);
        }
    }

    private boolean isEof(SftpPacket response) {
        return response instanceof SshFxpStatus && ((SshFxpStatus) response).getCode() == SSH_FX_EOF;
    }

    /**
     * Shared by stat, lstat and fstat: a status becomes a RequestException, and any packet other
     * than ATTRS is rejected.
     */
    protected SftpFileAttributes getStat(SftpPacket request) throws SftpException {
        SftpPacket response = sendRequest(request);
        assertNoError(request, response);
        if (!(response instanceof SshFxpAttrs)) {
            throw new RequestException("Expected attributes: " + response, request, response);
        }
        return ((SshFxpAttrs) response).getAttrs();
    }

    protected byte[] getHandle(SftpPacket request) throws SftpException {
        SftpPacket response = sendRequest(request);
        assertNoError(request, response);
        if (!(response instanceof SshFxpHandle)) {
            throw new RequestException("Expected a handle: " + response, request, response);
        }
        return ((SshFxpHandle) response).getHandle();
    }

    public SftpFileAttributes stat(String path) throws SftpException {
        return getStat(new SshFxpStat(path));
    }

    public SftpFileAttributes lstat(String path) throws SftpException {
        return getStat(new SshFxpLstat(path));
    }

    public SftpFileAttributes fstat(byte[] handle) throws SftpException {
        return getStat(new SshFxpFstat(handle));
    }

    public void setStat(String path, SftpFileAttributes attrs) throws SftpException {
        sendStatusRequest(new SshFxpSetstat(path, attrs));
    }

    public void setFstat(byte[] handle, SftpFileAttributes attrs) throws SftpException {
        sendStatusRequest(new SshFxpFsetstat(handle, attrs));
    }

    public byte[] open(String path, JFileOpenFlags flags, JAcl.Mask acl, SftpFileAttributes attrs)
            throws SftpException {
        return open(new SshFxpOpen(path, flags, acl, attrs));
    }

    /**
     * Protected so a subclass can send its own open packet and still get the handle check of
     * getHandle.
     */
    protected byte[] open(SftpPacket openRequest) throws SftpException {
        return getHandle(openRequest);
    }

    /**
     * The handle must not be used after this returns; whether it is still valid after a failed
     * status is up to the server.
     */
    public void close(byte[] handle) throws SftpException {
        sendStatusRequest(new SshFxpClose(handle));
    }

    /**
     * @return up to {@code length} bytes of the file at the offset, or {@code null} at its end
     */
    public byte[] read(byte[] handle, long offset, int length) throws SftpException {
        SftpPacket request = new SshFxpRead(handle, offset, length);
        SftpPacket response = sendRequest(request);
        // EOF is tested before assertNoError, which would otherwise treat the EOF status as a
        // failure.
        if (isEof(response)) {
            return null;
        }
        assertNoError(request, response);
        if (!(response instanceof SshFxpData)) {
            throw new RequestException("Expected data: " + response, request, response);
        }
        return ((SshFxpData) response).getData();
    }

    public void write(byte[] handle, long offset, byte[] data) throws SftpException {
        sendStatusRequest(new SshFxpWrite(handle, offset, data));
    }

    public void mkdir(String path, SftpFileAttributes attrs) throws SftpException {
        sendStatusRequest(new SshFxpMkdir(path, attrs));
    }

    public void rmdir(String path) throws SftpException {
        sendStatusRequest(new SshFxpRmdir(path));
    }

    public void remove(String path) throws SftpException {
        sendStatusRequest(new SshFxpRemove(path));
    }

    public byte[] opendir(String path) throws SftpException {
        return getHandle(new SshFxpOpendir(path));
    }

    /**
     * @return the next names of the directory, or {@code null} when all were read
     */
    public SftpName[] readdir(byte[] handle) throws SftpException {
        SftpPacket request = new SshFxpReaddir(handle);
        SftpPacket response = sendRequest(request);
        // As in read, EOF must be tested first; every other status, or a non-NAME packet, throws.
        if (isEof(response)) {
            return null;
        }
        assertNoError(request, response);
        if (!(response instanceof SshFxpName)) {
            throw new RequestException("Expected names: " + response, request, response);
        }
        return ((SshFxpName) response).getNames();
    }

    /**
     * The canonical absolute path of a path.
     */
    public String realPath(String path) throws SftpException {
        SftpPacket request = new SshFxpRealpath(path);
        SftpPacket response = sendRequest(request);
        assertNoError(request, response);
        // An empty name list is rejected too; only the first name is used, decoded with the server
        // charset.
        if (!(response instanceof SshFxpName) || ((SshFxpName) response).getNames().length == 0) {
            throw new RequestException("Expected a name: " + response, request, response);
        }
        return ((SshFxpName) response).getNames()[0].getFileName(getCharset());
    }

    public abstract JFile getFile(String path);

    public abstract JFile getFile(JFile parent, String child);

    public abstract JFile getFile(JFile parent, String child, SftpFileAttributes attrs);

    public boolean isClosed() {
        // True also when the underlying connection closed without close() being called.
        return closed || connection.isClosed();
    }

    public void close() {
        // The flag is set first, so any later sendRequest fails with "Connection closed" instead
        // of using the streams being closed.
        closed = true;
        IOTools.close(reader);
        IOTools.close(writer);
        logger.close();
        connection.close();
    }

    protected void writePacket(SftpPacket packet) throws IOException {
        // The packet is serialized into a buffer first so its size is known for the 4-byte
        // big-endian prefix; the lock on writer keeps a packet's prefix and body together.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        packet.writeTo(data, getCharset());
        synchronized (writer) {
            writer.writeInt(data.size());
            data.writeTo(writer);
            writer.flush();
        }
    }

    protected SftpPacket readPacket() throws IOException {
        long length;
        byte[] data;
        synchronized (reader) {
            // The length is an unsigned 32-bit value that counts the type byte plus the body;
            // outside 1 to MAX_PACKET_LENGTH (263168) it throws before any buffer is allocated, so
            // zero or an oversized length never reaches the array.
            length = SshUint32.readLongFrom(reader);
            if (length < 1 || length > MAX_PACKET_LENGTH) {
                throw new SftpException("Invalid packet length: " + length);
            }
            data = readFully(new byte[(int) length], reader);
        }
        // The first byte is the type, masked to 0..255; the parser is given only the bytes after
        // it.
        int type = data[0] & 0xff;
        Class packetClass = packetClasses.get(Integer.valueOf(type));
        if (packetClass == null) {
            throw new SftpException("Unexpected packet type: " + type);
        }
        return SftpPacket.readFrom(new ByteArrayInputStream(data, 1, data.length - 1), packetClass, getCharset());
    }

    private static byte[] readFully(byte[] data, InputStream in) throws IOException {
        return readFully(data, 0, data.length, in);
    }

    private static byte[] readFully(byte[] data, int offset, int length, InputStream in) throws IOException {
        // DataInputStream.readFully blocks until all bytes arrive and throws EOFException if the
        // stream ends first, so a short packet never reaches the parser.
        new DataInputStream(in).readFully(data, offset, length);
        return data;
    }
}

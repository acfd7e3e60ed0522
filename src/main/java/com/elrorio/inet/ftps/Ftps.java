package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.AS400Parser;
import com.elrorio.inet.ftp.CRCComputer;
import com.elrorio.inet.ftp.FeatRequest;
import com.elrorio.inet.ftp.FtpChangeDirEvent;
import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpConnectedEvent;
import com.elrorio.inet.ftp.FtpConnectionLostEvent;
import com.elrorio.inet.ftp.FtpCreateDirEvent;
import com.elrorio.inet.ftp.FtpDeleteDirEvent;
import com.elrorio.inet.ftp.FtpDeleteFileEvent;
import com.elrorio.inet.ftp.FtpDisconnectedEvent;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FtpFileParser;
import com.elrorio.inet.ftp.FtpEventHandler;
import com.elrorio.inet.ftp.FtpListingEvent;
import com.elrorio.inet.ftp.FtpProgressEvent;
import com.elrorio.inet.ftp.FtpRenameFileEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.ftp.MLSDParser;
import com.elrorio.inet.ftp.MLSTRequest;
import com.elrorio.inet.ftp.NTParser;
import com.elrorio.inet.ftp.UnixParser;
import com.elrorio.inet.ftp.VMSParser;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.DiskIterator;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;
import com.elrorio.util.ValidityCheck;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.MatcherFactory;
import com.elrorio.util.regex.PositiveMatcher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.Socket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

/**
 * Many public methods synchronize on the instance, so calls through one Ftps run one at a time
 * over its single control connection. interrupt and interrupted skip the lock, so another thread
 * can stop a transfer while the transferring thread holds it. The parallel directory transfers get
 * their concurrency by building extra Ftps instances rather than by sharing this one.
 */
public class Ftps {
    /**
     * Strings filled once by the static initializer and looked up by index everywhere else. The
     * index alone ties each use to its text, so moving an assignment in the initializer changes
     * what every caller of that index sends or reports.
     */
    private static final String[] messages;
    private static final int bufferSize = 8192;
    /**
     * A single parser shared by all instances and used only by getMachineDirListing. Ordinary
     * listings go through the per-instance fileParser instead.
     */
    private static final FtpFileParser listParser = new MLSDParser();
    /**
     * Shared factory that compileMatcher uses to turn caller patterns into matchers for the
     * listing filters, mdelete, mdownload and mupload.
     */
    private static final MatcherFactory matcherFactory = new JDKMatcherFactory();
    private static final int defaultProxyPort = 1080;
    private static final String defaultProxyType;
    public static final String CURRENT_DIR = "";
    public static final String UP_DIR;
    /**
     * Shared strategy instances that hold no instance state. setConnectionType picks one; connect
     * calls its createClient and login calls its authenticate.
     */
    public static final Ftps.ConnectionStrategy IMPLICIT_SSL;
    public static final Ftps.ConnectionStrategy AUTH_TLS;
    public static final Ftps.ConnectionStrategy AUTH_SSL;
    /**
     * Mode codes returned by getMode and carried by each TransferMode. setRepresentationType also
     * uses 1 and 2 to track which type was last sent to the server.
     */
    public static final int AUTO = 0;
    public static final int ASCII = 1;
    public static final int BINARY = 2;
    /**
     * Builds the SSLContext at connect time unless setContext supplied one. Worker threads of
     * parallel transfers are handed this same factory object, not a copy.
     */
    private ContextFactory contextFactory = new ContextFactory();
    private String diskEncoding = null;
    private String wireEncoding = null;
    private String portAddress = null;
    /**
     * Chosen strategy, read only inside connect and login, so a change takes effect at the next
     * connection.
     */
    private Ftps.ConnectionStrategy connectionType = AUTH_TLS;
    private File localDir = null;
    /**
     * Stays null until detectFileParser, run by login, or setFtpFileParser assigns a parser.
     * getDirListing and everything built on it need it set, so connect(false) without a parser set
     * leaves those calls without one.
     */
    private FtpFileParser fileParser = null;
    /**
     * Null before the first connect. After disconnect it stays non-null but closed, which is why
     * the checks test both null and isClosed.
     */
    private FtpsClient client = null;
    /**
     * addFtpListener and removeFtpListener replace this list with a modified copy, and nothing in
     * this class mutates it in place. fireEvent can therefore iterate whichever list it read
     * without locking.
     */
    private LinkedList listeners = new LinkedList();
    private FtpsCertificateVerifier certificateVerifier = null;
    private Logger logger = new Logger(Logger.Level.OFF, System.out);
    /**
     * Explicit SSL context. The certificate setters clear it so that the next connect builds a
     * fresh context from contextFactory with the new keys.
     */
    private SSLContext context = null;
    private String characterEncoding = messages[32];
    private String hostname = null;
    private String password = null;
    private String account = null;
    /**
     * Cached server working directory. It is refreshed from the server after setDir and setDirUp
     * and during connect; events and the recursive walks read this value instead of asking the
     * server again.
     */
    private String currentDir;
    private String username = null;
    private Ftps.TransferMode transferMode = new Ftps.BinaryMode();
    private String[] enabledCiphers;
    /**
     * Volatile because interrupt sets it from another thread while a transfer loop on the locked
     * thread polls it between blocks.
     */
    private volatile boolean interrupted = false;
    private boolean passive = true;
    private boolean shutdownCCC = true;
    /**
     * Read buffer length for BinaryMode and the flush threshold, in output bytes, for TextMode.
     */
    private int blockTransferSize = 8192;
    /**
     * Active-mode port range passed to client.dataPort when passive is false. setDataPortRange
     * keeps dataPortStart from exceeding dataPortEnd.
     */
    private int dataPort = 0;
    private int dataPortEnd = 0;
    private int dataPortStart = 0;
    private int linger = 0;
    /**
     * Mirrors the last representation type sent, and is 0 before any has been sent.
     * setRepresentationType compares against it to skip repeated requests.
     */
    private int representationType;
    private int port = 21;
    private int timeout = 30000;
    private boolean errorOnSizeCommand = false;
    /**
     * compression records the caller's request. compressionActive records that enableCompression
     * found the feature and switched it on at the server. isCompressionActive needs both to be
     * true.
     */
    private boolean compression = false;
    private boolean compressionActive = false;
    /**
     * The current compression streams live in fields so that the finally blocks of the transfer
     * methods can finish or close them before the data socket is closed.
     */
    private DeflaterOutputStream deflater = null;
    private InflaterInputStream inflater = null;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyType = defaultProxyType;
    /**
     * Socket buffer sizes passed to the client at connect and again whenever a setter changes
     * them; the initial -1 is passed on as it is.
     */
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    /**
     * Filled by loadFeatures during connect. It stays null on an instance that never connected,
     * and it is left empty when the feature request failed, so isFeatureSupported then answers
     * false.
     */
    private Vector features = null;
    private boolean serverFeaturesSupported;
    private boolean useEPSV = false;
    private boolean useEPRT = false;
    private boolean autoDetectIpv6 = true;
    private boolean preserveUploadTimestamp = false;
    private boolean preserveDownloadTimestamp = false;
    /**
     * Used only by setFileTimestamp and getFileTimestamp; the other two timestamp setters format
     * the date in the JVM default zone.
     */
    private TimeZone timeZone = TimeZone.getTimeZone(messages[33]);
    /**
     * Local file of the transfer in progress. The transfer modes and the upload and download
     * events read its path, so file-based transfers set it before they start.
     */
    private File currentFile = null;
    private HandshakeCompletedListener handshakeListener;
    /**
     * Worker threads of the latest parallel transfer, plus maps from each file path to the worker
     * that owns it. Each parallel run clears and refills them, and the abort methods read them.
     */
    Vector downloadItems = new Vector();
    private HashMap<String, Ftps.FtpsDownloadItem> downloadItemsByName = new HashMap();
    private Vector uploadItems = new Vector();
    private HashMap<String, Ftps.FtpsUploadItem> uploadItemsByName = new HashMap();

    /**
     * Empty host and credentials on port 21, for callers that fill these in through the setters
     * before connect.
     */
    public Ftps() {
        this("", "", "");
    }

    public Ftps(String hostname, String username, String password) {
        this(hostname, username, password, 21);
    }

    /**
     * The account is passed to the strategy at login and sent only when it is not null.
     */
    public Ftps(String hostname, String username, String password, String account) {
        this(hostname, username, password, 21);
        this.setAccount(account);
    }

    public Ftps(String hostname, String username, String password, int port) {
        this(hostname, port, username, password, new File(""));
    }

    public Ftps(String hostname, String username, String password, File localDir) {
        this(hostname, 21, username, password, localDir);
    }

    /**
     * Every public constructor ends here. A failed ValidityCheck aborts construction with a
     * RuntimeException carrying its message, before any field is assigned. Timestamps and level
     * names are switched off on the logger so that the debug output shows only the message text.
     */
    private Ftps(String hostname, int port, String username, String password, File localDir) {
        ValidityCheck check = new ValidityCheck();
        if (!check.isValid()) {
            throw new RuntimeException(check.getErrorMessage());
        } else {
            this.hostname = hostname;
            this.port = port;
            this.username = username;
            this.password = password;
            this.localDir = localDir;
            this.logger.setShowTimestamp(false);
            this.logger.setShowLevel(false);
        }
    }

    public synchronized void setTimezone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public synchronized TimeZone getTimeZone() {
        return this.timeZone;
    }

    /**
     * When true, download(String, String) copies the remote file's timestamp onto the local file
     * after each transfer.
     */
    public synchronized void setPreserveDownloadTimestamp(boolean preserve) {
        this.preserveDownloadTimestamp = preserve;
    }

    public synchronized boolean getPreserveDownloadTimestamp() {
        return this.preserveDownloadTimestamp;
    }

    public synchronized boolean getPreserveUploadTimestamp() {
        return this.preserveUploadTimestamp;
    }

    /**
     * When true, the upload and resumeUpload paths send the local file's modification time to the
     * server after a successful transfer, and uploadDir does the same for the directory.
     */
    public synchronized void setPreserveUploadTimestamp(boolean preserve) {
        this.preserveUploadTimestamp = preserve;
    }

    public synchronized void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    /**
     * The value is stored for the next connect and also pushed to a live client at once.
     * setSendBufferSize, setReceiveBufferSize, setUseEPSV, setUseEPRT, setShutdownCCC and
     * setPortAddress follow the same pattern.
     */
    public synchronized void setAutoDetectIpv6(boolean autoDetect) {
        this.autoDetectIpv6 = autoDetect;
        if (this.client != null) {
            this.client.setAutoDetectIpv6(autoDetect);
        }

    }

    public synchronized boolean getAutoDetectIpv6() {
        return this.autoDetectIpv6;
    }

    public synchronized String getProxyUsername() {
        return this.proxyUsername;
    }

    public synchronized String getProxyPassword() {
        return this.proxyPassword;
    }

    public synchronized String getProxyHostname() {
        return this.proxyHost;
    }

    public synchronized int getProxyPort() {
        return this.proxyPort;
    }

    /**
     * A non-null host makes connect build ConnectionParameters with the proxy fields, and
     * usesProxy report true when the data connection is set up.
     */
    public synchronized void setProxyHost(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public synchronized void setProxyType(String type) {
        this.proxyType = type;
    }

    public synchronized String getProxyType() {
        return this.proxyType;
    }

    /**
     * Clearing the host back to null makes connect build direct ConnectionParameters again; the
     * port and the type return to their defaults.
     */
    public synchronized void clearProxySettings() {
        this.setProxyAuthentication(null, null);
        this.setProxyHost(null, 1080);
        this.setProxyType(defaultProxyType);
    }

    /**
     * The representation type is sent first, so if the server refuses it transferMode keeps its
     * old value. setBinary orders its two steps the same way.
     */
    public synchronized void setAscii() throws FtpException {
        this.setRepresentationType(1);
        this.transferMode = new Ftps.TextMode();
    }

    /**
     * Auto mode sends nothing here. Just before each transfer, retrieveToStream and storeStream
     * choose the type from the file name through setModeFromMimeType. Passing false is the same as
     * calling setBinary.
     */
    public synchronized void setAuto(boolean auto) throws FtpException {
        if (auto) {
            this.transferMode = new Ftps.AutoMode();
        } else {
            this.setBinary();
        }

    }

    public synchronized void setBinary() throws FtpException {
        this.setRepresentationType(2);
        this.transferMode = new Ftps.BinaryMode();
    }

    /**
     * Asserted greater than zero, because BinaryMode allocates its read buffer with this length
     * and TextMode flushes after this many output bytes.
     */
    public synchronized void setBlockTransferSize(int size) {
        Assert.greater(size, 0L, messages[26] + size);
        this.blockTransferSize = size;
    }

    public synchronized int getBlockTransferSize() {
        return this.blockTransferSize;
    }

    public synchronized void setCharacterEncoding(String encoding) {
        this.characterEncoding = encoding;
    }

    public synchronized String getCharacterEncoding() {
        return this.characterEncoding;
    }

    /**
     * Read by connect, where true triggers enableCompression. A later change also toggles
     * isCompressionActive at once, because that test requires this flag as well.
     */
    public synchronized void setCompression(boolean compression) {
        this.compression = compression;
    }

    public synchronized boolean getCompression() {
        return this.compression;
    }

    /**
     * Clears the explicit context so that the next connect builds one from contextFactory with
     * these keys. A connection already open keeps the context it was created with.
     */
    public void setClientCertificates(KeyStore store, String password) throws FtpException {
        this.contextFactory.setKeys(store, password);
        this.context = null;
    }

    public void setClientCertificates(String path, String password) throws FtpException {
        this.contextFactory.setKeys(path, password);
        this.context = null;
    }

    /**
     * The store type is set on the factory before the keys are loaded, so that the keystore is
     * read in that format.
     */
    public void setClientCertificates(String path, String password, String storeType) throws FtpException {
        this.contextFactory.setStoreType(storeType);
        this.setClientCertificates(path, password);
    }

    /**
     * Needs a client, so it only works after connect has created one; the flag is not kept for
     * later connections.
     */
    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.client.setConnectBeforeCommand(connectBeforeCommand);
    }

    public synchronized boolean getConnectBeforeCommand() {
        return this.client.getConnectBeforeCommand();
    }

    /**
     * An open socket is not enough. A noop is sent, and only a reply, or an FtpException whose
     * message has the checked prefix, counts as responding. An open but silent connection fires
     * FtpConnectionLostEvent and returns false. Because it sends a command, each setter that calls
     * ensureDisconnected costs a round trip when a client is open.
     */
    public synchronized boolean isConnected() {
        boolean open = this.client != null && !this.client.isClosed();
        boolean responding = false;
        if (open) {
            try {
                this.noop();
                responding = true;
            } catch (FtpException e) {
                if (e.getMessage().startsWith("")) {
                    responding = true;
                }
            }
        }

        if (open && !responding) {
            this.fireEvent(new FtpConnectionLostEvent(this, this.hostname));
        }

        return open && responding;
    }

    /**
     * Rejects null. The new strategy is used from the next connect and login on.
     */
    public synchronized void setConnectionType(Ftps.ConnectionStrategy strategy) {
        Assert.notNull(strategy);
        this.connectionType = strategy;
    }

    public synchronized Ftps.ConnectionStrategy getConnectionType() {
        return this.connectionType;
    }

    /**
     * Refused with IllegalStateException while connected, because the context is read only when
     * connect creates the client.
     */
    public synchronized void setContext(SSLContext context) {
        this.ensureDisconnected();
        this.context = context;
    }

    /**
     * Returns the live list. Worker threads receive this same object, so a listener added later
     * through addFtpListener, which swaps in a copy, does not reach workers already built.
     */
    public synchronized LinkedList getListeners() {
        return this.listeners;
    }

    public synchronized void setListeners(LinkedList listeners) {
        this.listeners = listeners;
    }

    public void setProtocol(String protocol) {
        this.contextFactory.setProtocol(protocol);
    }

    public synchronized void setContextKeystoreProvider(String provider) {
        this.contextFactory.setKeystoreProvider(provider);
    }

    public synchronized void setContextProtocolProvider(String provider) {
        this.contextFactory.setProtocolProvider(provider);
    }

    public synchronized void setContextAlgorithmProvider(String provider) {
        this.contextFactory.setAlgorithmProvider(provider);
    }

    public synchronized String getContextAlgorithmProvider() {
        return this.contextFactory.getAlgorithmProvider();
    }

    public synchronized String getContextKeystoreProvider() {
        return this.contextFactory.getKeystoreProvider();
    }

    public synchronized String getContextProtocolProvider() {
        return this.contextFactory.getProtocolProvider();
    }

    public synchronized void setContextAlgorithm(String algorithm) {
        this.contextFactory.setAlgorithm(algorithm);
    }

    public synchronized String getContextAlgorithm() {
        return this.contextFactory.getAlgorithm();
    }

    public synchronized void setContextProtocol(String protocol) {
        this.contextFactory.setProtocol(protocol);
    }

    public synchronized String getContextProtocol() {
        return this.contextFactory.getProtocol();
    }

    public synchronized SSLContext getContext() {
        return this.context;
    }

    /**
     * Sets both ends to one port directly, without the ordering checks that setDataPortRange
     * applies.
     */
    public synchronized void setDataPort(int port) {
        this.dataPortStart = port;
        this.dataPortEnd = port;
    }

    public synchronized int getDataPort() {
        return this.dataPort;
    }

    public synchronized int getDataPortEnd() {
        return this.dataPortEnd;
    }

    /**
     * End is set before start because each private setter checks against the other's current
     * value. From 0..0, asking for 5000..6000 passes: end 6000 is not below start 0, then start
     * 5000 is not above end 6000. Setting start first would fail, since 5000 is above the old end
     * 0. A new end below the current start is rejected even when the new start would be lower.
     */
    public synchronized void setDataPortRange(int start, int end) {
        this.setDataPortEnd(end);
        this.setDataPortStart(start);
    }

    public synchronized int getDataPortStart() {
        return this.dataPortStart;
    }

    /**
     * Only two levels are used, FINE for true and OFF for false; getDebug reports any level other
     * than OFF as true.
     */
    public synchronized void setDebug(boolean debug) {
        this.logger.setLevel(debug ? Logger.Level.FINE : Logger.Level.OFF);
    }

    public synchronized boolean getDebug() {
        return this.logger.getLevel() != Logger.Level.OFF;
    }

    /**
     * Needs a disconnected instance because connect hands the logger to the client. A new Logger
     * is built with the old level and the same display flags the constructor sets.
     */
    public synchronized void setDebugStream(PrintStream stream) {
        Assert.notNull(stream);
        this.ensureDisconnected();
        Logger.Level level = this.logger.getLevel();
        this.logger = new Logger(level, stream);
        this.logger.setShowLevel(false);
        this.logger.setShowTimestamp(false);
    }

    public synchronized PrintStream getDebugStream() {
        return this.logger.getStream();
    }

    /**
     * After the change succeeds, the working directory is read back so that currentDir holds the
     * server's resolved path rather than the argument; FtpChangeDirEvent carries that path.
     */
    public synchronized void setDir(String dir) throws FtpException {
        Assert.notNull(dir);
        this.ensureConnected();
        this.client.changeWorkingDirectory(dir);
        this.currentDir = this.getDir();
        this.fireEvent(new FtpChangeDirEvent(this, this.currentDir));
    }

    /**
     * Takes the text between the first and last occurrence of the delimiter literal in the reply.
     * When the reply lacks the delimiter the substring call fails, and that failure comes back as
     * an FtpException.
     */
    public synchronized String getDir() throws FtpException {
        this.ensureConnected();
        String response = this.client.printWorkingDirectory();

        try {
            return response.substring(response.indexOf("") + 1, response.lastIndexOf(""));
        } catch (Exception e) {
            throw new FtpException(messages[9], e);
        }
    }

    /**
     * The raw listing is read completely into a string first, so the data connection is closed and
     * the final reply drained before fileParser runs. The parsed entries are copied into a Vector,
     * which gives the listing event and the caller separate enumerations over the same entries.
     */
    public synchronized Enumeration getDirListing(String path) throws FtpException {
        StringReader stringReader = new StringReader(this.getDirListingAsString(path));
        BufferedReader reader = new BufferedReader(stringReader);
        Vector files = new Vector();

        try {
            Enumeration entries = this.fileParser.parse(reader);

            while(entries.hasMoreElements()) {
                files.addElement(entries.nextElement());
            }

            this.fireEvent(new FtpListingEvent(this, files.elements()));
            return files.elements();
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public synchronized Enumeration getDirListing() throws FtpException {
        return this.getDirListing("");
    }

    /**
     * Opens the data connection before sending the list request, as every transfer here does.
     * readListing closes the socket and drains the reply, and the lines are joined with the
     * separator from messages[39].
     */
    public synchronized String getDirListingAsString(String path) throws FtpException {
        Assert.notNull(path);
        this.ensureConnected();
        this.setupDataConnection();
        Socket socket = this.client.list(path);
        Vector lines = this.readListing(socket);
        StringBuffer buffer = new StringBuffer();

        for(int index = 0; index < lines.size(); ++index) {
            buffer.append(lines.elementAt(index)).append(messages[39]);
        }

        return buffer.toString();
    }

    /**
     * Always lists the current directory and keeps the entries whose file name the matcher
     * accepts. Unlike getMachineDirListing it fires its listing event for the unfiltered list,
     * through getDirListing.
     */
    public synchronized Enumeration getDirListingRegex(String pattern) throws FtpException {
        Matcher matcher = this.compileMatcher(pattern);
        Vector files = new Vector();
        Enumeration listing = this.getDirListing("");

        while(listing.hasMoreElements()) {
            FtpFile file = (FtpFile)listing.nextElement();
            if (matcher.matches(file.getFilename())) {
                files.add(file);
            }
        }

        return files.elements();
    }

    public synchronized String getDirListingAsString() throws FtpException {
        return this.getDirListingAsString("");
    }

    /**
     * Like setDir, reads the resulting directory back from the server before firing the event.
     */
    public synchronized void setDirUp() throws FtpException {
        this.ensureConnected();
        this.client.changeToParentDirectory();
        this.currentDir = this.getDir();
        this.fireEvent(new FtpChangeDirEvent(this, this.currentDir));
    }

    /**
     * The disk encoding is read only by TextMode, as the local side of transcodeByte; null or
     * empty leaves bytes unchanged.
     */
    public void setDiskEncoding(String encoding) {
        this.diskEncoding = encoding;
    }

    public String getDiskEncoding() {
        return this.diskEncoding;
    }

    public void setEnabledCiphers(String[] ciphers) {
        this.enabledCiphers = ciphers;
    }

    public String[] getEnabledCiphers() {
        return this.enabledCiphers;
    }

    public synchronized void setErrorOnSizeCommand(boolean errorOnSizeCommand) {
        this.errorOnSizeCommand = errorOnSizeCommand;
    }

    public synchronized boolean getErrorOnSizeCommand() {
        return this.errorOnSizeCommand;
    }

    /**
     * Prefix match against the list cached by loadFeatures, with both sides trimmed. With a cached
     * entry "MDTM", the query " MDTM " and the query "MD" both match. The cache is filled by
     * connect, so the list is null before the first connection.
     */
    public boolean isFeatureSupported(String feature) {
        String trimmed = feature.trim();

        for(int index = 0; index < this.features.size(); ++index) {
            if (this.features.get(index).toString().trim().startsWith(trimmed)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs a new FeatRequest on the live client every time, whereas isFeatureSupported reads only
     * the list cached at connect.
     */
    public Enumeration getFeatures() throws FtpException {
        FeatRequest request = new FeatRequest();
        request.execute(new FtpsProtocolInterpreter(this.client));
        return new Vector(Arrays.asList(request.getFeatures())).elements();
    }

    /**
     * Formats in the JVM default zone, not timeZone. upload falls back to this method when
     * setFileTimestamp fails.
     */
    public synchronized void setFileModificationTime(String file, Date date) throws FtpException {
        String formatted = (new SimpleDateFormat(messages[11])).format(date);
        this.issueCommandCheck(messages[28] + formatted + " " + file);
    }

    public synchronized void setFileCreationTime(String file, Date date) throws FtpException {
        String formatted = (new SimpleDateFormat(messages[11])).format(date);
        this.issueCommandCheck(messages[10] + formatted + " " + file);
    }

    /**
     * Uses the same command prefix that getFileTimestamp sends; here the formatted time, in
     * timeZone, comes before the file name, separated by a space.
     */
    public synchronized void setFileTimestamp(String file, Date date) throws FtpException {
        SimpleDateFormat format = new SimpleDateFormat(messages[11]);
        format.setTimeZone(this.getTimeZone());
        String formatted = format.format(date);
        this.issueCommandCheck(messages[27] + formatted + " " + file);
    }

    /**
     * The second whitespace token of the reply is parsed with the same pattern and zone that
     * setFileTimestamp writes with, so a value written and read back through this instance keeps
     * its meaning. A short reply or an unparsable token becomes an FtpException that carries the
     * whole reply.
     */
    public synchronized Date getFileTimestamp(String file) throws FtpException {
        Assert.notNull(file);
        this.ensureConnected();
        String response = this.issueCommandCheck(messages[27] + file);
        StringTokenizer tokenizer = new StringTokenizer(response);

        try {
            tokenizer.nextToken();
            SimpleDateFormat format = new SimpleDateFormat(messages[11]);
            format.setTimeZone(this.getTimeZone());
            return format.parse(tokenizer.nextToken());
        } catch (Exception e) {
            throw new FtpException(response);
        }
    }

    /**
     * The second token of the reply is the size, so a reply of "213 4096" gives 4096. A missing or
     * non-numeric token becomes an FtpException carrying the reply.
     */
    public synchronized long getFilesize(String file) throws FtpException {
        Assert.notNull(file);
        this.ensureConnected();
        String response = this.issueCommandCheck(messages[25] + file);
        StringTokenizer tokenizer = new StringTokenizer(response);

        try {
            tokenizer.nextToken();
            return Long.parseLong(tokenizer.nextToken());
        } catch (Exception e) {
            throw new FtpException(response);
        }
    }

    public synchronized void setFtpFileParser(FtpFileParser parser) {
        Assert.notNull(parser);
        this.fileParser = parser;
    }

    public FtpFileParser getFtpFileParser() {
        return this.fileParser;
    }

    public synchronized void setHostname(String hostname) {
        Assert.notNull(hostname);
        this.ensureDisconnected();
        this.hostname = hostname;
    }

    /**
     * Passing false lets the host change while connected; the change takes effect at the next
     * connect.
     */
    public synchronized void setHostname(String hostname, boolean checkDisconnected) {
        Assert.notNull(hostname);
        if (checkDisconnected) {
            this.ensureDisconnected();
        }

        this.hostname = hostname;
    }

    public synchronized String getHostname() {
        return this.hostname;
    }

    /**
     * Returns a stream over the raw data connection, bypassing TransferMode, compression and
     * progress events. The caller must close it, because close is where the socket is shut and the
     * final reply is read. An offset above zero sends restart first. FtpException is rethrown as
     * an IOException that keeps only its message.
     */
    public synchronized InputStream getInputStream(String file, long offset) throws IOException {
        try {
            this.setupDataConnection();
            if (offset > 0L) {
                this.client.restart(Long.toString(offset));
            }

            Socket socket = this.client.retrieve(file);
            return new Ftps.DataConnectionInputStream(this, socket);
        } catch (FtpException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Asserted non-negative and allowed only while disconnected.
     */
    public synchronized void setLinger(int linger) {
        Assert.greaterOrEqual(linger, 0L, messages[18] + linger);
        this.ensureDisconnected();
        this.linger = linger;
    }

    public synchronized int getLinger() {
        return this.linger;
    }

    /**
     * Rejects a missing path or a plain file. download, upload by name, makeLocalDir and
     * resumeDownload all resolve names against this directory.
     */
    public synchronized void setLocalDir(File dir) {
        Assert.notNull(dir);
        Assert.isTrue(dir.exists(), messages[7] + dir);
        Assert.isTrue(dir.isDirectory(), messages[7] + dir);
        this.localDir = dir;
    }

    /**
     * Falls back to initLocalDir the first time the field is null.
     */
    public synchronized File getLocalDir() {
        if (this.localDir == null) {
            this.initLocalDir();
        }

        return this.localDir;
    }

    public synchronized Enumeration getLocalDirListing() {
        return new DiskIterator(this.getLocalDir().toString(), "", false, true, false);
    }

    /**
     * Unlike getDirListing, entries are parsed straight off the data stream with the shared
     * listParser, so the socket stays open until the finally block, which also closes the inflater
     * and drains the final reply. Any failure, including a parse error, is wrapped in an
     * FtpException. The listing event receives only the entries that matched.
     */
    public Enumeration getMachineDirListing(String path, String pattern) throws FtpException {
        Socket socket = null;
        BufferedReader reader = null;
        Matcher matcher = this.compileMatcher(pattern);
        this.ensureConnected();
        this.setupDataConnection();

        try {
            socket = this.client.mlsd(path);
            InputStream input = this.openDataInputStream(socket);
            InputStreamReader streamReader = this.createReader(input);
            reader = new BufferedReader(streamReader);
            Vector files = new Vector();
            Enumeration entries = listParser.parse(reader);

            while(entries.hasMoreElements()) {
                FtpFile file = (FtpFile)entries.nextElement();
                if (matcher.matches(file.getFilename())) {
                    files.addElement(file);
                }
            }

            this.fireEvent(new FtpListingEvent(this, files.elements()));
            return files.elements();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            if (this.isCompressionActive() && this.inflater != null) {
                this.closeInflater();
            }

            IOTools.close(reader);
            IOTools.close(socket);
            this.drainResponse();
        }
    }

    public Enumeration getMachineDirListing(String path) throws FtpException {
        return this.getMachineDirListing(path, null);
    }

    /**
     * Runs an MLSTRequest on the live client and returns the single file entry it produced.
     */
    public FtpFile getMachineFileListing(String file) throws FtpException {
        MLSTRequest request = new MLSTRequest();
        request.setFilename(file);
        request.execute(new FtpsProtocolInterpreter(this.client));
        return request.getFile();
    }

    /**
     * Returns the code of the current TransferMode: 0 auto, 1 ascii, 2 binary.
     */
    public synchronized int getMode() {
        return this.transferMode.getCode();
    }

    /**
     * Returns the raw lines of the name listing without running any parser.
     */
    public synchronized Enumeration getNameListing(String path) throws FtpException {
        Assert.notNull(path);
        this.ensureConnected();
        this.setupDataConnection();
        Socket socket = this.client.nameList(path);
        return this.readListing(socket).elements();
    }

    public synchronized Enumeration getNameListing() throws FtpException {
        return this.getNameListing("");
    }

    /**
     * append chooses between the client's append and store requests. As with getInputStream, the
     * caller closes the returned stream, and the close reads the final reply.
     */
    public synchronized OutputStream getOutputStream(String file, long offset, boolean append) throws IOException {
        try {
            this.setupDataConnection();
            Socket socket = append ? this.client.append(file) : this.client.store(file);
            return new Ftps.DataConnectionOutputStream(this, socket);
        } catch (FtpException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Needs a live client and is not stored on this object, so the fresh client made by a later
     * connect starts without the address.
     */
    public void setNATAddress(String address) throws FtpException {
        if (this.client == null) {
            throw new FtpException(messages[8]);
        } else {
            this.client.setNATAddress(address);
        }
    }

    public String getNATAddress() throws FtpException {
        if (this.client == null) {
            throw new FtpException(messages[8]);
        } else {
            return this.client.getNATAddress();
        }
    }

    public HandshakeCompletedListener getSslHandshakeCompletedListener() {
        return this.handshakeListener;
    }

    public void setSslHandshakeCompletedListener(HandshakeCompletedListener listener) {
        this.handshakeListener = listener;
    }

    public synchronized void setPassive(boolean passive) {
        this.passive = passive;
    }

    public synchronized boolean getPassive() {
        return this.passive;
    }

    public synchronized void setPassword(String password) {
        Assert.notNull(password);
        this.ensureDisconnected();
        this.password = password;
    }

    public synchronized String getPassword() {
        return this.password;
    }

    public synchronized void setPort(int port) {
        this.ensureDisconnected();
        this.port = port;
    }

    public synchronized int getPort() {
        return this.port;
    }

    public void setPortAddress(String address) {
        this.portAddress = address;
        if (this.client != null) {
            this.client.setPortAddress(this.portAddress);
        }

    }

    public String getPortAddress() {
        return this.portAddress;
    }

    /**
     * Sent straight to the client, so a client must already exist.
     */
    public void setProtectionLevel(char level) throws FtpException {
        this.client.protectionLevel(level);
    }

    /**
     * Returns -1 when there is no client or no last response to read the code from.
     */
    public synchronized int getResponseCode() {
        try {
            return this.client.getLastResponse().getCode();
        } catch (Exception e) {
            return -1;
        }
    }

    public synchronized void setSendBufferSize(int size) {
        this.sendBufferSize = size;
        if (this.client != null) {
            this.client.setSendBufferSize(size);
        }

    }

    public synchronized void setReceiveBufferSize(int size) {
        this.receiveBufferSize = size;
        if (this.client != null) {
            this.client.setReceiveBufferSize(size);
        }

    }

    /**
     * Clears the explicit context for the same reason as the client-certificate setters.
     */
    public void setServerCertificates(KeyStore store) throws FtpException {
        this.contextFactory.setCertificates(store);
        this.context = null;
    }

    public void setServerCertificates(String path, String password) throws FtpException {
        this.contextFactory.setCertificates(path, password);
        this.context = null;
    }

    public void setServerCertificates(String path, String password, String storeType) throws FtpException {
        this.contextFactory.setStoreType(storeType);
        this.setServerCertificates(path, password);
    }

    public void setShutdownCCC(boolean shutdownCCC) {
        this.shutdownCCC = shutdownCCC;
        if (this.client != null) {
            this.client.setShutdownCCC(shutdownCCC);
        }

    }

    public boolean getShutdownCCC() {
        return this.shutdownCCC;
    }

    /**
     * Asks the server for its system type; detectFileParser reads the first token of this reply.
     */
    public synchronized String getSystemType() throws FtpException {
        this.ensureConnected();
        return this.client.system();
    }

    /**
     * Asserted non-negative and allowed only while disconnected; connect passes it into
     * ConnectionParameters.
     */
    public synchronized void setTimeout(int timeout) {
        Assert.greaterOrEqual(timeout, 0L, messages[42] + timeout);
        this.ensureDisconnected();
        this.timeout = timeout;
    }

    public synchronized int getTimeout() {
        return this.timeout;
    }

    public synchronized void setUsername(String username) {
        Assert.notNull(username);
        this.ensureDisconnected();
        this.username = username;
    }

    public synchronized String getUsername() {
        return this.username;
    }

    public synchronized void setUseEPSV(boolean useEPSV) {
        this.useEPSV = useEPSV;
        if (this.client != null) {
            this.client.setUseEPSV(useEPSV);
        }

    }

    public synchronized boolean getUseEPSV() {
        return this.useEPSV;
    }

    public synchronized void setUseEPRT(boolean useEPRT) {
        this.useEPRT = useEPRT;
        if (this.client != null) {
            this.client.setUseEPRT(useEPRT);
        }

    }

    public synchronized boolean getUseEPRT() {
        return this.useEPRT;
    }

    public void setWireEncoding(String encoding) {
        this.wireEncoding = encoding;
    }

    public String getWireEncoding() {
        return this.wireEncoding;
    }

    /**
     * Keeps a single verifier: it replaces any earlier one rather than adding to a list.
     */
    public void addFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
        this.setFtpsCertificateVerifier(verifier);
    }

    /**
     * DefaultStrategy.createClient hands the verifier to each new client, where the strategies'
     * authenticate methods ask it before logging in.
     */
    public void setFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
        Assert.notNull(verifier);
        this.certificateVerifier = verifier;
    }

    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return this.certificateVerifier;
    }

    /**
     * Copy-on-write: the clone and the add happen outside the lock, and only the swap of the
     * reference is synchronized, so a fireEvent already iterating the old list is not disturbed.
     */
    public void addFtpListener(FtpEventHandler listener) {
        Assert.notNull(listener);
        LinkedList copy = (LinkedList)this.listeners.clone();
        copy.add(listener);
        synchronized(this) {
            this.listeners = copy;
        }
    }

    /**
     * The command is built from messages[45], the old password, messages[44] and the new password,
     * then sent through issueCommandCheck.
     */
    public synchronized void changePassword(String oldPassword, String newPassword) throws FtpException {
        String command = messages[45] + oldPassword + messages[44] + "" + newPassword + "";
        this.issueCommandCheck(command);
    }

    /**
     * Compares the local file's CRC with the server's checksum for remoteFile; the local stream is
     * closed whatever the outcome.
     */
    public synchronized boolean checksum(File file, String remoteFile) throws FtpException {
        FileInputStream input = null;

        try {
            input = new FileInputStream(file);
            return this.verifyChecksum(input, remoteFile);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            IOTools.close(input);
        }
    }

    public synchronized boolean checksum(byte[] data, String remoteFile) throws FtpException {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        return this.verifyChecksum(input, remoteFile);
    }

    /**
     * Requires an open client, then asks it to clear the control channel.
     */
    public void clearCommandChannel() throws FtpException {
        this.ensureConnected();
        this.client.clear();
    }

    public synchronized void connect() throws FtpException {
        this.connect(true);
    }

    /**
     * Order matters. An old connection is closed first. The client is then created with the
     * proxy-aware parameters and the chosen SSL context, and gets the stored socket and address
     * settings. Login follows, and after it the feature list is loaded, because enableCompression
     * asks isFeatureSupported. Without login the feature request and the working-directory read
     * still run on the unauthenticated client.
     */
    public synchronized void connect(boolean login) throws FtpException {
        if (this.isConnected()) {
            this.disconnect();
        }

        ConnectionParameters parameters;
        if (this.proxyHost == null) {
            parameters = new ConnectionParameters(this.hostname, this.port, this.timeout);
        } else {
            parameters = new ConnectionParameters(this.hostname, this.port, this.timeout, this.proxyHost, this.proxyPort, this.proxyUsername, this.proxyPassword, this.proxyType);
        }

        this.logger.fine(messages[20] + this.hostname + messages[19] + this.port);
        // An explicit context wins; otherwise the factory builds one from the configured keys,
        // certificates and providers.
        SSLContext sslContext = this.context != null ? this.context : this.contextFactory.getContext();
        this.client = this.connectionType.createClient(this, parameters, sslContext, this.enabledCiphers, this.logger);
        this.client.serverHost = null;
        this.client.setSendBufferSize(this.sendBufferSize);
        this.client.setReceiveBufferSize(this.receiveBufferSize);
        this.client.setUseEPSV(this.getUseEPSV());
        this.client.setUseEPRT(this.getUseEPRT());
        this.client.setAutoDetectIpv6(this.getAutoDetectIpv6());
        this.client.setSslHandshakeCompletedListener(this.handshakeListener);
        if (this.portAddress != null) {
            this.client.setPortAddress(this.portAddress);
        }

        // Listeners hear of the connection before login, so a login failure still follows a
        // connected event.
        this.fireEvent(new FtpConnectedEvent(this, this.hostname));
        if (login) {
            this.login();
        }

        this.loadFeatures();

        // A failure to read the working directory is ignored, and currentDir keeps its previous
        // value.
        try {
            this.currentDir = this.getDir();
        } catch (Exception e) {
        }

        // When compression is off, compressionActive is cleared so that a state left over from an
        // earlier connection does not keep wrapping streams.
        if (this.compression) {
            this.enableCompression();
        } else {
            this.compressionActive = false;
        }

    }

    /**
     * The vector is created before the request, so a failed request leaves an empty list and marks
     * serverFeaturesSupported false, instead of throwing out of connect.
     */
    private void loadFeatures() {
        try {
            this.features = new Vector();

            for(Enumeration serverFeatures = this.getFeatures(); serverFeatures.hasMoreElements(); this.features.add(serverFeatures.nextElement().toString())) {
            }

            this.serverFeaturesSupported = true;
        } catch (FtpException e) {
            this.serverFeaturesSupported = false;
        }

    }

    public boolean getServerFeaturesCommandSuccessful() {
        return this.serverFeaturesSupported;
    }

    /**
     * The non-recursive form sends a single remove request, which the server handles for the
     * directory as it is. The recursive form first deletes the contents through
     * deleteRemoteDirRecursive.
     */
    public synchronized void deleteDir(String dir, boolean recursive) throws FtpException {
        Assert.notNull(dir);
        this.ensureConnected();
        if (recursive) {
            this.deleteRemoteDirRecursive(dir);
        } else {
            this.client.removeDirectory(dir);
            this.fireEvent(new FtpDeleteDirEvent(this, dir, this.currentDir));
        }

    }

    public synchronized void deleteDir(String dir) throws FtpException {
        this.deleteDir(dir, false);
    }

    public synchronized void deleteFile(String file) throws FtpException {
        Assert.notNull(file);
        this.ensureConnected();
        this.client.delete(file);
        this.fireEvent(new FtpDeleteFileEvent(this, file, this.currentDir));
    }

    /**
     * Does nothing when there is no open client. The quit request is sent with errors ignored, so
     * the socket is closed and the disconnected event is fired even when the server has stopped
     * answering.
     */
    public synchronized void disconnect() {
        if (this.client != null && !this.client.isClosed()) {
            this.quitQuietly();
            this.client.close();
            this.fireEvent(new FtpDisconnectedEvent(this, this.hostname));
        }

    }

    /**
     * Writes into the caller's stream and leaves it open.
     */
    public synchronized void download(OutputStream output, String remoteFile) throws FtpException {
        this.retrieveToStream(output, remoteFile, 0L);
    }

    /**
     * The local file is created or truncated before the transfer starts. On failure it is deleted
     * only if nothing was written, so a partial file survives for resumeDownload.
     */
    public synchronized File download(String localName, String remoteFile) throws FtpException {
        File file = new File(this.getLocalDir(), localName);
        OutputStream output = openLocalOutputStream(file);

        try {
            this.currentFile = file;
            this.download(output, remoteFile);
        } catch (FtpException e) {
            if (file.length() == 0L) {
                file.delete();
            }

            throw e;
        } finally {
            IOTools.close(output);
            // Runs in the finally block, so when preserveDownloadTimestamp is set the remote
            // timestamp is requested even after a failed transfer.
            if (this.getPreserveDownloadTimestamp()) {
                if (file.setLastModified(this.getFileTimestamp(remoteFile).getTime())) {
                    this.logger.fine(messages[17] + file.getAbsolutePath() + messages[4] + new Date(file.lastModified()) + "");
                } else {
                    this.logger.fine(messages[17] + file.getAbsolutePath() + messages[16]);
                }
            }

        }

        return file;
    }

    public synchronized File download(String file) throws FtpException {
        return this.download(file, file);
    }

    /**
     * Recurses through the remote tree: the remote directory is entered, a local directory of the
     * same last name is made, files are downloaded and subdirectories are recursed into. The
     * finally block restores both working directories, even when a download fails part way.
     */
    public synchronized void downloadDir(String dir) throws FtpException {
        Assert.notNull(dir);
        this.ensureConnected();
        String previousDir = this.currentDir;
        this.setDir(dir);
        File previousLocalDir = this.getLocalDir();

        try {
            String dirName = localDirName(dir);
            // When the last component is UP_DIR no local subdirectory is made, so its files land
            // in the current local directory.
            if (!dirName.equals(UP_DIR)) {
                this.setLocalDir(this.makeLocalDir(dirName));
            }

            Enumeration listing = this.getDirListing();

            while(listing.hasMoreElements() && !this.interrupted()) {
                FtpFile file = (FtpFile)listing.nextElement();
                if (!file.isDirectory()) {
                    this.download(checkLocalPath(file.getFilename()));
                } else if (!isDotDirectory(file)) {
                    this.downloadDir(checkLocalPath(file.getFilename()));
                }
            }
        } finally {
            this.setDir(previousDir);
            this.setLocalDir(previousLocalDir);
        }

    }

    public synchronized void downloadDir(String dir, int retries, boolean verify) throws FtpException {
        this.downloadDir(dir, retries, 0, verify);
    }

    /**
     * The remote file list is collected once, before the attempts. downloadFilesSequential removes
     * each file as it completes, so a retry starts at the file that failed. With retries 2 there
     * are at most 3 attempts; each failure before the last waits delaySeconds, reconnects and
     * tries again, and the last failure is rethrown.
     */
    public synchronized void downloadDir(String dir, int retries, int delaySeconds, boolean verify) throws FtpException {
        Assert.notNull(dir);
        this.ensureConnected();
        String previousDir = this.currentDir;
        this.setDir(dir);
        File previousLocalDir = this.getLocalDir();
        boolean done = false;
        String dirName = localDirName(dir);
        if (!dirName.equals(UP_DIR)) {
            this.setLocalDir(this.makeLocalDir(dirName));
        }

        // Empty remote directories are recreated locally up front, because the file list holds
        // only files and so would never create them.
        Vector remoteFiles = this.getRemoteFileList(dir);
        this.makeLocalDirs(this.collectRemoteFiles(dir), new File(dir));
        String remoteRoot = this.currentDir;
        File localRoot = this.getLocalDir();

        for(int attempt = 0; attempt <= retries && !this.interrupted(); ++attempt) {
            try {
                this.downloadFilesSequential(remoteRoot, localRoot, verify, remoteFiles);
                done = true;
            } catch (Exception e) {
                if (attempt >= retries) {
                    throw new FtpException(e.getMessage());
                }

                if (attempt < retries) {
                    try {
                        Thread.sleep(delaySeconds * 1000);
                    } catch (InterruptedException interruption) {
                    }
                }

                this.disconnect();
                this.connect();
            }

            // The original directories are restored only after a successful attempt; a final
            // failure leaves the instance inside the tree.
            if (done) {
                this.setDir(previousDir);
                this.setLocalDir(previousLocalDir);
                break;
            }
        }

    }

    /**
     * Each iteration resets both working directories to the roots and then descends into the
     * file's relative directory, so the state left by the previous file or a reconnect does not
     * matter. The head of the list is removed only after the download and any verification
     * succeed.
     */
    private void downloadFilesSequential(String remoteRoot, File localRoot, boolean verify, Vector remoteFiles) throws IOException, FtpException {
        File rootFile = new File(remoteRoot);

        while(remoteFiles.size() > 0 && !this.interrupted()) {
            this.setDir(remoteRoot);
            this.setLocalDir(localRoot);
            String path = (String)remoteFiles.elementAt(0);
            File remoteFile = new File(path);
            String relativePath = FileTools.getRelativePath(rootFile, remoteFile);
            if (relativePath != null && !relativePath.equals("")) {
                this.setDir(relativePath);
                this.setLocalDir(this.makeLocalDir(checkLocalPath(relativePath)));
            }

            this.download(checkLocalPath(remoteFile.getName()));
            File localFile = new File(this.getLocalDir() + "" + remoteFile.getName());
            // Verification runs only for non-empty files, when requested, and when the server
            // advertised the feature named by messages[14]; a mismatch fails the attempt, which
            // triggers the retry logic.
            if (localFile.length() > 0L && verify && this.isFeatureSupported(messages[14])) {
                String dir = this.currentDir;
                if (!dir.endsWith("") && !dir.endsWith("")) {
                    dir = dir + "";
                }

                if (!this.checksum(localFile, dir + remoteFile.getName())) {
                    throw new FtpException(messages[41]);
                }
            }

            remoteFiles.remove(0);
        }

    }

    public void downloadDir(String dir, int retries, boolean verify, int threads) throws FtpException {
        this.downloadDir(dir, retries, 0, verify, threads);
    }

    /**
     * Thread counts of 0 and 1 fall back to the sequential form, and a negative count is rejected
     * before any directory is changed.
     */
    public synchronized void downloadDir(String dir, int retries, int delaySeconds, boolean verify, int threads) throws FtpException {
        if (threads != 0 && threads != 1) {
            if (threads < 0) {
                throw new FtpException(messages[21] + threads + messages[24]);
            } else {
                String previousDir = this.getDir();
                this.setDir(dir);
                File previousLocalDir = this.getLocalDir();
                boolean done = false;
                String dirName = localDirName(dir);
                if (!dirName.equals(UP_DIR)) {
                    this.setLocalDir(this.makeLocalDir(dirName));
                    // Tries to give the local directory the remote directory's timestamp and
                    // prints the outcome to the debug stream either way; failure does not stop the
                    // transfer.
                    String localPath = dirName + File.separator + dir;

                    try {
                        File localFile = new File(localPath);
                        localFile.setLastModified(this.getFileTimestamp(dir).getTime());
                        this.getDebugStream().println(messages[22] + localFile.getAbsolutePath() + messages[23]);
                    } catch (FtpException e) {
                        this.getDebugStream().println(messages[22] + localPath + messages[5]);
                    }
                }

                Vector remoteFiles = this.getRemoteFileList(dir);
                this.makeLocalDirs(this.collectRemoteFiles(dir), new File(dir));
                String remoteRoot = this.getDir();
                File localRoot = this.getLocalDir();

                // On failure every worker is cancelled before the retry. Workers do not shrink
                // remoteFiles, so each retry hands out the full list again.
                for(int attempt = 0; attempt <= retries && !this.interrupted(); ++attempt) {
                    try {
                        this.downloadFilesParallel(remoteRoot, localRoot, verify, remoteFiles, threads);
                        done = true;
                    } catch (Exception e) {
                        this.abortDownloadThreads();
                        if (attempt >= retries) {
                            throw new FtpException(e.getMessage());
                        }

                        if (attempt < retries) {
                            try {
                                Thread.sleep(delaySeconds * 1000);
                            } catch (InterruptedException interruption) {
                            }
                        }

                        this.disconnect();
                        this.connect();
                    }

                    if (done) {
                        this.setDir(previousDir);
                        this.setLocalDir(previousLocalDir);
                        break;
                    }
                }

            }
        } else {
            this.downloadDir(dir, retries, delaySeconds, verify);
        }
    }

    /**
     * Splits remoteFiles into one group per thread, starts one FtpsDownloadItem per non-empty
     * group, then blocks until every worker has finished or an interrupt cancels them all.
     */
    private void downloadFilesParallel(String remoteRoot, File localRoot, boolean verify, Vector remoteFiles, int threads) throws IOException, FtpException {
        this.downloadItems.clear();
        this.downloadItemsByName.clear();
        int fileCount = remoteFiles.size();
        int groupCount = threads;
        Vector groups = new Vector();

        int groupIndex;
        for(groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            groups.add(new Vector());
        }

        groupIndex = 0;

        Ftps.FtpsDownloadItem item;
        // distribute the files round-robin over the worker groups
        for(int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
            // With 5 files and 3 threads, files 0 to 4 go to groups 0, 1, 2, 0, 1, so the groups
            // hold 2, 2 and 1 files.
            if (groupIndex >= groups.size()) {
                groupIndex = 0;
            }

            Vector group = (Vector)groups.get(groupIndex);
            group.add(remoteFiles.get(fileIndex));
            groups.setElementAt(group, groupIndex++);
        }

        for(int index = 0; index < groups.size(); ++index) {
            Vector group = (Vector)groups.get(index);
            // Groups left empty get no worker; 2 files with 4 threads start 2 workers.
            if (group.size() != 0) {
                item = new Ftps.FtpsDownloadItem(this, group, verify, remoteRoot, this.localDir);
                this.downloadItems.add(item);

                for(int fileIndex = 0; fileIndex < group.size(); ++fileIndex) {
                    // Each path maps to its worker so that abortDownloadThread can reach the
                    // thread owning a given file; a path listed twice maps to the later group.
                    this.downloadItemsByName.put(group.get(fileIndex).toString(), item);
                }
            }
        }

        for(int index = 0; index < this.downloadItems.size(); ++index) {
            ((Ftps.FtpsDownloadItem)this.downloadItems.get(index)).start();
        }

        // wait until every worker has finished
        for(int index = 0; index < this.downloadItems.size(); ++index) {
            item = (Ftps.FtpsDownloadItem)this.downloadItems.get(index);
            if (this.interrupted()) {
                this.abortDownloadThreads();
                break;
            }

            // Polling: while a worker still reports connected, the index is stepped back and the
            // same worker is checked again after 100 ms, so the loop gets past a worker only once
            // its run has finished. connected starts true, so a worker that has not begun yet also
            // counts as busy.
            if (item.getConnected()) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }

                --index;
            }
        }

    }

    /**
     * Cancels every worker of the latest parallel download: each stops its current file and takes
     * no further ones.
     */
    public void abortDownloadThreads() {
        for(int index = 0; index < this.downloadItems.size(); ++index) {
            ((Ftps.FtpsDownloadItem)this.downloadItems.get(index)).cancelTransfer();
        }

    }

    /**
     * The path must be one handed to a worker in the latest parallel run. Only that worker's
     * current file is abandoned, because the worker resets its flag before the next file.
     */
    public void abortDownloadThread(String file) {
        this.downloadItemsByName.get(file).interruptTransfer();
    }

    /**
     * Only sets the flag. Running loops notice it at their next check, and it stays set until
     * reset, so later transfers on this instance also stop at once.
     */
    public void interrupt() {
        this.interrupted = true;
    }

    public boolean interrupted() {
        return this.interrupted;
    }

    /**
     * Fires FtpCommandEvent and then sends the command; issueCommandCheck, which the rest of this
     * class uses internally, sends without an event.
     */
    public synchronized String issueCommand(String command) throws FtpException {
        Assert.notNull(command);
        this.ensureConnected();
        this.fireEvent(new FtpCommandEvent(this, command));
        return this.issueCommandCheck(command);
    }

    public synchronized String issueCommandCheck(String command) throws FtpException {
        Assert.notNull(command);
        this.ensureConnected();
        return this.client.sendRequest(command).toString();
    }

    /**
     * Authentication comes first because detectFileParser asks the server for its system type, and
     * setBinary leaves the session in binary mode whatever mode was set earlier.
     */
    public void login() throws FtpException {
        this.connectionType.authenticate(this.client, this.username, this.password, this.account);
        this.detectFileParser();
        this.setBinary();
    }

    public synchronized void makeDir(String dir) throws FtpException {
        Assert.notNull(dir);
        this.ensureConnected();
        this.client.makeDirectory(dir);
        this.fireEvent(new FtpCreateDirEvent(this, dir, this.currentDir));
    }

    /**
     * A leading copy of the current directory is stripped, so both absolute paths under it and
     * relative paths work. Each part is entered if it exists, and otherwise created and then
     * entered. The starting directory is restored at the end, but not when a step throws.
     */
    public synchronized void makeDirRecursive(String path) throws FtpException {
        String previousDir = this.currentDir;
        if (path.indexOf(previousDir) == 0) {
            path = path.substring(previousDir.length());
        }

        StringTokenizer tokenizer = new StringTokenizer(path, "");

        while(tokenizer.hasMoreElements()) {
            String part = (String)tokenizer.nextElement();

            try {
                this.setDir(part);
            } catch (FtpException e) {
                this.makeDir(part);
                this.setDir(part);
            }
        }

        this.setDir(previousDir);
    }

    /**
     * Missing directories are created with mkdirs. A creation failure is not reported, and the
     * File is returned either way.
     */
    public synchronized File makeLocalDir(String dir) {
        Assert.notNull(dir);
        File file = new File(this.getLocalDir(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Matched directories are removed without recursion, so a directory that still has contents
     * makes the remove request fail.
     */
    public synchronized void mdelete(String pattern) throws FtpException {
        Matcher matcher = this.compileMatcher(pattern);
        Enumeration listing = this.getDirListing();

        while(listing.hasMoreElements() && !this.interrupted()) {
            FtpFile file = (FtpFile)listing.nextElement();
            String name = file.getFilename();
            if (matcher.matches(name)) {
                if (file.isDirectory()) {
                    this.deleteDir(name);
                } else {
                    this.deleteFile(name);
                }
            }
        }

    }

    /**
     * Each element is turned into a name with toString and downloaded under the same local name.
     */
    public synchronized void mdownload(Enumeration files) throws FtpException {
        while(files.hasMoreElements() && !this.interrupted()) {
            String name = files.nextElement().toString();
            if (name != null) {
                this.download(name);
            }
        }

    }

    /**
     * Only plain files are downloaded; matched directories are skipped, and each name passes
     * checkLocalPath first.
     */
    public synchronized void mdownload(String pattern) throws FtpException {
        Matcher matcher = this.compileMatcher(pattern);
        Enumeration listing = this.getDirListing();

        while(listing.hasMoreElements() && !this.interrupted()) {
            FtpFile file = (FtpFile)listing.nextElement();
            String name = file.getFilename();
            if (!file.isDirectory() && matcher.matches(name)) {
                this.download(checkLocalPath(name));
            }
        }

    }

    /**
     * Elements must be Strings; each is resolved against the local directory by upload(String).
     */
    public synchronized void mupload(Enumeration files) throws FtpException {
        while(files.hasMoreElements() && !this.interrupted()) {
            String name = (String)files.nextElement();
            if (name != null) {
                this.upload(name);
            }
        }

    }

    /**
     * Entries of the local directory whose names match are passed to upload(File), which hands
     * directories on to uploadDir.
     */
    public synchronized void mupload(String pattern) throws FtpException {
        Matcher matcher = this.compileMatcher(pattern);
        File dir = this.getLocalDir();
        File[] files = dir.listFiles();

        for(int index = 0; index < files.length && !this.interrupted(); ++index) {
            if (matcher.matches(files[index].getName())) {
                this.upload(files[index]);
            }
        }

    }

    public synchronized String noop() throws FtpException {
        this.ensureConnected();
        return this.client.noop().toString();
    }

    /**
     * Reads the next reply from the control connection. The data stream wrappers and
     * enableCompression use it to consume the reply that follows their step.
     */
    public String readResponse() throws FtpException {
        return this.client.readResponse().toString();
    }

    /**
     * Copy-on-write, like addFtpListener.
     */
    public void removeFtpListener(FtpEventHandler listener) {
        LinkedList copy = (LinkedList)this.listeners.clone();
        copy.remove(listener);
        synchronized(this) {
            this.listeners = copy;
        }
    }

    public synchronized void renameFile(String from, String to) throws FtpException {
        Assert.notNull(from);
        Assert.notNull(to);
        this.ensureConnected();
        this.client.rename(from, to);
        this.fireEvent(new FtpRenameFileEvent(this, from, to, this.currentDir));
    }

    /**
     * Clears the interrupt flag; the workers call it before each file, and upload calls it after a
     * reconnect.
     */
    public void reset() {
        this.interrupted = false;
    }

    public synchronized File resumeDownload(String file, long offset) throws FtpException {
        return this.resumeDownload(file, file, offset);
    }

    /**
     * An offset of zero is a plain download. Otherwise the remainder goes to a temporary file in
     * the local directory and is then written into the target starting at offset, so the bytes
     * before offset are kept. The temporary file is deleted in every case.
     */
    public synchronized File resumeDownload(String localName, String remoteFile, long offset) throws FtpException {
        if (offset == 0L) {
            return this.download(localName, remoteFile);
        } else {
            File file = new File(this.getLocalDir(), localName);
            this.currentFile = file;
            File tempFile = new File(this.getLocalDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + messages[38]);
            FileOutputStream tempOutput = null;
            RandomAccessFile target = null;
            BufferedInputStream tempInput = null;

            try {
                tempOutput = new FileOutputStream(tempFile);

                try {
                    // A failed retrieval is ignored, so whatever part arrived is still merged into
                    // the target.
                    this.retrieveToStream(tempOutput, remoteFile, offset);
                } catch (FtpException e) {
                }

                // Opened with the mode string messages[37] and positioned at offset before the
                // copy.
                target = new RandomAccessFile(file, messages[37]);
                target.seek(offset);
                tempInput = new BufferedInputStream(new FileInputStream(tempFile));
                byte[] buffer = new byte[this.getBlockTransferSize()];

                for(int read = tempInput.read(buffer); read != -1; read = tempInput.read(buffer)) {
                    target.write(buffer, 0, read);
                }
            } catch (IOException e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                IOTools.close(tempOutput);
                IOTools.close(tempInput);
                closeQuietly(target);
                tempFile.delete();
            }

            return file;
        }
    }

    public synchronized void resumeUpload(File file, long offset) throws FtpException {
        this.resumeUpload(file, file.getName(), offset);
    }

    /**
     * The local stream skips offset bytes and restart tells the server the same position before
     * the store request. remaining is passed as the size: a 1000-byte file resumed at 400 reports
     * 600. The timestamp step runs only when the transfer did not fail, reconnecting first if the
     * connection dropped.
     */
    public synchronized void resumeUpload(File file, String remoteFile, long offset) throws FtpException {
        Assert.notNull(file);
        this.ensureConnected();
        this.currentFile = file;
        long remaining = file.length() - offset;
        InputStream input = openLocalInputStream(file);
        Socket socket = null;
        OutputStream output = null;
        boolean failed = false;

        try {
            input.skip(offset);
            this.setupDataConnection();
            this.client.restart(Long.toString(offset));
            socket = this.client.store(remoteFile);
            output = socket.getOutputStream();
            this.sendStream(input, output, remoteFile, remaining, offset);
        } catch (FtpException e) {
            failed = true;
            throw e;
        } catch (IOException e) {
            failed = true;
            throw new FtpException(e.getMessage(), e);
        } finally {
            IOTools.close(input);
            IOTools.close(output);
            IOTools.close(socket);
            this.drainResponse();

            try {
                if (!failed) {
                    if (!this.isConnected()) {
                        this.connect();
                        this.reset();
                    }

                    if (this.getPreserveUploadTimestamp() && !this.interrupted()) {
                        Date date = new Date(file.lastModified());
                        this.setFileTimestamp(remoteFile, date);
                        this.getDebugStream().println(messages[29] + remoteFile + messages[4] + date.toString() + "");
                    }
                }
            } catch (FtpException e) {
                this.getDebugStream().println(messages[29] + remoteFile + messages[30]);
            }

        }

    }

    public synchronized void resumeUpload(String file, long offset) throws FtpException {
        this.resumeUpload(file, file, offset);
    }

    public synchronized void resumeUpload(String localName, String remoteFile, long offset) throws FtpException {
        this.resumeUpload(new File(this.getLocalDir(), localName), remoteFile, offset);
    }

    /**
     * A path that is not a regular file goes to uploadDir. The working directory is captured
     * before the transfer so that a reconnect after success can return to it before the timestamp
     * is sent.
     */
    public synchronized void upload(File file, String remoteFile, boolean append) throws FtpException {
        boolean failed = false;
        if (!file.isFile()) {
            this.uploadDir(file);
        } else {
            InputStream input = openLocalInputStream(file);
            String dir = this.getDir();

            try {
                this.currentFile = file;
                this.storeStream(input, remoteFile, append, file.length(), 0L, false);
            } catch (FtpException e) {
                failed = true;
                throw e;
            } finally {
                IOTools.close(input);

                try {
                    if (!failed) {
                        if (!this.isConnected()) {
                            this.connect();
                            this.reset();
                            this.setDir(dir);
                        }

                        if (this.getPreserveUploadTimestamp() && !this.interrupted()) {
                            Date date = new Date(file.lastModified());
                            this.setFileTimestamp(remoteFile, date);
                            this.getDebugStream().println(messages[29] + remoteFile + messages[4] + date.toString() + "");
                        }
                    }
                } catch (FtpException e) {
                    // If sending the timestamp fails, setFileModificationTime is tried instead; a
                    // second failure is only reported on the debug stream.
                    try {
                        Date date = new Date(file.lastModified());
                        this.setFileModificationTime(remoteFile, date);
                        this.getDebugStream().println(messages[29] + remoteFile + messages[4] + date.toString() + "");
                    } catch (FtpException e1) {
                        this.getDebugStream().println(messages[29] + remoteFile + messages[30]);
                    }
                }

            }

        }
    }

    public synchronized void upload(File file, boolean append) throws FtpException {
        this.upload(file, file.getName(), append);
    }

    public synchronized void upload(File file, String remoteFile) throws FtpException {
        this.upload(file, remoteFile, false);
    }

    public synchronized void upload(File file) throws FtpException {
        this.upload(file, false);
    }

    /**
     * With a valid suffix the data is stored under the suffixed name first, and the final name is
     * replaced only once the whole file is on the server. The suffix is appended to the file name,
     * with the separator literal inserted when the suffix does not start with it. Deleting the old
     * file and renaming both ignore errors; a delete fails, for example, when no file of that name
     * exists yet.
     */
    public synchronized void upload(String suffix, File file) throws FtpException {
        if (StringTools.isValidString(suffix)) {
            String tempName;
            if (suffix.startsWith("")) {
                tempName = file.getName() + suffix;
            } else {
                tempName = file.getName() + "" + suffix;
            }

            String dir = this.getDir();
            this.upload(file, tempName);
            if (!this.isConnected()) {
                this.connect();
                this.reset();
                this.setDir(dir);
            }

            // An interrupted upload leaves the suffixed copy in place and does not touch the
            // existing file.
            if (!this.interrupted) {
                String name = file.getName();

                try {
                    this.deleteFile(name);
                } catch (FtpException e) {
                }

                try {
                    this.renameFile(tempName, name);
                } catch (FtpException e) {
                }
            }
        } else {
            this.upload(file, false);
        }

    }

    public synchronized void upload(String localName, String remoteFile, boolean append) throws FtpException {
        this.upload(new File(this.getLocalDir(), localName), remoteFile, append);
    }

    public synchronized void upload(String localName, String remoteFile) throws FtpException {
        this.upload(localName, remoteFile, false);
    }

    public synchronized void upload(String file, boolean append) throws FtpException {
        this.upload(file, file, append);
    }

    public synchronized void upload(String file) throws FtpException {
        this.upload(file, false);
    }

    /**
     * The array length is the exact size passed on for progress events.
     */
    public synchronized void upload(byte[] data, String remoteFile, boolean append) throws FtpException {
        this.storeStream(new ByteArrayInputStream(data), remoteFile, append, data.length, 0L, false);
    }

    public synchronized void upload(byte[] data, String remoteFile) throws FtpException {
        this.upload(data, remoteFile, false);
    }

    /**
     * available() is only an estimate of the size for progress events, and -1 is passed on when it
     * cannot be read.
     */
    public synchronized void upload(InputStream input, String remoteFile, boolean append) throws FtpException {
        int available;
        try {
            available = input.available();
        } catch (IOException e) {
            available = -1;
        }

        this.storeStream(input, remoteFile, append, available, 0L, false);
    }

    public synchronized void upload(InputStream input, String remoteFile) throws FtpException {
        this.upload(input, remoteFile, false);
    }

    public synchronized void uploadDir(File dir) throws FtpException {
        this.uploadDir(dir, (String)null);
    }

    /**
     * Creating the remote directory ignores failure, so an existing directory is simply entered.
     * Files are uploaded with the suffix and subdirectories are recursed into. The finally block
     * restores both directories and then, if requested, sends the local directory's timestamp.
     */
    public synchronized void uploadDir(File dir, String suffix) throws FtpException {
        Assert.notNull(dir);
        Assert.isTrue(dir.isDirectory(), messages[7] + dir);
        Assert.isTrue(dir.exists(), messages[7] + dir);

        try {
            this.makeDir(dir.getName());
        } catch (FtpException e) {
        }

        String previousDir = this.currentDir;
        this.setDir(dir.getName());
        File previousLocalDir = this.getLocalDir();
        this.setLocalDir(dir);

        try {
            Enumeration listing = this.getLocalDirListing();

            while(listing.hasMoreElements() && !this.interrupted()) {
                File file = (File)listing.nextElement();
                if (file.isFile()) {
                    this.upload(suffix, file);
                } else if (!isDotDirectory(file)) {
                    this.uploadDir(file, suffix);
                }
            }
        } finally {
            this.setDir(previousDir);
            this.setLocalDir(previousLocalDir);

            try {
                if (this.getPreserveUploadTimestamp()) {
                    Date date = new Date(dir.lastModified());
                    this.setFileTimestamp(dir.getName(), date);
                    this.logger.fine(messages[6] + dir.getName() + messages[4] + date.toString() + "");
                }
            } catch (Exception e) {
                this.logger.fine(messages[6] + dir.getName() + messages[5]);
            }

        }

    }

    public synchronized void uploadDir(File dir, int retries, boolean verify) throws FtpException {
        this.uploadDir(dir, retries, verify, (String)null);
    }

    public synchronized void uploadDir(File dir, int retries, boolean verify, String suffix) throws FtpException {
        this.uploadDir(dir, retries, 0, verify, suffix);
    }

    public synchronized void uploadDir(File dir, int retries, boolean verify, String suffix, int threads) throws FtpException {
        this.uploadDir(dir, retries, 0, verify, suffix, threads);
    }

    /**
     * Creates the path of each listed local directory relative to root under the current remote
     * directory, returning to that directory after each one because makeRemoteDirs leaves the
     * session at the deepest level.
     */
    private void createRemoteDirs(Vector dirs, File root) throws FtpException {
        try {
            Enumeration entries = dirs.elements();
            String dir = this.getDir();
            if (!dir.endsWith("") && !dir.endsWith("")) {
                dir = dir + "";
            }

            while(entries.hasMoreElements()) {
                String path = (String)entries.nextElement();
                this.makeRemoteDirs(FileTools.getRelativePath(root, new File(path), false));
                this.setDir(dir);
            }

        } catch (IOException e) {
            throw new FtpException(e.getMessage());
        }
    }

    /**
     * Thread counts of 0 and 1 fall back to the sequential form and negatives are rejected.
     * Directories listed by FileTools.getEmptyDirList are created before the workers start, and
     * the workers create only the directories along the paths of their own entries. A failure
     * cancels every worker and, after the delay and a reconnect, hands out the full list again.
     */
    public synchronized void uploadDir(File dir, int retries, int delaySeconds, boolean verify, String suffix, int threads) throws FtpException {
        if (threads != 0 && threads != 1) {
            if (threads < 0) {
                throw new FtpException(messages[21] + threads + messages[24]);
            } else {
                String previousDir = this.getDir();
                if (!dir.exists()) {
                    throw new FtpException(messages[47] + dir.getAbsolutePath() + messages[46]);
                } else {
                    boolean done = false;

                    try {
                        this.makeDir(dir.getName());
                    } catch (FtpException e) {
                    }

                    this.setDir(dir.getName());
                    File previousLocalDir = this.getLocalDir();
                    this.setLocalDir(dir);
                    Vector localFiles = FileTools.listFiles(dir);
                    String remoteRoot = this.getDir();
                    this.createRemoteDirs(FileTools.getEmptyDirList(dir), dir);

                    for(int attempt = 0; attempt <= retries && !this.interrupted(); ++attempt) {
                        try {
                            this.uploadFilesParallel(remoteRoot, verify, suffix, localFiles, dir, threads);
                            done = true;
                        } catch (Exception e) {
                            this.abortUploadThreads();
                            if (attempt >= retries) {
                                throw new FtpException(e.getMessage());
                            }

                            try {
                                Thread.sleep(delaySeconds * 1000);
                            } catch (InterruptedException interruption) {
                            }

                            this.disconnect();
                            this.connect();
                        }

                        if (done) {
                            this.setDir(previousDir);
                            this.setLocalDir(previousLocalDir);
                            break;
                        }
                    }

                }
            }
        } else {
            this.uploadDir(dir, retries, delaySeconds, verify, suffix);
        }
    }

    /**
     * Works like downloadFilesParallel: the local paths are split round-robin, one FtpsUploadItem
     * is started per non-empty group, and the method blocks by polling each worker's connected
     * flag every 100 ms.
     */
    private void uploadFilesParallel(String remoteRoot, boolean verify, String suffix, Vector localFiles, File localRoot, int threads) throws FtpException, IOException {
        this.uploadItems.clear();
        this.uploadItemsByName.clear();
        int fileCount = localFiles.size();
        int groupCount = threads;
        Vector groups = new Vector();

        int groupIndex;
        for(groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            groups.add(new Vector());
        }

        groupIndex = 0;

        Ftps.FtpsUploadItem item;
        // distribute the files round-robin over the worker groups
        for(int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
            if (groupIndex >= groups.size()) {
                groupIndex = 0;
            }

            Vector group = (Vector)groups.get(groupIndex);
            group.add(localFiles.get(fileIndex));
            groups.setElementAt(group, groupIndex++);
        }

        for(int index = 0; index < groups.size(); ++index) {
            Vector group = (Vector)groups.get(index);
            if (group.size() != 0) {
                item = new Ftps.FtpsUploadItem(this, suffix, group, remoteRoot, localRoot, verify);
                this.uploadItems.add(item);

                for(int fileIndex = 0; fileIndex < group.size(); ++fileIndex) {
                    this.uploadItemsByName.put(group.get(fileIndex).toString(), item);
                }
            }
        }

        for(int index = 0; index < this.uploadItems.size(); ++index) {
            ((Ftps.FtpsUploadItem)this.uploadItems.get(index)).start();
        }

        // wait until every worker has finished
        for(int index = 0; index < this.uploadItems.size(); ++index) {
            item = (Ftps.FtpsUploadItem)this.uploadItems.get(index);
            if (this.interrupted()) {
                this.abortUploadThreads();
                break;
            }

            if (item.getConnected()) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }

                --index;
            }
        }

    }

    /**
     * Interrupts only the current file of the worker owning that path; the path must come from the
     * latest parallel upload.
     */
    public void abortUploadThread(String file) {
        this.uploadItemsByName.get(file).interruptTransfer();
    }

    /**
     * Cancels every worker of the latest parallel upload.
     */
    public void abortUploadThreads() {
        for(int index = 0; index < this.uploadItems.size(); ++index) {
            ((Ftps.FtpsUploadItem)this.uploadItems.get(index)).cancelTransfer();
        }

    }

    /**
     * The count comes from getRemoteFileList, so it includes files in all subdirectories. On
     * failure it returns 0.
     */
    public synchronized int getRecursiveDirectoryFileCount(String dir) {
        int count = 0;

        try {
            String previousDir = this.getDir();
            this.setDir(dir);
            Vector files = this.getRemoteFileList("");
            count = files.size();
            this.setDir(previousDir);
            return count;
        } catch (FtpException e) {
            return count;
        }
    }

    /**
     * Sums the reported size of each file found recursively. A failure stops the sum and returns
     * what had been added so far.
     */
    public synchronized long getRecursiveDirectorySize(String dir) {
        long size = 0L;

        try {
            String previousDir = this.getDir();
            this.setDir(dir);
            Vector files = this.getRemoteFileList("");

            for(int index = 0; index < files.size(); ++index) {
                size += this.getFilesize(files.elementAt(index).toString());
            }

            this.setDir(previousDir);
            return size;
        } catch (FtpException e) {
            return size;
        }
    }

    /**
     * Like the parallel form with one thread. uploadFilesSequential removes each path once it is
     * done, so a retry continues with the remaining files, and empty local directories are created
     * on the server before the first attempt.
     */
    public synchronized void uploadDir(File dir, int retries, int delaySeconds, boolean verify, String suffix) throws FtpException {
        Assert.notNull(dir);
        Assert.isTrue(dir.isDirectory(), messages[7] + dir);
        Assert.isTrue(dir.exists(), messages[7] + dir);
        String previousDir = this.currentDir;
        boolean done = false;

        try {
            this.makeDir(dir.getName());
        } catch (FtpException e) {
        }

        this.setDir(dir.getName());
        File previousLocalDir = this.getLocalDir();
        this.setLocalDir(dir);
        Vector localFiles = FileTools.listFiles(dir);
        this.createRemoteDirs(FileTools.getEmptyDirList(dir), dir, this.currentDir);
        String remoteRoot = this.currentDir;

        for(int attempt = 0; attempt <= retries && !this.interrupted(); ++attempt) {
            try {
                this.uploadFilesSequential(remoteRoot, verify, suffix, localFiles, dir);
                done = true;
            } catch (Exception e) {
                if (attempt >= retries) {
                    throw new FtpException(e.getMessage());
                }

                try {
                    Thread.sleep(delaySeconds * 1000);
                } catch (InterruptedException interruption) {
                }

                this.disconnect();
                this.connect();
            }

            if (done) {
                this.setDir(previousDir);
                this.setLocalDir(previousLocalDir);
                break;
            }
        }

    }

    /**
     * Each path is mapped to the remote directory of the same relative path. If that directory
     * cannot be entered, it is created from remoteRoot by makeRemoteDirs, which also enters it.
     * The path is removed only after the upload and any verification succeed.
     */
    private void uploadFilesSequential(String remoteRoot, boolean verify, String suffix, Vector localFiles, File localRoot) throws FtpException, IOException {
        while(localFiles.size() > 0 && !this.interrupted()) {
            String path = (String)localFiles.elementAt(0);
            File file = new File(path);
            String relativePath = FileTools.getRelativePath(localRoot, file);
            String remoteDir = this.joinPath(remoteRoot, relativePath);
            if (relativePath != null && !relativePath.equals("")) {
                try {
                    this.setDir(remoteDir);
                } catch (Exception e) {
                    this.setDir(remoteRoot);
                    this.makeRemoteDirs(relativePath);
                }
            }

            if (file.isFile()) {
                this.upload(suffix, file);
                // Verification uses the current remote directory plus the file name as the remote
                // path, and runs only for non-empty files when the feature named by messages[14]
                // is advertised.
                if (file.length() > 0L && verify && this.isFeatureSupported(messages[14])) {
                    String dir = this.currentDir;
                    if (!dir.endsWith("") && !dir.endsWith("")) {
                        dir = dir + "";
                    }

                    if (!this.checksum(file, dir + file.getName())) {
                        throw new FtpException(messages[41]);
                    }
                }
            }

            localFiles.remove(path);
        }

    }

    /**
     * Inserts the separator literal between base and child unless base already ends with it.
     */
    private String joinPath(String base, String child) {
        return base.endsWith("") ? base + child : base + "" + child;
    }

    private boolean matchesDirPath(String first, String second) {
        if (first.equals(second)) {
            return true;
        } else if (first.endsWith("") && !second.endsWith("")) {
            return first.substring(0, first.lastIndexOf("")).equals(second);
        } else {
            return second.endsWith("") && !first.endsWith("") ? second.substring(0, second.lastIndexOf("")).equals(first) : false;
        }
    }

    public synchronized String uploadUnique(String file) throws FtpException {
        return this.uploadUnique(new File(file));
    }

    public synchronized String uploadUnique(String file, boolean useName) throws FtpException {
        return this.uploadUnique(new File(file), useName);
    }

    public synchronized String uploadUnique(File file) throws FtpException {
        return this.uploadUnique(file, true);
    }

    /**
     * With useName false no name is sent with the unique-store request, and pickListingEntry then
     * takes the last token of the reply as the stored name.
     */
    public synchronized String uploadUnique(File file, boolean useName) throws FtpException {
        InputStream input = openLocalInputStream(file);
        return useName ? this.uploadUnique(input, file.getName()) : this.uploadUnique(input, (String)null);
    }

    /**
     * Returns the name picked from the server's reply, since the server, not the caller, decides
     * the stored name.
     */
    public synchronized String uploadUnique(InputStream input, String name) throws FtpException {
        return this.storeStream(input, name, false, 0L, 0L, true);
    }

    /**
     * Double dispatch: each event chooses the listener callback through accept. The list reference
     * is read once, so a listener added during delivery waits for the next event.
     */
    protected void fireEvent(FtpEvent event) {
        for (FtpEventHandler listener : (LinkedList<FtpEventHandler>) this.listeners) {
            event.accept(listener);
        }
    }

    /**
     * TextMode checks this before each block's progress event.
     */
    private synchronized boolean hasFtpListeners() {
        return this.listeners.size() > 0;
    }

    private static boolean isDotDirectory(File file) {
        return isDotDirectory(file.getName());
    }

    private static boolean isDotDirectory(FtpFile file) {
        return isDotDirectory(file.getFilename());
    }

    /**
     * Entries equal to UP_DIR or the other literal are skipped by every recursive walk here.
     */
    private static boolean isDotDirectory(String name) {
        return name.equals("") || name.equals(UP_DIR);
    }

    /**
     * Reduces a remote path to the name used for its local directory: it trims, strips the
     * enclosing delimiters and one trailing separator, and keeps only the text after the last
     * separator of either kind.
     */
    private static String localDirName(String path) {
        String name = path.trim();
        if (name.startsWith("")) {
            name = name.substring(1, name.lastIndexOf(""));
        }

        if (!name.equals("") && !name.equals("")) {
            if (name.endsWith("") || name.endsWith("")) {
                name = name.substring(0, name.length() - 1);
            }

            if (name.indexOf("") != -1) {
                return name.substring(name.lastIndexOf("") + 1);
            } else {
                return name.indexOf("") != -1 ? name.substring(name.lastIndexOf("") + 1) : name;
            }
        } else {
            return name;
        }
    }

    /**
     * Rejects any segment equal to "..", splitting at both slash kinds, so remote names cannot
     * lead outside the local target directory. "a/../b" and "a\..\b" throw, while "a..b" passes.
     */
    private static String checkLocalPath(String path) throws FtpException {
        StringTokenizer tokenizer = new StringTokenizer(path, "/\\");

        while(tokenizer.hasMoreTokens()) {
            if (tokenizer.nextToken().equals("..")) {
                throw new FtpException("Invalid local path: " + path);
            }
        }

        return path;
    }

    /**
     * Turns a missing or unreadable file into an FtpException so that callers deal with a single
     * exception type.
     */
    private static InputStream openLocalInputStream(File file) throws FtpException {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static OutputStream openLocalOutputStream(File file) throws FtpException {
        try {
            return new FileOutputStream(file);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Enters the directory, lists it and returns to the previous one. Entries skipped by
     * isDotDirectory do not count as contents.
     */
    private boolean isDirectoryEmpty(FtpFile dir) throws FtpException {
        boolean empty = true;
        String previousDir = this.currentDir;
        this.setDir(dir.getFilename());
        Enumeration listing = this.getDirListing();

        while(listing.hasMoreElements()) {
            FtpFile file = (FtpFile)listing.nextElement();
            if (!isDotDirectory(file)) {
                empty = false;
                break;
            }
        }

        this.setDir(previousDir);
        return empty;
    }

    /**
     * Reads available() bytes as the length to checksum, so the stream must be positioned at its
     * start; the result is unpadded lowercase hex, for example 0x1A2B gives "1a2b".
     */
    private String computeCrcHex(InputStream input) throws FtpException {
        try {
            CRCComputer computer = new CRCComputer();
            return Long.toHexString(computer.compute(input, input.available()));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Computes the CRC hex of a local file without contacting the server.
     */
    public String getLocalChecksum(File file) throws FtpException {
        FileInputStream input = null;

        try {
            input = new FileInputStream(file);
            return this.computeCrcHex(input);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            IOTools.close(input);
        }
    }

    /**
     * Returns the leaf directories that are empty, not files. For a tree holding an empty
     * directory a and a directory b that contains a file and an empty directory c, the result
     * names a and b's c, each prefixed by path; b itself is left out because it is not empty.
     */
    private Vector collectRemoteFiles(String path) throws FtpException {
        Vector dirs = new Vector();
        Enumeration listing = this.getDirListing();
        if (!path.endsWith("") && !path.endsWith("")) {
            path = path + "";
        }

        while(true) {
            FtpFile file;
            // The nested loops skip non-directories and the entries isDotDirectory matches before
            // the emptiness test.
            do {
                do {
                    if (!listing.hasMoreElements()) {
                        return dirs;
                    }

                    file = (FtpFile)listing.nextElement();
                } while(!file.isDirectory());
            } while(isDotDirectory(file));

            if (this.isDirectoryEmpty(file)) {
                dirs.add(path + file.getFilename());
            } else {
                String previousDir = this.currentDir;
                this.setDir(file.getFilename());
                dirs.addAll(this.collectRemoteFiles(path + file.getFilename()));
                this.setDir(previousDir);
            }
        }
    }

    /**
     * Fails at once when the feature named by messages[14] was not advertised. The checksum is the
     * second whitespace token of the reply, so "250 1A2B" gives "1A2B".
     */
    public String getRemoteFileChecksum(String file) throws FtpException {
        if (!this.isFeatureSupported(messages[14])) {
            throw new FtpException(messages[12]);
        } else {
            String command = messages[13] + file;

            String response;
            try {
                response = this.issueCommandCheck(command);
            } catch (FtpException e) {
                // The request is retried only when the text after the command's first space still
                // contains a space, as for a file name with one; the retry wraps that text between
                // two literals. Otherwise the original error is rethrown.
                int space = command.indexOf(" ");
                if (command.substring(space + 1, command.length()).indexOf(" ") == -1) {
                    throw e;
                }

                response = this.issueCommandCheck(command.substring(0, space + 1) + "" + command.substring(space + 1, command.length()) + "");
            }

            StringTokenizer tokenizer = new StringTokenizer(response);
            tokenizer.nextToken();
            return tokenizer.nextToken();
        }
    }

    /**
     * Walks the tree from the current directory. Each file is recorded as the current remote
     * directory plus its name, and subdirectories are entered, collected and left again.
     */
    public synchronized Vector getRemoteFileList(String path) throws FtpException {
        Enumeration listing = this.getDirListing();
        Vector files = new Vector();
        String dir = this.currentDir;
        if (!dir.endsWith("") && !dir.endsWith("")) {
            dir = dir + "";
        }

        while(listing.hasMoreElements()) {
            FtpFile file = (FtpFile)listing.nextElement();
            if (file.isDirectory()) {
                if (!isDotDirectory(file)) {
                    String previousDir = this.currentDir;
                    this.setDir(file.getFilename());
                    files.addAll(this.getRemoteFileList(dir));
                    this.setDir(previousDir);
                }
                continue;
            }

            files.add(dir + file.getFilename());
        }

        return files;
    }

    /**
     * When compression is active, the inflater is kept in a field so that the caller's finally
     * block can close it.
     */
    private InputStream openDataInputStream(Socket socket) throws IOException {
        if (!this.isCompressionActive()) {
            return socket.getInputStream();
        } else {
            this.inflater = new InflaterInputStream(socket.getInputStream());
            return this.inflater;
        }
    }

    /**
     * Type 0 sends nothing and only records auto. Types 1 and 2 send a request only when the
     * recorded type differs, so calling setBinary twice sends one request. Any other value throws
     * before the record changes.
     */
    private synchronized void setRepresentationType(int type) throws FtpException {
        switch(type) {
        case 0:
            break;
        case 1:
            if (this.representationType != 1) {
                this.client.representationType("");
            }
            break;
        case 2:
            if (this.representationType != 2) {
                this.client.representationType("");
            }
            break;
        default:
            throw new FtpException(messages[31] + type);
        }

        this.representationType = type;
    }

    /**
     * Computes the local checksum before asking the server, and compares the two ignoring case
     * because the local hex is lowercase.
     */
    private boolean verifyChecksum(InputStream input, String remoteFile) throws FtpException {
        try {
            return this.computeCrcHex(input).equalsIgnoreCase(this.getRemoteFileChecksum(remoteFile));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * finish writes the remaining compressed data before close. Errors are ignored so that cleanup
     * goes on, and the field is cleared so that the next upload creates a fresh deflater.
     */
    private void closeDeflater() {
        try {
            this.deflater.finish();
            this.deflater.close();
        } catch (Exception e) {
        }

        this.deflater = null;
    }

    private void closeInflater() {
        try {
            this.inflater.close();
        } catch (Exception e) {
        }

        this.inflater = null;
    }

    /**
     * Enters the directory, deletes files and recurses into subdirectories, returns to the
     * previous directory even on failure, and finally removes the now-empty directory by name.
     */
    private void deleteRemoteDirRecursive(String dir) throws FtpException {
        String previousDir = this.currentDir;
        this.setDir(dir);

        try {
            Enumeration listing = this.getDirListing("");

            while(true) {
                if (!listing.hasMoreElements()) {
                    break;
                }

                FtpFile file = (FtpFile)listing.nextElement();
                String name = file.getFilename();
                if (!file.isDirectory()) {
                    this.deleteFile(name);
                } else if (!isDotDirectory(file)) {
                    this.deleteDir(name, true);
                }
            }
        } finally {
            this.setDir(previousDir);
        }

        if (!isDotDirectory(dir)) {
            this.deleteDir(dir);
        }

    }

    /**
     * In auto mode the type is chosen from the file name first. SIZE gives the total for progress
     * events, and its failure is tolerated unless errorOnSizeCommand is set. The finally block
     * closes the inflater, then the socket, then drains the final reply, in that order, so that no
     * reply is left unread for the next command.
     */
    private void retrieveToStream(OutputStream output, String remoteFile, long offset) throws FtpException {
        this.ensureConnected();
        long size = 0L;
        if (this.transferMode instanceof Ftps.AutoMode) {
            this.setModeFromMimeType(remoteFile);
        }

        try {
            size = this.getFilesize(remoteFile);
        } catch (FtpException e) {
            if (this.errorOnSizeCommand) {
                throw e;
            }
        }

        this.setupDataConnection();
        if (offset > 0L) {
            this.client.restart(Long.toString(offset));
        }

        Socket socket = this.client.retrieve(remoteFile);

        try {
            InputStream input = this.openDataInputStream(socket);
            long startTime = System.currentTimeMillis();
            // Direction 1 marks a download for the transfer mode and its progress events.
            long transferred = this.transferMode.transmit(input, output, remoteFile, 1, size, offset);
            long elapsed = System.currentTimeMillis() - startTime;
            this.fireEvent(new FtpDownloadEvent(this, remoteFile, this.currentDir, this.currentFile.getAbsolutePath(), transferred, elapsed));
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            if (this.isCompressionActive() && this.inflater != null) {
                this.closeInflater();
            }

            IOTools.close(socket);
            this.drainResponse();
        }

    }

    /**
     * Throws the unchecked IllegalStateException. Unlike ensureDisconnected it sends nothing and
     * checks only the local socket state.
     */
    private void ensureConnected() {
        if (this.client == null || this.client.isClosed()) {
            throw new IllegalStateException(messages[3]);
        }
    }

    /**
     * Uses isConnected, so it sends a noop and may fire a connection-lost event.
     */
    private void ensureDisconnected() {
        if (this.isConnected()) {
            throw new IllegalStateException(messages[43]);
        }
    }

    /**
     * Uses the canonical path of the process working directory with backslashes turned into
     * forward slashes; if that fails, the path keeps its initial literal value.
     */
    private void initLocalDir() {
        String path = "";

        try {
            path = (new File("")).getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
        }

        this.localDir = new File(path);
    }

    /**
     * Same as the two-argument form, but returns to remoteRoot instead of the directory read at
     * the start.
     */
    private void createRemoteDirs(Vector dirs, File root, String remoteRoot) throws FtpException {
        try {
            Enumeration entries = dirs.elements();
            if (!remoteRoot.endsWith("") && !remoteRoot.endsWith("")) {
                remoteRoot = remoteRoot + "";
            }

            while(entries.hasMoreElements()) {
                String path = (String)entries.nextElement();
                this.makeRemoteDirs(FileTools.getRelativePath(root, new File(path), false));
                this.setDir(remoteRoot);
            }

        } catch (IOException e) {
            throw new FtpException(e.getMessage());
        }
    }

    /**
     * Each directory is made under the local directory at its path relative to root, after
     * checkLocalPath has rejected any path that climbs upward.
     */
    private void makeLocalDirs(Vector dirs, File root) throws FtpException {
        Enumeration entries = dirs.elements();

        while(entries.hasMoreElements()) {
            String path = (String)entries.nextElement();
            File dir = new File(path);
            String relativePath;

            try {
                relativePath = FileTools.getRelativePath(root, dir, false);
            } catch (IOException e) {
                throw new FtpException(e.getMessage());
            }

            if (relativePath != null && !relativePath.equals("")) {
                this.makeLocalDir(checkLocalPath(relativePath));
            }
        }
    }

    /**
     * Recurses on the parent first, so that for "a/b/c" it makes and enters a, then b, then c. A
     * failed create is ignored because the directory may already exist, and the session ends
     * inside the deepest directory.
     */
    private void makeRemoteDirs(String path) throws FtpException {
        File file = new File(path);
        if (file.getParent() != null) {
            this.makeRemoteDirs(file.getParent());
        }

        String name = file.getName();

        try {
            if (name != null && !name.equals("")) {
                this.makeDir(name);
            }
        } catch (FtpException e) {
        }

        this.setDir(name);
    }

    private static void closeQuietly(RandomAccessFile file) {
        try {
            file.close();
        } catch (Exception e) {
        }

    }

    /**
     * The MIME type comes from the file name alone. When its primary type equals messages[36] and
     * the session is binary, type 1 is sent; when it differs and the session is not binary, type 2
     * is sent. A MIME parse failure becomes an FtpException.
     */
    private synchronized void setModeFromMimeType(String file) throws FtpException {
        MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
        String contentType = typeMap.getContentType(file);

        try {
            MimeType mimeType = new MimeType(contentType);
            boolean text = mimeType.getPrimaryType().equals(messages[36]);
            if (text && this.representationType == 2) {
                this.setRepresentationType(1);
            } else if (!text && this.representationType != 2) {
                this.setRepresentationType(2);
            }

        } catch (Exception e) {
            throw new FtpException(messages[35], e);
        }
    }

    /**
     * Errors are ignored so that disconnect can still close a connection that has stopped
     * answering.
     */
    private void quitQuietly() {
        try {
            this.client.quit();
        } catch (Exception e) {
        }

    }

    private synchronized void setDataPortEnd(int port) {
        if (port < this.dataPortStart) {
            throw new IllegalArgumentException(messages[15]);
        } else {
            this.dataPortEnd = port;
        }
    }

    private synchronized void setDataPortStart(int port) {
        if (port > this.dataPortEnd) {
            throw new IllegalArgumentException(messages[34]);
        } else {
            this.dataPortStart = port;
        }
    }

    /**
     * Both the request and the server-side switch must hold before streams are wrapped.
     */
    private boolean isCompressionActive() {
        return this.compression && this.compressionActive;
    }

    /**
     * True when a proxy host is set or the username contains the marker literal;
     * setupDataConnection passes the result to the client's passive setup.
     */
    private boolean usesProxy() {
        return this.proxyHost != null || this.username != null && this.username.indexOf("") != -1;
    }

    /**
     * Listing text is decoded with wireEncoding when it is set and not empty, and with the
     * platform default otherwise; an unsupported name becomes an FtpException.
     */
    private InputStreamReader createReader(InputStream input) throws FtpException {
        try {
            return this.wireEncoding != null && this.wireEncoding.length() > 0 ? new InputStreamReader(input, this.wireEncoding) : new InputStreamReader(input);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Must run before each request that opens a data connection: passive mode lets the client
     * reach the server, while active mode offers the configured port range.
     */
    private void setupDataConnection() throws FtpException {
        if (this.passive) {
            this.client.passive(this.usesProxy());
        } else {
            this.client.dataPort(this.dataPortStart, this.dataPortEnd);
        }

    }

    /**
     * Reads every line before closing. A TLS handshake failure on the data connection yields an
     * empty listing rather than an error, and the finally block still closes the socket and drains
     * the reply.
     */
    private Vector readListing(Socket socket) throws FtpException {
        BufferedReader reader = null;

        Vector result;
        try {
            InputStream input = this.openDataInputStream(socket);
            InputStreamReader streamReader = this.createReader(input);
            reader = new BufferedReader(streamReader);
            Vector lines = new Vector();

            for(String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.addElement(line);
            }

            result = lines;
        } catch (IOException e) {
            if (e instanceof SSLHandshakeException) {
                return new Vector();
            }

            throw new FtpException(e.getMessage(), e);
        } finally {
            if (this.isCompressionActive() && this.inflater != null) {
                this.closeInflater();
            }

            IOTools.close(reader);
            IOTools.close(socket);
            this.drainResponse();
        }

        return result;
    }

    /**
     * FTP reply codes below 200 are preliminary, so after a transfer whose last reply was, for
     * example, 150, the final reply is still waiting and is read here. Read errors are ignored.
     */
    private void drainResponse() {
        if (this.client.getLastResponse().getCode() < 200) {
            try {
                this.client.readResponse();
            } catch (FtpException e) {
            }

        }
    }

    /**
     * Scans back from the end to just after the last '/'; "dir/sub/file" gives "file", and a path
     * without '/' comes back whole.
     */
    private synchronized String lastPathSegment(String path) {
        int start;
        for(start = path.length() - 1; start > 0 && path.charAt(start - 1) != '/'; --start) {
        }

        return path.substring(start, path.length());
    }

    /**
     * Picks the token of the reply that contains the last segment of file. If none does, or if
     * file is null, the last token is used. One trailing delimiter character is then stripped. For
     * file "a/b/report.txt" and reply tokens "150", "x" and "report.txt.1", the result is
     * "report.txt.1".
     */
    private synchronized String pickListingEntry(String response, String file) {
        String entry = "";
        if (file != null && response != null) {
            String segment = this.lastPathSegment(file);
            StringTokenizer tokenizer = new StringTokenizer(response);

            while(tokenizer.hasMoreElements()) {
                String token = (String)tokenizer.nextElement();
                if (token.indexOf(segment) != -1) {
                    entry = token;
                    break;
                }
            }

            if (entry.equals("")) {
                StringTokenizer lastTokenizer = new StringTokenizer(response);

                while(lastTokenizer.hasMoreElements()) {
                    entry = (String)lastTokenizer.nextElement();
                }
            }
        } else if (file == null && response != null) {
            StringTokenizer tokenizer = new StringTokenizer(response);

            while(tokenizer.hasMoreElements()) {
                entry = (String)tokenizer.nextElement();
            }
        }

        if (entry.endsWith("")) {
            entry = entry.substring(0, entry.length() - 1);
        }

        return entry;
    }

    /**
     * The same string, messages[40], serves as the feature name to look for and as the raw command
     * sent. The reply is read right away so that it does not get mixed into the next exchange.
     */
    private void enableCompression() throws FtpException {
        if (this.isFeatureSupported(messages[40])) {
            this.client.sendCommand(messages[40]);
            this.readResponse();
            this.compressionActive = true;
        }

    }

    /**
     * Keeps a parser set earlier. Otherwise the first token of the system type selects NTParser,
     * VMSParser or AS400Parser, and UnixParser covers every other answer as well as any failure.
     */
    private void detectFileParser() {
        if (this.fileParser == null) {
            try {
                String systemType = this.getSystemType();
                StringTokenizer tokenizer = new StringTokenizer(systemType);
                String system = tokenizer.nextToken();
                if (system.equalsIgnoreCase(messages[1])) {
                    this.setFtpFileParser(new NTParser());
                } else if (system.equalsIgnoreCase(messages[2])) {
                    this.setFtpFileParser(new VMSParser());
                } else if (system.equalsIgnoreCase(messages[0])) {
                    this.setFtpFileParser(new AS400Parser());
                } else {
                    this.setFtpFileParser(new UnixParser());
                }

            } catch (Exception e) {
                this.setFtpFileParser(new UnixParser());
            }
        }
    }

    /**
     * Decodes one byte in the source encoding and returns the first byte of its encoding in the
     * target. Equal, null or empty encodings return the value unchanged. Bytes above 127 may come
     * back negative; ByteArrayOutputStream.write keeps only the low 8 bits, so the byte written is
     * unaffected.
     */
    private static int transcodeByte(int value, String fromEncoding, String toEncoding) throws IOException {
        if (fromEncoding != null && toEncoding != null) {
            if (fromEncoding.length() != 0 && toEncoding.length() != 0) {
                if (fromEncoding.equalsIgnoreCase(toEncoding)) {
                    return value;
                } else {
                    byte[] bytes = new byte[]{(byte)value};
                    return (new String(bytes, fromEncoding)).getBytes(toEncoding)[0];
                }
            } else {
                return value;
            }
        } else {
            return value;
        }
    }

    /**
     * In auto mode the type is set from the name first. A unique store hands the stored name,
     * picked from the reply, to the transfer and returns it; the other stores return the last
     * reply text. The finally block finishes the deflater before closing the socket, so that
     * compressed data is complete, then drains the final reply.
     */
    private String storeStream(InputStream input, String remoteFile, boolean append, long size, long offset, boolean unique) throws FtpException {
        Socket socket = null;
        if (this.transferMode instanceof Ftps.AutoMode) {
            this.setModeFromMimeType(remoteFile);
        }

        try {
            this.setupDataConnection();
            if (unique) {
                socket = this.client.storeUnique(remoteFile);
            } else {
                socket = append ? this.client.append(remoteFile) : this.client.store(remoteFile);
            }

            OutputStream output = socket.getOutputStream();
            if (unique) {
                this.sendStream(input, output, this.pickListingEntry(this.client.getLastResponse().toString(), remoteFile), size, offset);
                return this.pickListingEntry(this.client.getLastResponse().toString(), remoteFile);
            }

            this.sendStream(input, output, remoteFile, size, offset);
            return this.client.getLastResponse().toString();
        } catch (FtpException e) {
            throw e;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            if (this.isCompressionActive() && this.deflater != null) {
                this.closeDeflater();
            }

            IOTools.close(socket);
            this.drainResponse();
        }
    }

    /**
     * Direction 0 marks an upload. When compression is active, the deflater is kept in a field so
     * that storeStream can finish it after transmit returns.
     */
    private void sendStream(InputStream input, OutputStream output, String remoteFile, long size, long offset) throws FtpException {
        long startTime;
        long transferred;
        if (this.isCompressionActive()) {
            this.deflater = new DeflaterOutputStream(output);
            startTime = System.currentTimeMillis();
            transferred = this.transferMode.transmit(input, this.deflater, remoteFile, 0, size, offset);
        } else {
            startTime = System.currentTimeMillis();
            transferred = this.transferMode.transmit(input, output, remoteFile, 0, size, offset);
        }

        long elapsed = System.currentTimeMillis() - startTime;
        this.fireEvent(new FtpUploadEvent(this, remoteFile, this.currentDir, this.currentFile.getAbsolutePath(), transferred, elapsed));
    }

    public synchronized String getAccount() {
        return this.account;
    }

    /**
     * Read by the strategy at login; a null account means no account request is sent.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    static {
        // Runs before any instance exists, and must fill every slot, because instance field
        // initializers such as characterEncoding and timeZone index messages. The strategies are
        // created at the end, once the strings are in place.
        String[] strings = new String[48];
        defaultProxyType = unmaskToString(toMaskedChars(""));
        UP_DIR = unmaskToString(toMaskedChars(""));
        strings[0] = unmaskToString(toMaskedChars(""));
        strings[1] = unmaskToString(toMaskedChars(""));
        strings[2] = unmaskToString(toMaskedChars(""));
        strings[3] = unmaskToString(toMaskedChars(""));
        strings[4] = unmaskToString(toMaskedChars(""));
        strings[5] = unmaskToString(toMaskedChars(""));
        strings[6] = unmaskToString(toMaskedChars(""));
        strings[7] = unmaskToString(toMaskedChars(""));
        strings[8] = unmaskToString(toMaskedChars(""));
        strings[9] = unmaskToString(toMaskedChars(""));
        strings[10] = unmaskToString(toMaskedChars(""));
        strings[11] = unmaskToString(toMaskedChars(""));
        strings[12] = unmaskToString(toMaskedChars(""));
        strings[13] = unmaskToString(toMaskedChars(""));
        strings[14] = unmaskToString(toMaskedChars(""));
        strings[15] = unmaskToString(toMaskedChars(""));
        strings[16] = unmaskToString(toMaskedChars(""));
        strings[17] = unmaskToString(toMaskedChars(""));
        strings[18] = unmaskToString(toMaskedChars(""));
        strings[19] = unmaskToString(toMaskedChars(""));
        strings[20] = unmaskToString(toMaskedChars(""));
        strings[21] = unmaskToString(toMaskedChars(""));
        strings[22] = unmaskToString(toMaskedChars(""));
        strings[23] = unmaskToString(toMaskedChars(""));
        strings[24] = unmaskToString(toMaskedChars(""));
        strings[25] = unmaskToString(toMaskedChars(""));
        strings[26] = unmaskToString(toMaskedChars(""));
        strings[27] = unmaskToString(toMaskedChars(""));
        strings[28] = unmaskToString(toMaskedChars(""));
        strings[29] = unmaskToString(toMaskedChars(""));
        strings[30] = unmaskToString(toMaskedChars(""));
        strings[31] = unmaskToString(toMaskedChars(""));
        strings[32] = unmaskToString(toMaskedChars(""));
        strings[33] = unmaskToString(toMaskedChars(""));
        strings[34] = unmaskToString(toMaskedChars(""));
        strings[35] = unmaskToString(toMaskedChars(""));
        strings[36] = unmaskToString(toMaskedChars(""));
        strings[37] = unmaskToString(toMaskedChars(""));
        strings[38] = unmaskToString(toMaskedChars(""));
        strings[39] = unmaskToString(toMaskedChars(""));
        strings[40] = unmaskToString(toMaskedChars(""));
        strings[41] = unmaskToString(toMaskedChars(""));
        strings[42] = unmaskToString(toMaskedChars(""));
        strings[43] = unmaskToString(toMaskedChars(""));
        strings[44] = unmaskToString(toMaskedChars(""));
        strings[45] = unmaskToString(toMaskedChars(""));
        strings[46] = unmaskToString(toMaskedChars(""));
        strings[47] = unmaskToString(toMaskedChars(""));
        messages = strings;
        IMPLICIT_SSL = new Ftps.ImplicitSslStrategy();
        AUTH_TLS = new Ftps.AuthTlsStrategy();
        AUTH_SSL = new Ftps.AuthSslStrategy();
    }

    /**
     * A pattern that StringTools.isValidString rejects gets a PositiveMatcher instead of a
     * compiled one; a compile error is wrapped in FtpException.
     */
    private Matcher compileMatcher(String pattern) throws FtpException {
        try {
            return StringTools.isValidString(pattern) ? matcherFactory.create(pattern) : new PositiveMatcher();
        } catch (Exception e) {
            throw new FtpException(e);
        }
    }

    /**
     * For a one-character input the first character is XORed with the fifth key before
     * unmaskToString runs. The array is returned for unmaskToString to change in place.
     */
    private static char[] toMaskedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 28;
        }

        return chars;
    }

    /**
     * Each character is XORed with one of five fixed keys chosen by its position modulo 5, so
     * position 7 uses the third key. The result is interned so that equal strings share one
     * instance.
     */
    private static String unmaskToString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int index = 0; index < length; ++index) {
            int value = buffer[index];
            char key;
            switch(index % 5) {
            case 0:
                key = 106;
                break;
            case 1:
                key = 90;
                break;
            case 2:
                key = 9;
                break;
            case 3:
                key = 101;
                break;
            default:
                key = 28;
            }

            buffer[index] = (char)(value ^ key);
        }

        return (new String(buffer)).intern();
    }

    /**
     * Wraps the data socket so that closing the stream also closes the socket and consumes the
     * transfer's final reply. Writes go straight to the socket with no transfer mode or
     * compression.
     */
    private static final class DataConnectionOutputStream extends OutputStream {
        private final Ftps owner;
        private final OutputStream stream;
        private final Socket socket;

        public DataConnectionOutputStream(Ftps owner, Socket socket) throws IOException {
            this.owner = owner;
            this.socket = socket;
            this.stream = this.socket.getOutputStream();
        }

        /**
         * The socket is closed before the reply is read, because the server sends its completion
         * reply only once the data connection has ended. Reply errors are ignored.
         */
        public void close() throws IOException {
            IOTools.close(this.stream);
            IOTools.close(this.socket);

            try {
                this.owner.readResponse();
            } catch (FtpException e) {
            }

        }

        public void flush() throws IOException {
            this.stream.flush();
        }

        public void write(int value) throws IOException {
            this.stream.write(value);
        }

        public void write(byte[] data) throws IOException {
            this.stream.write(data);
        }

        public void write(byte[] data, int offset, int length) throws IOException {
            this.stream.write(data, offset, length);
        }
    }

    /**
     * Input counterpart of DataConnectionOutputStream; every read goes straight to the socket
     * stream.
     */
    private static final class DataConnectionInputStream extends InputStream {
        private final Ftps owner;
        private final InputStream stream;
        private final Socket socket;

        public DataConnectionInputStream(Ftps owner, Socket socket) throws IOException {
            this.owner = owner;
            this.socket = socket;
            this.stream = this.socket.getInputStream();
        }

        public int available() throws IOException {
            return this.stream.available();
        }

        /**
         * Same order as the output wrapper: close the data side, then read the completion reply.
         */
        public void close() throws IOException {
            IOTools.close(this.stream);
            IOTools.close(this.socket);

            try {
                this.owner.readResponse();
            } catch (FtpException e) {
            }

        }

        public void mark(int limit) {
            this.stream.mark(limit);
        }

        public boolean markSupported() {
            return this.stream.markSupported();
        }

        public int read() throws IOException {
            return this.stream.read();
        }

        public int read(byte[] buffer) throws IOException {
            return this.stream.read(buffer);
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            return this.stream.read(buffer, offset, length);
        }

        public void reset() throws IOException {
            this.stream.reset();
        }

        public long skip(long count) throws IOException {
            return this.stream.skip(count);
        }
    }

    /**
     * Copies bytes unchanged, in blocks of blockTransferSize.
     */
    private class BinaryMode extends Ftps.TransferMode {
        public BinaryMode() {
            super(2);
        }

        public long transmit(InputStream input, OutputStream output, String remoteFile, int direction, long totalSize, long offset) throws FtpException {
            byte[] buffer = new byte[Ftps.this.blockTransferSize];
            long transferred = 0L;

            try {
                String localPath = "";
                if (Ftps.this.currentFile != null) {
                    localPath = Ftps.this.currentFile.getAbsolutePath();
                }

                // A total of zero gets one initial progress event, so that listeners still see the
                // transfer start even when no block follows.
                if (totalSize == 0L) {
                    Ftps.this.fireEvent(new FtpProgressEvent(Ftps.this, remoteFile, Ftps.this.currentDir, localPath, direction, transferred + offset, 0L, totalSize));
                }

                // Each block is flushed before its progress event, so the reported position,
                // offset plus bytes written, counts bytes already handed on. The loop stops
                // quietly when interrupted and returns the partial count.
                for(int read = input.read(buffer); read != -1 && !Ftps.this.interrupted(); read = input.read(buffer)) {
                    output.write(buffer, 0, read);
                    output.flush();
                    transferred += read;
                    Ftps.this.fireEvent(new FtpProgressEvent(Ftps.this, remoteFile, Ftps.this.currentDir, localPath, direction, transferred + offset, read, totalSize));
                }

                return transferred;
            } catch (IOException e) {
                // A TLS handshake failure on the data connection counts as zero bytes transferred
                // rather than as an error.
                if (e instanceof SSLHandshakeException) {
                    return 0L;
                } else {
                    throw new FtpException(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Decides per call, from the file name, whether to copy as text or as binary.
     */
    private class AutoMode extends Ftps.TransferMode {
        private static final String message = unmaskToString(toMaskedChars(""));

        public AutoMode() {
            super(0);
        }

        public long transmit(InputStream input, OutputStream output, String remoteFile, int direction, long totalSize, long offset) throws FtpException {
            return this.chooseMode(remoteFile).transmit(input, output, remoteFile, direction, totalSize, offset);
        }

        /**
         * A fresh mode object per file, so no separator matching state carries over between files.
         */
        private Ftps.TransferMode chooseMode(String file) {
            return this.isTextFile(file) ? new Ftps.TextMode() : new Ftps.BinaryMode();
        }

        /**
         * Compares the primary MIME type of the file name with this class's message; a name whose
         * type cannot be parsed counts as binary.
         */
        private boolean isTextFile(String file) {
            MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
            String contentType = typeMap.getContentType(file);

            try {
                MimeType mimeType = new MimeType(contentType);
                return mimeType.getPrimaryType().equals(message);
            } catch (MimeTypeParseException e) {
                return false;
            }
        }

        /**
         * Same scheme as Ftps.toMaskedChars and Ftps.unmaskToString with this class's own keys;
         * each nested class turns only its own strings into text with its own pair of helpers.
         */
        private static char[] toMaskedChars(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 43;
            }

            return chars;
        }

        private static String unmaskToString(char[] chars) {
            int length = chars.length;
            char[] buffer = chars;

            for(int index = 0; index < length; ++index) {
                int value = buffer[index];
                char key;
                switch(index % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 43;
                }

                buffer[index] = (char)(value ^ key);
            }

            return (new String(buffer)).intern();
        }
    }

    /**
     * Rewrites line separators between the local form and the wire form and, outside separators,
     * transcodes each byte between the disk and wire encodings.
     */
    private class TextMode extends Ftps.TransferMode {
        private static final String[] messages = new String[]{unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))};

        public TextMode() {
            super(1);
        }

        public long transmit(InputStream input, OutputStream output, String remoteFile, int direction, long totalSize, long offset) throws FtpException {
            try {
                // messages[0] names the system property read for the local separator, and
                // messages[1] holds the wire separator.
                String localSeparator = System.getProperties().getProperty(messages[0]);
                long transferred = 0L;
                byte[] sourceSeparator;
                byte[] targetSeparator;
                // Direction 0, an upload, turns local separators into the wire form; any other
                // direction does the reverse.
                if (direction == 0) {
                    sourceSeparator = localSeparator.getBytes();
                    targetSeparator = messages[1].getBytes();
                } else {
                    sourceSeparator = messages[1].getBytes();
                    targetSeparator = localSeparator.getBytes();
                }

                if (totalSize == 0L) {
                    Ftps.this.fireEvent(new FtpProgressEvent(Ftps.this, remoteFile, Ftps.this.currentDir, Ftps.this.currentDir, direction, transferred + offset, 0L, totalSize));
                }

                // matched counts how many bytes of the source separator have been seen in a row.
                // Example: with a two-byte source separator X Y and a one-byte target Z, input a X
                // Y b is written as a Z b, and transferred ends at 3 because it counts output
                // bytes. A partial match that breaks off is written out unchanged.
                int matched = 0;
                long nextFlush = transferred + Ftps.this.blockTransferSize;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                String localPath = "";
                if (Ftps.this.currentFile != null) {
                    localPath = Ftps.this.currentFile.getAbsolutePath();
                }

                // replaces line separators byte by byte and flushes once a block is full
                int read;
                while((read = input.read()) != -1 && !Ftps.this.interrupted) {
                    if (read == sourceSeparator[matched]) {
                        ++matched;
                        if (matched == sourceSeparator.length) {
                            buffer.write(targetSeparator);
                            transferred += targetSeparator.length;
                            matched = 0;
                        }
                    } else {
                        if (matched > 0) {
                            buffer.write(sourceSeparator, 0, matched);
                            transferred += matched;
                            matched = 0;
                        } else if (direction == 0) {
                            read = Ftps.transcodeByte(read, Ftps.this.getDiskEncoding(), Ftps.this.getWireEncoding());
                        } else {
                            read = Ftps.transcodeByte(read, Ftps.this.getWireEncoding(), Ftps.this.getDiskEncoding());
                        }

                        buffer.write(read);
                        ++transferred;
                    }

                    // Output is buffered and written once transferred reaches the next flush
                    // point, and a progress event is fired only when listeners exist.
                    if (transferred >= nextFlush) {
                        byte[] chunk = buffer.toByteArray();
                        output.write(buffer.toByteArray());
                        output.flush();
                        buffer.reset();
                        if (Ftps.this.hasFtpListeners()) {
                            Ftps.this.fireEvent(new FtpProgressEvent(this, remoteFile, localPath, direction, transferred + offset, chunk.length, totalSize));
                            nextFlush = transferred + Ftps.this.blockTransferSize;
                        }
                    }
                }

                // Whatever is left after the loop ends, at end of input or on interrupt, is
                // written out and flushed, followed by a final progress event.
                byte[] rest = buffer.toByteArray();
                if (rest != null && rest.length > 0) {
                    output.write(rest);
                    buffer.reset();
                }

                output.flush();
                Ftps.this.fireEvent(new FtpProgressEvent(this, remoteFile, remoteFile, localPath, direction, transferred + offset, rest.length, totalSize));
                return transferred;
            } catch (IOException e) {
                if (e instanceof SSLHandshakeException) {
                    return 0L;
                } else {
                    throw new FtpException(e.getMessage(), e);
                }
            }
        }

        private static char[] toMaskedChars(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 47;
            }

            return chars;
        }

        private static String unmaskToString(char[] chars) {
            int length = chars.length;
            char[] buffer = chars;

            for(int index = 0; index < length; ++index) {
                int value = buffer[index];
                char key;
                switch(index % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 47;
                }

                buffer[index] = (char)(value ^ key);
            }

            return (new String(buffer)).intern();
        }
    }

    /**
     * Base of the three modes; the code is what getMode reports, and it matches the AUTO, ASCII
     * and BINARY constants.
     */
    private abstract class TransferMode {
        private final int code;

        private TransferMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * direction is 0 for upload and 1 for download. totalSize and offset feed the progress
         * events, and the return value is the number of bytes written to output.
         */
        public abstract long transmit(InputStream input, OutputStream output, String remoteFile, int direction, long totalSize, long offset) throws FtpException;
    }

    /**
     * Explicit TLS started with authorize on the plain connection. The verifier is checked before
     * credentials are sent, and after login the data channel is asked for protection level P,
     * falling back to C.
     */
    private static class AuthSslStrategy extends Ftps.DefaultStrategy {
        private static final String[] messages = new String[]{unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))};

        private AuthSslStrategy() {

        }

        /**
         * A verifier that is present and refuses stops the login before the username or password
         * is sent.
         */
        public void authenticate(FtpsClient client, String username, String password, String account) throws FtpException {
            client.authorize(messages[1]);
            boolean authorized = true;
            if (client.getFtpsCertificateVerifier() != null && !client.getFtpsCertificateVerifier().authorized()) {
                authorized = false;
            }

            if (!authorized) {
                throw new FtpException(messages[0]);
            } else {
                super.authenticate(client, username, password, account);
                client.bufferSize();

                try {
                    // P requests private, encrypted data connections; if the server refuses, C,
                    // clear data connections, is requested instead, and a refusal of that one
                    // propagates.
                    client.protectionLevel('P');
                } catch (FtpException e) {
                    client.protectionLevel('C');
                }

            }
        }

        private static char[] toMaskedChars(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 38;
            }

            return chars;
        }

        private static String unmaskToString(char[] chars) {
            int length = chars.length;
            char[] buffer = chars;

            for(int index = 0; index < length; ++index) {
                int value = buffer[index];
                char key;
                switch(index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 38;
                }

                buffer[index] = (char)(value ^ key);
            }

            return (new String(buffer)).intern();
        }
    }

    /**
     * Same sequence as AuthSslStrategy; only the strings in its own messages array differ,
     * including the argument passed to authorize.
     */
    private static class AuthTlsStrategy extends Ftps.DefaultStrategy {
        private static final String[] messages = new String[]{unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))};

        private AuthTlsStrategy() {
        }

        public void authenticate(FtpsClient client, String username, String password, String account) throws FtpException {
            client.authorize(messages[1]);
            boolean authorized = true;
            if (client.getFtpsCertificateVerifier() != null && !client.getFtpsCertificateVerifier().authorized()) {
                authorized = false;
            }

            if (!authorized) {
                throw new FtpException(messages[0]);
            } else {
                super.authenticate(client, username, password, account);
                client.bufferSize();

                try {
                    client.protectionLevel('P');
                } catch (FtpException e) {
                    client.protectionLevel('C');
                }

            }
        }

        private static char[] toMaskedChars(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 69;
            }

            return chars;
        }

        private static String unmaskToString(char[] chars) {
            int length = chars.length;
            char[] buffer = chars;

            for(int index = 0; index < length; ++index) {
                int value = buffer[index];
                char key;
                switch(index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 69;
                }

                buffer[index] = (char)(value ^ key);
            }

            return (new String(buffer)).intern();
        }
    }

    /**
     * Plain login on a connection created without protection; the TLS strategies extend it and
     * call this login after their own steps.
     */
    private static class DefaultStrategy implements Ftps.ConnectionStrategy {
        private DefaultStrategy() {
        }

        public void authenticate(FtpsClient client, String username, String password, String account) throws FtpException {
            // The password is sent only when the username reply code is above 300, as with 331; a
            // 230 reply, meaning already logged in, skips it.
            if (client.userName(username).getCode() > 300) {
                client.password(password);
            }

            if (account != null) {
                client.account(account);
            }
        }

        /**
         * Creates the unprotected client and hands it the CCC setting and the verifier, which the
         * AUTH strategies check.
         */
        public FtpsClient createClient(Ftps ftps, ConnectionParameters parameters, SSLContext context, String[] ciphers, Logger logger) throws FtpException {
            FtpsClient client = FtpsClient.createUnprotected(ftps, parameters, context, ciphers, logger);
            client.setShutdownCCC(ftps.getShutdownCCC());
            client.setFtpsCertificateVerifier(ftps.getFtpsCertificateVerifier());
            return client;
        }
    }

    /**
     * Implicit TLS: createProtected starts the connection already encrypted, so authenticate sends
     * no authorize step.
     */
    private static class ImplicitSslStrategy extends Ftps.DefaultStrategy {
        private static final String message = unmaskToString(toMaskedChars(""));

        private ImplicitSslStrategy() {
        }

        public void authenticate(FtpsClient client, String username, String password, String account) throws FtpException {
            boolean authorized = true;
            if (client.getFtpsCertificateVerifier() != null && !client.getFtpsCertificateVerifier().authorized()) {
                authorized = false;
            }

            if (!authorized) {
                throw new FtpException(message);
            } else {
                super.authenticate(client, username, password, account);

                // Failures of the buffer-size and protection requests are ignored, so login still
                // succeeds against a server that rejects them.
                try {
                    client.bufferSize();
                    client.protectionLevel('P');
                } catch (FtpException e) {
                }

            }
        }

        /**
         * Unlike DefaultStrategy.createClient, no verifier is handed to the client here.
         */
        public FtpsClient createClient(Ftps ftps, ConnectionParameters parameters, SSLContext context, String[] ciphers, Logger logger) throws FtpException {
            FtpsClient client = FtpsClient.createProtected(ftps, parameters, context, ciphers, logger);
            client.setShutdownCCC(ftps.getShutdownCCC());
            return client;
        }

        private static char[] toMaskedChars(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 33;
            }

            return chars;
        }

        private static String unmaskToString(char[] chars) {
            int length = chars.length;
            char[] buffer = chars;

            for(int index = 0; index < length; ++index) {
                int value = buffer[index];
                char key;
                switch(index % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 33;
                }

                buffer[index] = (char)(value ^ key);
            }

            return (new String(buffer)).intern();
        }
    }

    /**
     * Uploads one group of local paths over its own connection, using a private Ftps configured
     * from the owner.
     */
    private class FtpsUploadItem extends Thread {
        private Ftps owner = null;
        private Ftps worker = null;
        private String remotePrefix = null;
        private Vector files = null;
        private String remoteDir = null;
        /**
         * Starts true so that the owner's wait loop treats a worker that has not yet run as busy;
         * run sets it false in its finally block.
         */
        private boolean connected = true;
        private File currentFile = null;
        private File localRoot = null;
        private boolean verifyChecksums = false;
        private boolean cancelled = false;
        private static final String[] messages = new String[]{unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))};

        /**
         * Copies the owner's settings onto a fresh Ftps. The listener list, the context factory
         * and the context are shared objects, not copies.
         */
        public FtpsUploadItem(Ftps owner, String remotePrefix, Vector files, String remoteDir, File localRoot, boolean verifyChecksums) {
            this.owner = owner;
            this.remotePrefix = remotePrefix;
            this.files = files;
            this.remoteDir = remoteDir;
            this.localRoot = localRoot;
            this.verifyChecksums = verifyChecksums;
            this.worker = new Ftps(owner.getHostname(), owner.getUsername(), owner.getPassword());
            this.worker.setTimezone(owner.getTimeZone());
            this.worker.setPreserveDownloadTimestamp(owner.getPreserveDownloadTimestamp());
            this.worker.setPreserveUploadTimestamp(owner.getPreserveUploadTimestamp());
            this.worker.setPassive(owner.getPassive());
            this.worker.setPort(owner.getPort());
            this.worker.setBlockTransferSize(owner.getBlockTransferSize());
            this.worker.setCompression(owner.getCompression());
            this.worker.setConnectionType(owner.getConnectionType());
            this.worker.setDataPortRange(owner.getDataPortStart(), owner.getDataPortEnd());
            this.worker.setErrorOnSizeCommand(owner.getErrorOnSizeCommand());
            this.worker.setFtpFileParser(owner.getFtpFileParser());
            // setLocalDir asserts that the owner's local directory exists and is a directory, so
            // construction throws if it has gone.
            this.worker.setLocalDir(owner.getLocalDir());
            this.worker.setLinger(owner.getLinger());
            this.worker.setPortAddress(owner.getPortAddress());
            this.worker.setProxyAuthentication(owner.getProxyUsername(), owner.getProxyPassword());
            this.worker.setProxyHost(owner.getProxyHostname(), owner.getProxyPort());
            this.worker.setProxyType(owner.getProxyType());
            this.worker.setTimeout(owner.getTimeout());
            this.worker.setListeners(owner.getListeners());
            this.worker.contextFactory = owner.contextFactory;
            this.worker.setContext(owner.getContext());
            if (owner.getFtpsCertificateVerifier() != null) {
                this.worker.setFtpsCertificateVerifier(owner.getFtpsCertificateVerifier());
            }
        }

        public boolean getConnected() {
            return this.connected;
        }

        /**
         * Stops only the current file, since run resets the worker's flag before the next one.
         */
        public void interruptTransfer() {
            try {
                this.worker.interrupt();
            } catch (Exception e) {
            }

        }

        /**
         * Also sets cancelled, so run takes no further file after the current one stops.
         */
        public void cancelTransfer() {
            try {
                this.cancelled = true;
                this.worker.interrupt();
            } catch (Exception e) {
            }

        }

        /**
         * Connects, then uploads each path of its group from remoteDir, creating the remote
         * directories on its relative path first. Any exception ends the loop and is not passed
         * on. The finally block disconnects and clears connected so that the owner's wait loop can
         * move on.
         */
        public void run() {
            try {
                this.worker.connect();
                // getMode reads the worker's own transfer mode as left by its connect and login;
                // the constructor copies no mode setting from the owner.
                if (this.worker.getMode() == 1) {
                    this.worker.setAscii();
                } else if (this.worker.getMode() == 2) {
                    this.worker.setBinary();
                } else if (this.worker.getMode() == 0) {
                    this.worker.setAuto(true);
                }

                this.connected = true;
                Enumeration entries = this.files.elements();

                while(entries.hasMoreElements() && !this.cancelled) {
                    // The flag is reset before each file, so an interruptTransfer affects only the
                    // file that was running.
                    this.worker.reset();
                    this.worker.setDir(this.remoteDir);
                    String path = (String)entries.nextElement();
                    this.currentFile = new File(path);
                    String relativePath = FileTools.getRelativePath(this.localRoot, this.currentFile);
                    if (relativePath != null && !relativePath.equals("")) {
                        this.worker.makeRemoteDirs(relativePath);
                    }

                    if (this.currentFile.isFile()) {
                        try {
                            this.worker.upload(this.remotePrefix, this.currentFile);
                        } catch (FtpException e) {
                            // An interrupted upload moves on to the next file instead of ending
                            // the worker.
                            if (this.worker.interrupted()) {
                                continue;
                            }

                            throw e;
                        }

                        // Feature support is read from the owner's cached list, since the worker's
                        // request came from the same server.
                        if (this.currentFile.length() > 0L && this.verifyChecksums && this.owner.isFeatureSupported(messages[1])) {
                            String dir = this.worker.getDir();
                            if (!dir.endsWith("") && !dir.endsWith("")) {
                                dir = dir + "";
                            }

                            if (!this.worker.checksum(this.currentFile, dir + this.currentFile.getName())) {
                                throw new FtpException(messages[0]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                this.worker.disconnect();
                this.connected = false;
            }

        }

        /**
         * Same scheme as the other mask helpers, with this class's own keys.
         */
        private static char[] toMaskedChars(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 65;
            }

            return chars;
        }

        private static String unmaskToString(char[] chars) {
            int length = chars.length;
            char[] buffer = chars;

            for(int index = 0; index < length; ++index) {
                int value = buffer[index];
                char key;
                switch(index % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 65;
                }

                buffer[index] = (char)(value ^ key);
            }

            return (new String(buffer)).intern();
        }
    }

    /**
     * Downloads one group of remote paths over its own connection, using a private Ftps configured
     * from the owner.
     */
    private class FtpsDownloadItem extends Thread {
        private Ftps owner = null;
        private Ftps worker = null;
        private Vector files = null;
        private boolean verifyChecksums = false;
        private String remoteDir = null;
        private File localDir = null;
        private boolean connected = true;
        private boolean cancelled = false;
        private static final String[] messages = new String[]{unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))};

        /**
         * Copies the owner's settings onto a fresh Ftps, the same way FtpsUploadItem does;
         * localDir is the owner's local root for this run.
         */
        public FtpsDownloadItem(Ftps owner, Vector files, boolean verifyChecksums, String remoteDir, File localDir) {
            this.owner = owner;
            this.files = files;
            this.verifyChecksums = verifyChecksums;
            this.remoteDir = remoteDir;
            this.localDir = localDir;
            this.worker = new Ftps(owner.getHostname(), owner.getUsername(), owner.getPassword());
            this.worker.setPreserveDownloadTimestamp(owner.getPreserveDownloadTimestamp());
            this.worker.setPreserveUploadTimestamp(owner.getPreserveUploadTimestamp());
            this.worker.setTimezone(owner.getTimeZone());
            this.worker.setConnectionType(owner.getConnectionType());
            this.worker.setPassive(owner.getPassive());
            this.worker.setPort(owner.getPort());
            this.worker.setBlockTransferSize(owner.getBlockTransferSize());
            this.worker.setCompression(owner.getCompression());
            this.worker.setDataPortRange(owner.getDataPortStart(), owner.getDataPortEnd());
            this.worker.setErrorOnSizeCommand(owner.getErrorOnSizeCommand());
            this.worker.setFtpFileParser(owner.getFtpFileParser());
            this.worker.setLocalDir(owner.getLocalDir());
            this.worker.setLinger(owner.getLinger());
            this.worker.setPortAddress(owner.getPortAddress());
            this.worker.setProxyAuthentication(owner.getProxyUsername(), owner.getProxyPassword());
            this.worker.setProxyHost(owner.getProxyHostname(), owner.getProxyPort());
            this.worker.setProxyType(owner.getProxyType());
            this.worker.setTimeout(owner.getTimeout());
            this.worker.setListeners(owner.getListeners());
            this.worker.contextFactory = owner.contextFactory;
            this.worker.setContext(owner.getContext());
            if (owner.getFtpsCertificateVerifier() != null) {
                this.worker.setFtpsCertificateVerifier(owner.getFtpsCertificateVerifier());
            }
        }

        public boolean getConnected() {
            return this.connected;
        }

        public void interruptTransfer() {
            try {
                this.worker.interrupt();
            } catch (Exception e) {
            }

        }

        /**
         * Also sets cancelled, so run takes no further file after the current one stops.
         */
        public void cancelTransfer() {
            try {
                this.cancelled = true;
                this.worker.interrupt();
            } catch (Exception e) {
            }

        }

        /**
         * Connects, then for each path returns to the remote and local roots, descends into the
         * file's relative directory on both sides, and downloads the file. Any exception ends the
         * loop and is not passed on, and the finally block disconnects and clears connected.
         */
        public void run() {
            try {
                this.worker.connect();
                if (this.worker.getMode() == 1) {
                    this.worker.setAscii();
                } else if (this.worker.getMode() == 2) {
                    this.worker.setBinary();
                } else if (this.worker.getMode() == 0) {
                    this.worker.setAuto(true);
                }

                this.connected = true;
                Enumeration entries = this.files.elements();

                while(entries.hasMoreElements() && !this.cancelled) {
                    // The flag is reset before each file, so an interruptTransfer affects only the
                    // file that was running.
                    this.worker.reset();
                    this.worker.setDir(this.remoteDir);
                    this.worker.setLocalDir(this.localDir);
                    String path = (String)entries.nextElement();
                    File remoteFile = new File(path);
                    String relativePath = FileTools.getRelativePath(new File(this.remoteDir), remoteFile);
                    if (relativePath != null && !relativePath.equals("")) {
                        this.worker.setDir(relativePath);
                        this.worker.setLocalDir(this.worker.makeLocalDir(Ftps.checkLocalPath(relativePath)));
                    }

                    try {
                        this.worker.download(Ftps.checkLocalPath(remoteFile.getName()));
                    } catch (FtpException e) {
                        // An interrupted download moves on to the next file instead of ending the
                        // worker.
                        if (this.worker.interrupted()) {
                            continue;
                        }

                        throw e;
                    }

                    // The local path is the worker's local directory joined to the file name with
                    // the separator literal; verification needs a non-empty file, a request to
                    // verify and the feature in the owner's list.
                    File localFile = new File(this.worker.getLocalDir() + "" + remoteFile.getName());
                    if (localFile.length() > 0L && this.verifyChecksums && this.owner.isFeatureSupported(messages[0])) {
                        String dir = this.worker.getDir();
                        if (!dir.endsWith("") && !dir.endsWith("")) {
                            dir = dir + "";
                        }

                        if (!this.worker.checksum(localFile, dir + remoteFile.getName())) {
                            throw new FtpException(messages[1]);
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                this.worker.disconnect();
                this.connected = false;
            }

        }

        /**
         * Same scheme as the other mask helpers, with this class's own keys.
         */
        private static char[] toMaskedChars(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 41;
            }

            return chars;
        }

        private static String unmaskToString(char[] chars) {
            int length = chars.length;
            char[] buffer = chars;

            for(int index = 0; index < length; ++index) {
                int value = buffer[index];
                char key;
                switch(index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 41;
                }

                buffer[index] = (char)(value ^ key);
            }

            return (new String(buffer)).intern();
        }
    }

    /**
     * connect calls createClient to build the client, and login later calls authenticate on that
     * client, so an implementation may rely on its client having been created by its own
     * createClient.
     */
    public interface ConnectionStrategy {
        void authenticate(FtpsClient client, String username, String password, String account) throws FtpException;

        FtpsClient createClient(Ftps ftps, ConnectionParameters parameters, SSLContext context, String[] ciphers, Logger logger) throws FtpException;
    }
}

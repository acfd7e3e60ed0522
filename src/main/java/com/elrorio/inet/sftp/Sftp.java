package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileFilter;
import com.elrorio.inet.file.JFileInputStream;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileOutputStream;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.file.RegexFileFilter;
import com.elrorio.inet.sftp.events.SftpChangeDirEvent;
import com.elrorio.inet.sftp.events.SftpConnectedEvent;
import com.elrorio.inet.sftp.events.SftpCreateDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteFileEvent;
import com.elrorio.inet.sftp.events.SftpDisconnectedEvent;
import com.elrorio.inet.sftp.events.SftpDownloadEvent;
import com.elrorio.inet.sftp.events.SftpEvent;
import com.elrorio.inet.sftp.events.SftpListener;
import com.elrorio.inet.sftp.events.SftpListingEvent;
import com.elrorio.inet.sftp.events.SftpProgressEvent;
import com.elrorio.inet.sftp.events.SftpRenameFileEvent;
import com.elrorio.inet.sftp.events.SftpUploadEvent;
import com.elrorio.inet.sftp.requests.AttributesRequest;
import com.elrorio.inet.sftp.requests.RealPathRequest;
import com.elrorio.inet.sftp.requests.RequestFactory;
import com.elrorio.inet.sftp.requests.RequestFactory1;
import com.elrorio.inet.sftp.requests.RequestFactory2;
import com.elrorio.inet.sftp.requests.RequestFactory3;
import com.elrorio.inet.sftp.requests.RequestFactory4;
import com.elrorio.inet.sftp.requests.SetAttributesRequest;
import com.elrorio.inet.sftp.requests.SftpRequestFactory;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.transport.InvalidHostKeyException;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.LineReader;
import com.elrorio.inet.util.LineWriter;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StartupCheck;
import com.elrorio.util.StringTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * <p>This class represents the sftp protocol client.</p>
 * <p><code>Sftp</code> implements most of protocol features, such as upload or download of files or
 * directories.</p>
 * <p>You can interract with remote server using objects implementing <code>SftpListener.</code></p>
 * <p>For detailed information about supported features and restrictions by the client please refer to the
 * protocol specification.</p>
 *
 */

public class Sftp {

    public static final int AUTO = 0;
    /**
     * ASCII mode constant identifying ASCII mode that should be used in requests requiring mode specification.
     */
    public static final int ASCII = 1;
    /**
     * Binary (bitwise) mode constant identifying binary mode that should be used in requests requiring mode specification.
     */
    public static final int BINARY = 2;
    /**
     * Adaptive block size constant identifying adaptive block size that should be used in requests requiring block size
     * specification. Adaptive block size is a default value used by the library.
     *
     * @see #setBlockSize(int)
     */
    public static final int ADAPTIVE_BLOCK_SIZE = 0;
    private static final SftpRequestFactory requestFactory;
    private static int defaultBufferSize;
    private JFile localDir;
    private JFile remoteDir;
    private JFileSystem localFileSystem = JavaFileSystem.getInstance();
    private JFileSystem client;
    private LinkedList listeners = new LinkedList();
    private SftpConfiguration.SftpLogger logger;
    private SftpConfiguration configuration;
    private SshParameters sshParameters;
    private String lineTerminator;
    private TransferMode transferMode = new BinaryMode();
    private volatile boolean interruptRequested;
    private int connectAttempts;
    private int downloadBlockSize = ADAPTIVE_BLOCK_SIZE;
    private int uploadBlockSize = ADAPTIVE_BLOCK_SIZE;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private File currentFile;
    private long currentFileSize = 0;
    private Vector uploadItems = new Vector();
    private HashMap<String, SftpUploadItem> uploadItemMap = new HashMap<String, SftpUploadItem>();
    private Vector downloadItems = new Vector();
    private HashMap<String, SftpDownloadItem> downloadItemMap = new HashMap<String, SftpDownloadItem>();

    static {
        defaultBufferSize = 4096;
        requestFactory =
                new SftpRequestFactory(
                        new RequestFactory[]{
                                new RequestFactory1(),
                                new RequestFactory2(),
                                new RequestFactory3(),
                                new RequestFactory4()
                        }
                );
    }

    /**
     * Removes proxy configuration from the system properties.
     */
    public static void clearProxySettings() {
        Properties allProperties = System.getProperties();
        allProperties.remove(strings[6]);
        allProperties.remove(strings[3]);
        allProperties.remove(strings[5]);
        allProperties.remove(strings[4]);
        System.setProperties(allProperties);
    }

    /**
     * Creates an instance of <code>Sftp</code> class using specified ssh parameters and default
     * configuration. <code>Sftp</code> object's current local directory is set to working directory.
     *
     * @param sshParameters ssh connection parameters to be used to connect to the server.
     * @throws NullPointerException if <code>sshParameters</code> is <code>null</code>.
     * @see Sftp#Sftp(com.elrorio.inet.ssh.util.SshParameters, SftpConfiguration)
     */
    public Sftp(SshParameters sshParameters) {
        this(sshParameters, new File(""));
    }

    /**
     * Creates an instance of <code>Sftp</code> class using specified ssh parameters and sftp configuration.
     * <code>Sftp</code> object's current local directory is set to working directory.
     *
     * @param sshParameters ssh connection parameters to be used to connect to the server.
     * @param configuration sftp configuration to be used for the connection.
     * @throws NullPointerException if <code>sshParameters</code> or <code>configuration</code> are <code>null</code>.
     * @see Sftp#Sftp(com.elrorio.inet.ssh.util.SshParameters, File, SftpConfiguration)
     */
    public Sftp(SshParameters sshParameters, SftpConfiguration configuration) {
        this(sshParameters, new File(""), configuration);
    }

    /**
     * Creates an instance of <code>Sftp</code> class using specified ssh parameters and default
     * configuration. <code>Sftp</code> object's current local directory is set to <code>localDirectory</code>.
     *
     * @param sshParameters  ssh connection parameters to be used to connect to the server.
     * @param localDirectory local initial directory.
     * @throws NullPointerException     if <code>sshParameters</code> or <code>localDirectory</code> are <code>null</code>.
     * @throws IllegalArgumentException if <code>localDirectory</code> does not exist in the local file system or is not a directory.
     * @see Sftp#Sftp(com.elrorio.inet.ssh.util.SshParameters, File, SftpConfiguration)
     */
    public Sftp(SshParameters sshParameters, File localDirectory) {
        this(sshParameters, localDirectory, new SftpConfiguration());
        configuration.getSshConfiguration().getTransportConfiguration().setHostKeyVerifier(sshParameters.getHostKeyVerifier());
    }

    /**
     * Creates an instance of <code>Sftp</code> class using specified ssh parameters and sftp configuration.
     * <code>Sftp</code> object's current local directory is set to <code>localDirectory</code>.
     *
     * @param sshParameters  ssh connection parameters to be used to connect to the server.
     * @param localDirectory local initial directory.
     * @param configuration  sftp configuration to be used for the connection.
     * @throws NullPointerException     if <code>sshParameters</code>, <code>localDirectory</code> or <code>configuration</code> are
     *                                  <code>null</code>.
     * @throws IllegalArgumentException if <code>localDirectory</code> does not exist or is not a directory.
     */
    public Sftp(SshParameters sshParameters, File localDirectory, SftpConfiguration configuration) {
        Assert.notNull(sshParameters);
        Assert.notNull(localDirectory);
        Assert.isTrue(localDirectory.isDirectory(), strings[34] + localDirectory);
        Assert.notNull(configuration);

        StartupCheck check = new StartupCheck();
        if (!check.isPassed()) {
            throw new RuntimeException(check.getFailureMessage());
        }

        this.sshParameters = new SshParameters(sshParameters);
        this.localDir = localFileSystem.getFile(localDirectory.getPath());
        this.configuration = configuration;
        this.logger = this.configuration.createLogger();
    }

    /**
     * Adds a listener for <code>SftpEvent</code>s.
     *
     * @param sftpListener listener to add.
     * @throws NullPointerException if specified listener is <code>null</code>.
     */
    public void addSftpListener(SftpListener sftpListener) {
        Assert.notNull(sftpListener);
        LinkedList newListeners = (LinkedList) listeners.clone();
        newListeners.add(sftpListener);
        synchronized (this) {
            listeners = newListeners;
        }
    }

    /**
     * Removes given <code>SftpListener</code> from the listener's list.
     *
     * @param sftpListener listener to remove.
     */
    public void removeSftpListener(SftpListener sftpListener) {
        LinkedList newListeners = (LinkedList) listeners.clone();
        newListeners.remove(sftpListener);
        synchronized (this) {
            listeners = newListeners;
        }
    }

    /**
     * Gives reference to this instance of <code>sshParameters</code> of <code>Sftp</code> object.
     *
     * @return ssh parameters used by this <code>Sftp</code> object.
     */
    public SshParameters getSshParameters() {
        return this.sshParameters;
    }

    /**
     * Gives returned <code>Sftp</code> object's timeout.
     *
     * @return timeout in milliseconds.
     */
    public long getTimeout() {
        return sshParameters.getConnectionTimeout();
    }

    /**
     * Sets timeout for subsequent communication with the server.
     *
     * @param timeout timeout in milliseconds to set.
     */
    public void setTimeout(long timeout) {
        sshParameters.setConnectionTimeout(timeout);
        sshParameters.setReadingTimeout(timeout);
    }

    /**
     * Returns current transfer mode for subsequent file transfers.
     *
     * @return current transfer mode as one of <code>AUTO</code>, <code>ASCII</code> or <code>BINARY</code>
     */
    public synchronized int getMode() {
        return transferMode.getCode();
    }

    /**
     * Sets text mode for subsequent file transfers.
     *
     * @throws IllegalStateException if not connected.
     */
    public synchronized void setAscii() {
        ensureConnected();
        transferMode = new TextMode();
    }

    /**
     * Sets binary mode for subsequent file transfers.
     *
     * @throws IllegalStateException if not connected.
     */
    public synchronized void setBinary() {
        ensureConnected();
        transferMode = new BinaryMode();
    }

    /**
     * Sets auto mode for subsequent file transfers. If <code>autoDetectEnabled</code> is set to <code>false</code> sets binary mode.
     * Otherwise forces client to detect file type automatically.
     *
     * @param autoDetectEnabled boolean to enable or disable auto detection.
     * @throws IllegalStateException if not connected.
     */
    public synchronized void setAuto(boolean autoDetectEnabled) {
        ensureConnected();

        if (((SftpClient) client).getVersion() < 4) {
            return;
        }

        if (autoDetectEnabled) {
            transferMode = new AutoMode();
        } else {
            setBinary();
        }
    }

    /**
     * Same as {@link #setUploadBlockSize(int)}
     */
    public void setBlockSize(int blockSize) {
        setUploadBlockSize(blockSize);
    }

    /**
     * Same as {@link #getUploadBlockSize()}
     */
    public int getBlockSize() {
        return getUploadBlockSize();
    }

    /**
     * Sets block size for subsequent file uploads. Can be changed in any state. By default set to
     * {@link #ADAPTIVE_BLOCK_SIZE}.
     *
     * @param blockSize block size to set.
     * @throws IllegalArgumentException if block size is not {@link #ADAPTIVE_BLOCK_SIZE} and is negative.
     */
    public void setUploadBlockSize(int blockSize) {
        Assert.isTrue(blockSize > 0 || blockSize == ADAPTIVE_BLOCK_SIZE, strings[19] + blockSize);
        this.uploadBlockSize = blockSize;
    }

    /**
     * Gets upload block size.
     *
     * @return current block size. May be {@link #ADAPTIVE_BLOCK_SIZE}
     */
    public int getUploadBlockSize() {
        return uploadBlockSize;
    }

    /**
     * Sets block size for subsequent file downloads. Can be changed in any state. By default it is
     * {@link #ADAPTIVE_BLOCK_SIZE}.
     *
     * @param blockSize block size to set.
     * @throws IllegalArgumentException if block size is not {@link #ADAPTIVE_BLOCK_SIZE} and is negative.
     */
    public void setDownloadBlockSize(int blockSize) {
        Assert.isTrue(blockSize > 0 || blockSize == ADAPTIVE_BLOCK_SIZE, strings[19] + blockSize);
        this.downloadBlockSize = blockSize;
    }

    /**
     * Gets download block size.
     *
     * @return current block size. May be {@link #ADAPTIVE_BLOCK_SIZE}
     */
    public int getDownloadBlockSize() {
        return downloadBlockSize;
    }

    /**
     * Sets forced line terminator to be used by <code>Sftp</code> object for text transfers. By default no terminator is forced.
     *
     * @param lineTerminator line terminator to be used.
     * @throws NullPointerException if the given string is <code>null</code>.
     */
    public void setLineTerminator(String lineTerminator) {
        Assert.notNull(lineTerminator);
        this.lineTerminator = lineTerminator;
    }

    /**
     * Gets current line terminator.
     *
     * @return current line terminator.
     */
    public String getLineTerminator() {
        return lineTerminator;
    }

    /**
     * Stores given proxy user id and password to be used by subsequent ssh connections.
     *
     * @param proxyUserId proxy authentication user id to be used.
     * @param proxyPasswd proxy authentication password to be used.
     */
    public void setProxyAuthentication(String proxyUserId, String proxyPasswd) {
        sshParameters.setProxyUserId(proxyUserId);
        sshParameters.setProxyPassword(proxyPasswd);
    }

    /**
     * Stores ssh proxy host and port.
     *
     * @param proxyHost Host name or IP address of proxy server.
     * @param proxyPort Port of proxy server.
     */
    public void setProxyHost(String proxyHost, int proxyPort) {
        sshParameters.setProxyHost(proxyHost);
        sshParameters.setProxyPort(proxyPort);
    }

    /**
     * Sets the proxy type.
     */
    public void setProxyType(String proxyType) {
        sshParameters.setProxyType(proxyType);
    }

    /**
     * Disables file access logging.
     *
     * @see Sftp#enableFileAccessLogging()
     */
    public synchronized void disableFileAccessLogging() {
        java.util.logging.Logger.getLogger(strings[22]).setLevel(Level.OFF);
    }

    /**
     * Enables file access logging.
     *
     * @see Sftp#disableFileAccessLogging()
     */
    public synchronized void enableFileAccessLogging() {
        java.util.logging.Logger.getLogger(strings[22]).setLevel(Level.WARNING);
    }

    /**
     * Enables/disables debugging mode.
     */
    public synchronized void setDebug(boolean enableDebug) {
        com.elrorio.util.Logger.Level level = enableDebug ? com.elrorio.util.Logger.Level.FINE : com.elrorio.util.Logger.Level.OFF;
        configuration.setLoggerLevel(level);
        logger.setLevel(level);
    }

    /**
     * Sets <code>PrintStream</code> used by <code>Sftp</code> object for debugging.
     *
     * @param stream <code>PrintStream</code> to be used for debugging
     * @see Sftp#getDebugStream()
     */
    public synchronized void setDebugStream(PrintStream stream) {
        if (isConnected()) {
            throw new IllegalStateException(strings[14]);
        }
        logger.close();
        configuration.setLoggerStream(stream);
        logger = configuration.createLogger();
    }

    /**
     * Gets <code>PrintStream</code> used for debugging.
     *
     * @return <code>PrintStream</code> used for debugging
     * @see Sftp#setDebugStream(PrintStream)
     */
    public synchronized PrintStream getDebugStream() {
        return logger.getStream();
    }

    /**
     * Returns connection state.
     *
     * @return <code>true</code> if connected.
     * @see Sftp#connect()
     */
    public synchronized boolean isConnected() {
        return client != null && !client.isClosed();
    }

    /**
     * Connects to the server specified at initialization time or using {@link SshParameters} object passed to
     * constructor.
     * If the object is already connected does nothing.
     *
     * @throws SftpAuthenticationException if authentication fails.
     * @throws SftpException               if any error occurs.
     */
    public synchronized void connect() throws SftpException {
        if (isConnected()) {
            return;
        }

        try {
            final ConnectionParameters connParams = sshParameters.getConnectionParameters();
            connParams.setSendBuffer(sendBufferSize);
            connParams.setReceiveBuffer(receiveBufferSize);
            User user = sshParameters.getUser();
            client = configuration.createClient(connParams, user);

            Connection connection = ((SshConnection) ((SftpClient) client).getConnection()).getConnection();
            connection.setConnectionClosedListener(new SftpConnectionCloser(this));

            String realPath = ((SftpClient) client).realPath("");
            remoteDir = client.getFile(realPath);

            logger.info(strings[1] + sshParameters.getSshHostname());
            fireEvent(new SftpConnectedEvent(this, sshParameters.getSshHostname()));
        } catch (SftpAuthenticationException e) {
            logger.error(strings[0], e);
            throw e;
        } catch (Exception e) {
            if (e instanceof SftpException) {
                Throwable ex = ((SftpException) e).getException();
                if (ex != null && ex instanceof InvalidHostKeyException) {
                    //prevent repeating connections
                    throw (SftpException) e;
                }
            }
            //retry once with protocol version 3 and without adaptive connection
            if (++connectAttempts == 1) {
                if (configuration.getTargetClientVersion() == -1) {
                    configuration.setTargetClientVersion(3);
                }
                configuration.setUseAdaptiveConnection(false);
                disconnect();
                connect();
            } else {
                logger.error(strings[2], e);
                throw wrapException(e);
            }
        }
    }

    /**
     * Closes connection. If the object is already disconnected does nothing.
     */
    public synchronized void disconnect() {
        if (!isConnected()) {
            return;
        }
        ((SftpClient) client).close();
        logger.info(strings[28]);
        fireEvent(new SftpDisconnectedEvent(this, sshParameters.getSshHostname()));
    }

    /**
     * Gets current remote working directory path.
     *
     * @return current working directory path.
     * @throws IllegalStateException if not connected.
     */
    public synchronized String getDir() {
        ensureConnected();
        return remoteDir.getPath();
    }

    /**
     * Changes remote working directory on the server.
     *
     * @param dirPath path of remote directory relative to current remote working directory or absolute.
     * @throws SftpException         if given path is not a directory.
     * @throws IllegalStateException if not connected.
     */
    public synchronized void setDir(String dirPath) throws SftpException {
        Assert.isValidString(dirPath);
        ensureConnected();
        try {
            String resolvedPath = PathTools.resolve(remoteDir.getPath(), dirPath);
            checkIsDirectory(dirPath, resolvedPath);
            remoteDir = client.getFile(resolvedPath);
            fireEvent(new SftpChangeDirEvent(this, getDir()));
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Changes remote working directory on the server to parent one.
     *
     * @throws SftpException         if there is no parent directory.
     * @throws IllegalStateException if not connected.
     */
    public synchronized void setDirUp() throws SftpException {
        setDir(strings[11]);
    }

    /**
     * Gets current local working directory path.
     *
     * @return current local working directory path.
     */
    public synchronized File getLocalDir() {
        return new File(localDir.getPath());
    }

    /**
     * Sets specified directory as current local working directory.
     *
     * @param directory new working directory.
     * @throws NullPointerException     if <code>directory</code> is null.
     * @throws IllegalArgumentException if specified directory is not a directory or does not exist.
     */
    public synchronized void setLocalDir(File directory) {
        Assert.isTrue(directory.exists(), strings[21]);
        Assert.isTrue(directory.isDirectory(), directory + strings[7]);
        localDir = localFileSystem.getFile(directory.getPath());
    }

    /**
     * Returns the list of <code>SftpFile</code> objects representing current remote working directory contents.
     *
     * @return enumeration whose elements are <code>SftpFile</code> objects
     * representing the content of current remote working directory.
     * @throws SftpException if the server returns an status message containing any error code.
     */
    public synchronized Enumeration getDirListing() throws SftpException {
        return getDirListing(strings[16]);
    }

    /**
     * Returns the list of <code>SftpFile</code> objects representing current remote working directory contents filtered by specified pattern.
     *
     * @param filterPattern file filter pattern
     * @return enumeration whose elements are <code>SftpFile</code> objects
     * representing the matching content of current remote working directory.
     * @throws SftpException if the server returns an status message containing any error code.
     */
    public synchronized Enumeration getDirListing(final String filterPattern) throws SftpException {
        return listDirectory(new RegexFileFilter(filterPattern));
    }

    /**
     * Returns the listing of current remote working directory as a string.
     *
     * @return string representing the content of current remote working directory.
     * @throws SftpException if the server returns an status message containing any error code.
     */
    public synchronized String getDirListingAsString() throws SftpException {
        return getDirListingAsString(strings[16]);
    }

    /**
     * Returns the listing of current remote working directory filtered by specified pattern as a string.
     *
     * @return string representing the matching content of current remote working directory.
     * @throws SftpException if the server returns an status message containing any error code.
     */
    public synchronized String getDirListingAsString(final String filterPattern) throws SftpException {
        String separator = strings[33];
        StringBuffer listing = new StringBuffer();

        Enumeration en = getDirListing(filterPattern);

        while (en.hasMoreElements()) {
            listing.append(en.nextElement()).append(separator);
        }
        return listing.toString();
    }

    /**
     * Returns the list of file names representing current remote working directory contents.
     *
     * @return enumeration whose elements are the names of the files
     * in current remote working directory.
     * @throws SftpException if the server returns an status message containing any error code.
     */
    public synchronized Enumeration getNameListing() throws SftpException {
        return getNameListing(strings[16]);
    }

    /**
     * Returns the list of file names representing current remote working directory contents filtered by specified pattern.
     *
     * @return enumeration whose elements are the names of the matching files
     * in current remote working directory.
     * @throws SftpException if the server returns an status message containing any error code.
     */
    public synchronized Enumeration getNameListing(String filterPattern) throws SftpException {
        Assert.notNull(filterPattern);
        ensureConnected();
        try {
            JFile[] jFiles = remoteDir.listFiles(new RegexFileFilter(filterPattern));
            Vector directoryListing = new Vector(jFiles.length);
            for (int i = 0; i < jFiles.length; i++) {
                directoryListing.add(jFiles[i].getFilename());
            }
            fireEvent(new SftpListingEvent(this, directoryListing.elements()));
            return directoryListing.elements();
        } catch (RequestException re) {
            throw SftpExceptionFactory.getException(re, remoteDir.getFilename());
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Returns the list of <code>File</code> objects representing current local working directory contents.
     *
     * @return enumeration whose elements are <code>File</code> objects
     * representing the content of current local working directory.
     */
    public synchronized Enumeration getLocalDirListing(String filterPattern) {
        Vector directoryListing = new Vector();

        try {
            JFile[] jFiles = localDir.listFiles(new RegexFileFilter(filterPattern));
            for (int i = 0; i < jFiles.length; i++) {
                directoryListing.add(new File(jFiles[i].getPath()));
            }
        } catch (IOException ioe) {
            //ignored, an empty listing is returned
        }
        return directoryListing.elements();
    }

    /**
     * Returns the list of <code>File</code> objects representing current local working directory contents.
     *
     * @return enumeration whose elements are <code>File</code> objects
     * representing the content of current local working directory.
     */
    public synchronized Enumeration getLocalDirListing() {
        return getLocalDirListing(strings[16]);
    }

    /**
     * Creates remote directory in current remote working directory.
     *
     * @param dirName the name of new directory to be created.
     * @throws SftpException if specified directory already exists or if parent of new directory does not exist.
     */
    public synchronized void makeDir(String dirName) throws SftpException {
        Assert.isValidString(dirName);
        try {
            client.getFile(PathTools.resolve(remoteDir.getPath(), dirName)).createNewDirectory();
            fireEvent(new SftpCreateDirEvent(this, dirName, remoteDir.getPath()));
        } catch (RequestException re) {
            throw SftpExceptionFactory.getException(re, dirName);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Creates remote directory. Target against working directory if input path is relative.
     *
     * @param dirPath the name of new directory to be created.
     * @throws SftpException if specified directory already exists or if parent of new directory does not exist.
     */
    public synchronized void makeDirRecursive(String dirPath) throws SftpException {
        boolean found = false;//path at level was found

        //normalize path
        String remoteRoot = getDir();
        if (dirPath.startsWith(remoteRoot)) {
            dirPath = dirPath.substring(remoteRoot.length());
        } else if (dirPath.startsWith("")) {
            setDir("");
        }
        //create path
        StringTokenizer tokens = new StringTokenizer(dirPath, "");
        while (tokens.hasMoreElements()) {
            found = false;
            String dirName = (String) tokens.nextElement();
            //looking for folder at level
            Enumeration en = getDirListing();

            while (en.hasMoreElements()) {
                SftpFile file = (SftpFile) en.nextElement();
                if (file.getFilename().equals(dirName)) {
                    found = true;
                    break;
                }
            }
            if (found) //exist!
            {
                setDir(dirName);
            } else {
                makeDir(dirName);
                setDir(dirName);
            }
        }

        //return to home
        setDir(remoteRoot);
    }

    /**
     * Creates local directory in current local working directory.
     *
     * @param dirName the name of new directory to be created.
     * @return File for created directory
     */
    public synchronized File makeLocalDir(String dirName) {
        Assert.isValidString(dirName);
        dirName = StringTools.replace(StringTools.replace(dirName, strings[26], ""), strings[25], "");
        File localDirectory = new File(localDir.getPath(), dirName);
        if (!localDirectory.exists()) {
            localDirectory.mkdirs();
        }
        return localDirectory;
    }

    /**
     * Deletes directory in current remote working directory. Directory to be deleted must be an empty one.
     *
     * @param dirName the name of the directory to delete.
     * @throws SftpException if specified directory does not exist or if directory to be deleted is not empty.
     */
    public synchronized void deleteDir(String dirName) throws SftpException {
        deleteDir(dirName, false);
        fireEvent(new SftpDeleteDirEvent(this, dirName, remoteDir.getPath()));
    }

    /**
     * Deletes directory, and with <code>recursive</code> set all its files recursively.
     *
     * @param dirName   the name of the directory to delete.
     * @param recursive <code>true</code> to perform recursive delete.
     * @throws SftpException if the directory cannot be deleted.
     */
    public synchronized void deleteDir(String dirName, boolean recursive) throws SftpException {
        Assert.notNull(dirName);
        ensureConnected();
        String resolvedPath = PathTools.resolve(remoteDir.getPath(), dirName);
        JFile dir = client.getFile(resolvedPath);
        try {
            if (recursive) {
                deleteRecursive(dir);
            } else {
                dir.delete();
                fireEvent(new SftpDeleteDirEvent(this, resolvedPath, remoteDir.getPath()));
            }
        } catch (RequestException re) {
            throw SftpExceptionFactory.getException(re, resolvedPath);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Performs check whether file specified by its path is a directory.
     *
     * @param path path to file to check
     * @return <code>true</code> if specified file is a directory, <code>false</code> otherwise.
     * @throws SftpException if the server returned an error.
     */
    public boolean isDirectory(String path) throws SftpException {
        Boolean attr = getAttributes(path).isDirectory();
        if (attr == null) {
            throw new SftpException(strings[32]);
        }
        return attr;
    }

    /**
     * Gets permissions of remote file.
     *
     * @param path path to the remote file.
     * @return file permissions.
     * @throws SftpException if specified file does not exist or the server returned no permissions.
     */
    public synchronized int getFilePermissions(String path) throws SftpException {
        Integer attr = getAttributes(path).getPermissions();
        if (attr == null) {
            throw new SftpException(strings[15]);
        }
        return attr;
    }

    public void setFilePermissions(String path, int permissions)
            throws SftpException {
        Assert.isValidString(path);
        SetAttributesRequest request = requestFactory.getSetAttributesRequest(((SftpClient) client).getVersion());
        String realFilename = resolveRealPath(PathTools.resolve(remoteDir.getPath(), path));
        request.setPath(realFilename);
        request.setPermissions(permissions);
        request.execute((SftpClient) client);
    }

    /**
     * Sets the hint for socket send buffer size.
     *
     * @param size buffer size to set.
     */
    public synchronized void setSendBufferSize(int size) {
        sendBufferSize = size;
    }

    /**
     * Sets the hint for socket receive buffer size.
     *
     * @param size buffer size to set.
     */
    public synchronized void setReceiveBufferSize(int size) {
        receiveBufferSize = size;
    }


    /**
     * Gets last modification timestamp of remote file.
     *
     * @param path path to the remote file.
     * @return <code>Date</code> object containing timestamp.
     * @throws SftpException if specified file does not exist.
     */
    public synchronized Date getFileTimestamp(String path) throws SftpException {
        Date attr = getAttributes(path).getModificationDate();
        if (attr == null) {
            throw new SftpException(strings[35]);
        }
        return attr;
    }

    /**
     * Sets last modification timestamp of remote file.
     *
     * @param path           path to the remote file.
     * @param modificationDate time stamp to set
     * @throws SftpException if specified file does not exist.
     */
    public void setFileTimestamp(String path, Date modificationDate) throws SftpException {
        Assert.isValidString(path);
        SetAttributesRequest request = requestFactory.getSetAttributesRequest(((SftpClient) client).getVersion());
        String realFilename = resolveRealPath(PathTools.resolve(remoteDir.getPath(), path));
        request.setPath(realFilename);
        request.setModificationTime(modificationDate);
        request.execute((SftpClient) client);
    }

    /**
     * Gets size of remote file.
     *
     * @param path path to the remote file.
     * @return size of remote file.
     * @throws SftpException if specified file does not exist.
     */
    public synchronized long getFilesize(String path) throws SftpException {
        Long attr = getAttributes(path).getSize();
        if (attr == null) {
            throw new SftpException(strings[29]);
        }
        return attr;
    }

    /**
     * Gets <code>InputStream</code> of given remote file, so you can transfer it directly to your stream.
     *
     * @param filePath the name of file to download.
     * @param offset   the offset in file to start retrieving data from. Set to <code>0</code> if you want to download whole file.
     * @return <code>InputStream</code> object to retrieve data from.
     * @throws SftpException if specified file does not exist, or it is a directory.
     */
    public InputStream getInputStream(String filePath, long offset) throws SftpException {
        try {
            JFile remoteFile = client.getFile(PathTools.resolve(remoteDir.getPath(), filePath));
            return new JFileInputStream(remoteFile, offset);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Gets <code>OutputStream</code> to the given remote file, so you can transfer your data directly to this file.
     * It is your responsibility to close stream when done.
     *
     * @param path   the name of file to transfer.
     * @param offset the offset in file to start uploading data from. Set to <code>0</code> if you want to upload whole file.
     * @param append not used.
     * @return <code>OutputStream</code> object to write data to.
     * @throws SftpException if the file cannot be opened.
     */
    public OutputStream getOutputStream(String path, long offset, boolean append) throws SftpException {
        try {
            JFile remoteFile = client.getFile(PathTools.resolve(remoteDir.getPath(), path));
            return new JFileOutputStream(remoteFile, offset);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Deletes remote file.
     *
     * @param fileNameOrPath name or path of file on the server.
     * @throws SftpException if specified file is a directory, or does not exists, or for some other security reasons.
     */
    public synchronized void deleteFile(String fileNameOrPath) throws SftpException {
        Assert.isValidString(fileNameOrPath);
        ensureConnected();
        String resolvedPath = PathTools.resolve(remoteDir.getPath(), fileNameOrPath);
        try {
            client.getFile(resolvedPath).delete();
            fireEvent(new SftpDeleteFileEvent(this, fileNameOrPath, remoteDir.getPath()));
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Deletes files and empty subdirectories from current remote directory matching given mask.
     *
     * @param fileNameMask file name mask.
     * @throws SftpException if some or all files cannot be deleted.
     */
    public synchronized void mdelete(String fileNameMask) throws SftpException {
        Enumeration matchingFiles = getDirListing(fileNameMask);
        while (matchingFiles.hasMoreElements()) {
            if (interrupted()) {
                return;
            }
            SftpFile file = (SftpFile) matchingFiles.nextElement();
            String filename = file.getFilename();
            if (file.isDirectory()) {
                deleteDir(filename);
            } else {
                deleteFile(filename);
            }
        }
    }

    /**
     * Renames remote file.
     *
     * @param oldFileName current filename at the server.
     * @param newFileName new filename to be used
     * @throws SftpException if <code>oldFileName</code> does not exist, or if <code>newFileName</code> already exists.
     */
    public synchronized void renameFile(String oldFileName, String newFileName) throws SftpException {
        Assert.isValidString(oldFileName);
        Assert.isValidString(newFileName);
        ensureConnected();
        JFile oldFile = client.getFile(PathTools.resolve(remoteDir.getPath(), oldFileName));
        JFile newFile = client.getFile(PathTools.resolve(remoteDir.getPath(), newFileName));
        try {
            oldFile.renameTo(newFile);
            fireEvent(new SftpRenameFileEvent(this, oldFileName, newFileName, remoteDir.getPath()));
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Resolves the given path on the server and returns the real path as returned by the server.
     *
     * @param path relative path to get realpath from.
     * @return real path as returned by the server.
     * @throws SftpException if path does not exist or does not make any sense to the server
     */
    public String getRealPath(String path) throws SftpException {
        Assert.isValidString(path);

        RealPathRequest request = requestFactory.getRealPathRequest(((SftpClient) client).getVersion());
        request.setPath(path);
        request.execute((SftpClient) client);
        return request.getRealPath(configuration.getServerCharset());
    }

    /**
     * Gets whether specified path is a valid server path.
     *
     * @param path relative path to check validness of.
     * @return <code>true</code> if specified (real) path exists in the server file system, <code>false</code> otherwise.
     */
    public boolean isValidPath(String path)
            throws SftpException {
        try {
            Assert.isValidString(path);
            AttributesRequest attributesRequest = requestFactory.getAttributesRequest(((SftpClient) client).getVersion());
            String realPath = getRealPath(path);
            attributesRequest.setPath(realPath);
            attributesRequest.execute((SftpClient) client);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requests threaded action cancellation.
     *
     * @see Sftp#reset()
     * @see Sftp#interrupted()
     */
    public void interrupt() {
        interruptRequested = true;
    }

    /**
     * Tells whether an interrupt has been requested or not.
     *
     * @return true if an interrupt has been requested, false otherwise;
     * @see Sftp#interrupt()
     * @see Sftp#reset()
     */
    public boolean interrupted() {
        return interruptRequested;
    }

    /**
     * Resets interrupt flag.
     *
     * @see Sftp#interrupt()
     * @see Sftp#interrupted()
     */
    public void reset() {
        interruptRequested = false;
    }

    /**
     * Downloads file from the server to the local current working directory.
     *
     * @param filename path of the file at the server; its name is used for the local file.
     * @return downloaded file.
     * @throws SftpException if <code>filename</code> does not exist or cannot be downloaded.
     */
    public synchronized File download(String filename) throws SftpException {
        return download(PathTools.getName(filename), filename);
    }

    /**
     * Downloads file from the server to the local current working directory.
     *
     * @param localPath  where to store the downloaded file.
     * @param remotePath remote source file path.
     * @return file that has been downloaded.
     * @throws SftpException if <code>remotePath</code> does not exist or cannot be downloaded.
     */
    public synchronized File download(String localPath, String remotePath) throws SftpException {
        return resumeDownload(localPath, remotePath, 0);
    }

    /**
     * Downloads file from the server to the given output stream.
     *
     * @param outStream output stream to save file into.
     * @param remotePath path to the file to get.
     * @throws SftpException if <code>remotePath</code> does not exist or cannot be downloaded.
     */
    public synchronized void download(OutputStream outStream, String remotePath) throws SftpException {
        Assert.notNull(outStream);
        Assert.notNull(remotePath);
        ensureConnected();
        String resolvedPath = PathTools.resolve(remoteDir.getPath(), remotePath);
        JFile remoteFile = client.getFile(resolvedPath);
        transferMode.download(remoteFile, outStream, 0);
    }

    /**
     * Downloads file from the server to the given output stream starting at the specified offset.
     *
     * @param outStream output stream to save file into.
     * @param remotePath path to the file to get.
     * @param offset offset begin at. Set to <code>0</code> if you want to download whole file.
     * @throws SftpException if <code>remotePath</code> does not exist or cannot be downloaded.
     */
    public synchronized void download(OutputStream outStream, String remotePath, long offset) throws SftpException {
        Assert.notNull(outStream);
        Assert.notNull(remotePath);
        ensureConnected();
        String resolvedPath = PathTools.resolve(remoteDir.getPath(), remotePath);
        JFile remoteFile = client.getFile(resolvedPath);
        transferMode.download(remoteFile, outStream, offset);
    }

    /**
     * Downloads file from the server to the local current working directory from the specified offset.
     *
     * @param filename remote source filename, also used as local filename.
     * @param offset   offset in file to download file from.
     * @return file that has been downloaded.
     * @throws SftpException if <code>filename</code> does not exist or cannot be downloaded.
     */
    public synchronized File resumeDownload(String filename, long offset) throws SftpException {
        return resumeDownload(filename, filename, offset);
    }

    /**
     * Downloads file from the server to the local current working directory from the specified offset. If <code>localPath</code> does not exist, creates all needed directories.
     *
     * @param localPath  local filename to download to or path to download to (may be relative to current local directory).
     * @param remotePath remote source file path.
     * @param offset     offset in file to download file from.
     * @return file that has been downloaded.
     * @throws SftpException if <code>remotePath</code> does not exist or cannot be downloaded.
     */
    public synchronized File resumeDownload(String localPath, String remotePath, long offset) throws SftpException {
        Assert.notNull(localPath);
        Assert.notNull(remotePath);
        ensureConnected();
        JFile remoteFile = client.getFile(PathTools.resolve(remoteDir.getPath(), remotePath));
        JFile localTarget = isAbsolutePath(localPath) ? localFileSystem.getFile(localPath) : localFileSystem.getFile(localDir, localPath);
        File localFile = new File(localTarget.getPath());
        if (offset > 0) {
            //resume operation
            transferMode.download(remoteFile, localTarget, offset);
        } else {
            FileOutputStream outStream = null;
            try {
                //create directories if needed
                localFile.getParentFile().mkdirs();
                outStream = new FileOutputStream(localFile);
                currentFile = localFile;
                currentFileSize = remoteFile.getFilesize();
                transferMode.download(remoteFile, outStream, offset);
            } catch (SftpException e) {
                throw e;
            } catch (Exception e) {
                if (e instanceof SftpException) {
                    throw (SftpException) e;
                }
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(outStream);
            }
        }
        return localFile;
    }

    /**
     * Download a directory to the local current working directory.
     * This directory and all files and folders it contains will be downloaded.
     *
     * @param dir The directory.
     * @throws SftpException if <code>dir</code> does not exist or cannot be downloaded.
     */
    public synchronized void downloadDir(String dir) throws SftpException {
        Assert.isValidString(dir);

        ensureConnected();

        JFile curRemoteDir = remoteDir;
        JFile curLocalDir = localDir;
        try {
            setDir(PathTools.resolve(remoteDir.getPath(), dir));
            setLocalDir(makeLocalDir(dir));
            Enumeration dirListing = getDirListing();
            while (dirListing.hasMoreElements()) {
                if (interrupted()) {
                    return;
                }
                JFile currentFile = (JFile) dirListing.nextElement();
                String filename = currentFile.getFilename();
                checkLocalTarget(getLocalDir(), filename);
                if (currentFile.isDirectory()) {
                    downloadDir(filename); // recursion
                } else {
                    download(filename);
                }
            }
        } catch (IOException ioe) {
            throw new SftpException(ioe.getMessage(), ioe);
        } finally {

            remoteDir = curRemoteDir;
            localDir = curLocalDir;
        }
    }

    /**
     * Download a directory to the local current working directory, retrying on failure.
     * This directory and all files and folders it contains will be downloaded.
     *
     * @param dir        The directory.
     * @param numRetries number of retries.
     * @throws SftpException if <code>dir</code> does not exist or cannot be downloaded.
     */
    public synchronized void downloadDir(String dir, int numRetries) throws SftpException {
        downloadDir(dir, numRetries, 0);
    }

    /**
     * Download a directory to the local current working directory using the given number of threads,
     * retrying on failure.
     * This directory and all files and folders it contains will be downloaded.
     *
     * @param dir The directory.
     * @throws SftpException if <code>dir</code> does not exist or cannot be downloaded.
     */
    public synchronized void downloadDir(String dir, int numRetries, int waitTimeInSeconds, int threadCount)
            throws SftpException {
        Assert.greaterOrEqual(threadCount, 0L, strings[10]);

        //do a single threaded download
        if (threadCount == 1 || threadCount == 0) {
            downloadDir(dir, numRetries, waitTimeInSeconds);
            return;
        }

        //set once the download succeeds so we can exit the loop
        boolean downloadSuccess = false;

        String initialRemoteDir = getDir();
        setDir(dir);

        File initialLocalDir = getLocalDir();
        String newDir = FileTools.getDirectoryName(dir);

        if (!newDir.equals(strings[11])) {
            File makeLocalDir = makeLocalDir(newDir);
            setLocalDir(makeLocalDir);
        }

        Vector remoteFileList = getRemoteFileList(dir);

        //collect all empty remote directories
        Vector emptyDirPaths = getEmptyDirPaths(dir);

        //create the emptyDirectories locally
        makeLocalDirs(emptyDirPaths, new File(dir));

        String retryRemoteDir = getDir();

        File retryLocalDir = getLocalDir();

        //keep on trying to download until we reach numRetries
        for (int i = 0; i <= numRetries; i++) {
            try {
                //call the download file routine.
                startDownloadThreads(retryRemoteDir, retryLocalDir, remoteFileList, threadCount);

                //Success!!!
                downloadSuccess = true;
            } catch (Exception e) {
                abortDownloadThreads();
                if (i >= numRetries) {
                    throw wrapException(e);
                }

                //wait if required
                if (i < numRetries) {
                    try {
                        Thread.sleep(waitTimeInSeconds * 1000);
                    } catch (InterruptedException ie) {
                    }
                }

                //disconnect/reconnect
                disconnect();
                connect();
            }

            //if successful...exit the loop
            if (downloadSuccess) {
                setDir(initialRemoteDir);
                setLocalDir(initialLocalDir);
                break;
            }
        }
    }

    private void startDownloadThreads(String currentRemoteDirectory, File currentLocalDirectory, Vector files, int threadCount) throws IOException {
        //reset all download items
        downloadItems.clear();
        downloadItemMap.clear();

        //sort out the files into one group per thread
        int numFiles = files.size();
        int numThreads = threadCount;

        //create thread-safe vector for asynchronous updates
        Vector fileGroups = new Vector();

        //set the group size for each thread
        for (int i = 0; i < numThreads; i++) {
            fileGroups.add(new Vector());
        }

        //sort the files into their respective groups.
        int tempCount = 0;
        for (int i = 0; i < numFiles; i++) {
            if (tempCount >= fileGroups.size()) {
                tempCount = 0;
            }
            Vector temp = (Vector) fileGroups.get(tempCount);
            temp.add(files.get(i));
            fileGroups.setElementAt(temp, tempCount++);
        }

        //create the download items
        for (int i = 0; i < fileGroups.size(); i++) {
            //get a group of files 
            Vector tempVector = (Vector) fileGroups.get(i);

            //do not download vectors with no elements
            if (tempVector.size() == 0) {
                continue;
            }
            SftpDownloadItem downloadItem =
                    new SftpDownloadItem(this, currentLocalDirectory, currentRemoteDirectory, tempVector);
            downloadItems.add(downloadItem);

            //put a reference to each file in the map to be used for interrupting individual files.
            for (int j = 0; j < tempVector.size(); j++) {
                downloadItemMap.put(tempVector.get(j).toString(), downloadItem);
            }
        }

        //start the download items
        for (int i = 0; i < downloadItems.size(); i++) {
            ((SftpDownloadItem) downloadItems.get(i)).start();
        }

        //wait until all download items have finished before exiting method
        for (int i = 0; i < downloadItems.size(); i++) {
            SftpDownloadItem tempItem = (SftpDownloadItem) downloadItems.get(i);
            if (interrupted()) {
                abortDownloadThreads();
                break;
            }

            if (tempItem.getConnected()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                //subtract one so the same item is checked again
                i--;
            }
        }
    }

    /**
     * Used to cancel an ongoing multi-threaded download.
     */
    public void abortDownloadThreads() {
        //make sure that we cancel all download transfers
        for (int i = 0; i < downloadItems.size(); i++) {
            ((SftpDownloadItem) downloadItems.get(i)).cancelTransfer();
        }
    }

    /**
     * Interrupts the download thread transferring the given file.
     * If this is called, a thread group may shutdown sooner than needed.
     */
    public void abortDownloadThread(String filename) {
        SftpDownloadItem downloadItem = downloadItemMap.get(filename);
        downloadItem.interruptTransfer();
    }

    /**
     * Download a directory to the local current working directory, retrying on failure.
     * This directory and all files and folders it contains will be downloaded.
     *
     * @param dir The directory.
     * @throws SftpException if <code>dir</code> does not exist or cannot be downloaded.
     */
    public synchronized void downloadDir(String dir, int numRetries, int waitTimeInSeconds) throws SftpException {
        //set once the download succeeds so we can exit the loop
        boolean downloadSuccess = false;

        String initialRemoteDir = getDir();
        setDir(dir);

        File initialLocalDir = getLocalDir();
        String newDir = FileTools.getDirectoryName(dir);

        if (!newDir.equals(strings[11])) {
            File makeLocalDir = makeLocalDir(newDir);
            setLocalDir(makeLocalDir);
        }

        Vector remoteFileList = getRemoteFileList(dir);

        //collect all empty remote directories

        Vector emptyDirPaths = getEmptyDirPaths(dir);

        //create the emptyDirectories locally
        makeLocalDirs(emptyDirPaths, new File(dir));


        String retryRemoteDir = getDir();
        File retryLocalDir = getLocalDir();

        //keep on trying to download until we reach numRetries
        for (int i = 0; i <= numRetries; i++) {
            try {
                //call the download file routine.
                downloadFileList(retryRemoteDir, retryLocalDir, remoteFileList);

                //Success!!!
                downloadSuccess = true;
            } catch (Exception e) {
                if (i >= numRetries) {
                    throw wrapException(e);
                }

                //wait if required
                if (i < numRetries) {
                    try {
                        Thread.sleep(waitTimeInSeconds * 1000);
                    } catch (InterruptedException ie) {
                    }
                }

                //disconnect/reconnect
                disconnect();
                connect();
            }

            //if successful...exit the loop
            if (downloadSuccess) {
                setDir(initialRemoteDir);
                setLocalDir(initialLocalDir);
                break;
            }
        }
    }

    private void downloadFileList(String currentRemoteDirectory, File currentLocalDirectory, Vector files) throws IOException {
        File initialRemoteDirectory = new File(currentRemoteDirectory);
        while (files.size() > 0) {
            if (interrupted()) {
                return;
            }

            setDir(currentRemoteDirectory);
            setLocalDir(currentLocalDirectory);

            String filename = (String) files.elementAt(0);
            File file = new File(filename);

            //now get the relative directory name
            String relativeDirectory = FileTools.getRelativePath(initialRemoteDirectory, file);

            //change to the relative directory
            if ((relativeDirectory != null) && (!relativeDirectory.equals(""))) {
                checkLocalTarget(currentLocalDirectory, relativeDirectory);
                setDir(relativeDirectory);

                //if this is not the home directory then create the local directory
                File newLocalDir = makeLocalDir(relativeDirectory);
                setLocalDir(newLocalDir);
            }
            checkLocalTarget(getLocalDir(), file.getName());
            download(file.getName());

            //remove this file from the list once it has been downloaded
            files.remove(0);
        }
    }

    /**
     * Downloads set of files to the current local working directory.
     *
     * @param filesList vector containing paths of files at server.
     * @throws NullPointerException if <code>filesList</code> is <code>null</code>.
     * @throws SftpException        if some of files could not be downloaded.
     */
    public synchronized void mdownload(Enumeration filesList) throws SftpException {
        Assert.notNull(filesList);
        ensureConnected();
        while (filesList.hasMoreElements()) {
            if (interrupted()) {
                return;
            }
            download((String) filesList.nextElement());
        }
    }

    /**
     * Downloads files from the current server working directory matching given mask.
     *
     * @param fileNameMask given mask
     * @throws SftpException if error occurs.
     */
    public synchronized void mdownload(String fileNameMask) throws SftpException {
        Assert.notNull(fileNameMask);
        ensureConnected();
        Vector downloadList = new Vector();
        Enumeration filesList = getDirListing(fileNameMask);
        while (filesList.hasMoreElements()) {
            JFile file = (JFile) filesList.nextElement();
            try {
                if (!file.isDirectory()) {
                    downloadList.add(file.getFilename());
                }
            } catch (RequestException re) {
                throw SftpExceptionFactory.getException(re, file.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            }
        }
        mdownload(downloadList.elements());
    }

    /**
     * Saves the given data on the server to the <code>targetFileName</code> file.
     *
     * @param src            data to upload.
     * @param targetFileName file path at server destination.
     * @throws NullPointerException if <code>src</code> is <code>null</code>.
     * @throws SftpException        if the ouput stream could not be open at server side.
     * @throws SftpException        if invalid path or some error occurs.
     */
    public synchronized void upload(byte[] src, String targetFileName) throws SftpException {
        upload(src, targetFileName, false);
    }

    /**
     * Reads data from the <code>InputStream</code> and saves it on the server to
     * the <code>targetFileName</code> file.
     *
     * @param src            source input stream to read contents of.
     * @param targetFileName file path at server destination.
     * @param append         if file exists set to <code>true</code> if you want to append data
     *                       to it, set to <code>false</code> otherwise. Ignored otherwise.
     * @throws SftpException        if the ouput stream could not be open at server side.
     * @throws SftpException        if invalid path or some error occurs.
     */
    public synchronized void upload(InputStream src, String targetFileName, boolean append) throws SftpException {
        Assert.notNull(targetFileName);

        ensureConnected();
        JFile targetRemoteFile = client.getFile(PathTools.resolve(remoteDir.getPath(), targetFileName));
        long offset = getResumeOffset(targetRemoteFile, append);
        transferMode.upload(src, targetRemoteFile, offset);
    }

    /**
     * Reads data from the <code>InputStream</code> and saves it on the server to the <code>targetFileName</code> file.
     *
     * @param src            source input stream to read contents of.
     * @param targetFileName file path at server destination.
     * @throws SftpException        if the ouput stream could not be open at server side.
     * @throws SftpException        if invalid path or some error occurs.
     */
    public synchronized void upload(InputStream src, String targetFileName) throws SftpException {
        upload(src, targetFileName, false);
    }

    /**
     * Saves the given data on the server to the <code>targetFileName</code> file.
     *
     * @param src            data to upload.
     * @param targetFileName file path at server destination.
     * @param append         if file exists set to <code>true</code> if you want to append data
     *                       to it, set to <code>false</code> otherwise. Ignored otherwise.
     * @throws NullPointerException if <code>src</code> is <code>null</code>.
     * @throws SftpException        if the ouput stream could not be open at server side.
     * @throws SftpException        if invalid path or some error occurs.
     */
    public synchronized void upload(byte[] src, String targetFileName, boolean append) throws SftpException {
        Assert.notNull(src);
        upload(new ByteArrayInputStream(src), targetFileName, append);
    }

    /**
     * Uploads the local file to the current server working directory.
     *
     * @param localSourceFile file from local filesystem to upload.
     * @throws SftpException          if error occurs.
     * @throws NullPointerException   if <code>localSourceFile</code> is <code>null</code>.
     */
    public synchronized void upload(File localSourceFile) throws SftpException {
        upload(localSourceFile, false);
    }

    /**
     * Uploads the local file to the current server working directory.
     * @param name For the source file which will be read locally and uploaded remotely.
     * @param temp For the temporary file name which will initially be uploaded on the remote server.  Once the transfer is
     * complete, the original target file is deleted and the temporary file is then renamed.
     * @throws SftpException          if error occurs.
     */
    public synchronized void upload(String temp, File name) throws SftpException {
        boolean filenameDefined = StringTools.isValidString(temp);
        if (filenameDefined) {
            String actualTemp;
            if (temp.startsWith("")) {
                actualTemp = name.getName() + temp;
            } else {
                actualTemp = name.getName() + "" + temp;
            }
            upload(name, actualTemp);

            if (!interruptRequested) {
                String targetFilename = name.getName();
                deleteFile(targetFilename);
                renameFile(actualTemp, targetFilename);
            }
        } else {
            upload(name, false);
        }
    }

    /**
     * Uploads the local file to the current server working directory.
     *
     * @param localSourceFile file from local filesystem to upload.
     * @param append          if target file exists and this parameter is set to <code>true</code> data will be appended
     *                        to the file otherwise append parameter is ignored.
     * @throws SftpException          if error occurs.
     * @throws NullPointerException   if <code>localSourceFile</code> is <code>null</code>.
     */
    public synchronized void upload(File localSourceFile, boolean append) throws SftpException {
        Assert.notNull(localSourceFile);
        upload(localSourceFile, localSourceFile.getName(), append);
    }

    /**
     * Uploads local file to the remote server using specified destination path.
     *
     * @param localSourceFile     file from local filesystem to upload.
     * @param remoteTargetPath destination file path at server side.
     * @throws SftpException          if error occurs.
     */
    public synchronized void upload(File localSourceFile, String remoteTargetPath) throws SftpException {
        upload(localSourceFile, remoteTargetPath, false);
    }

    /**
     * Uploads local file to the remote server using specified destination path.
     *
     * @param localSourceFile     file from local filesystem to upload.
     * @param remoteTargetPath destination file path at server side.
     * @param append           if target file exists and this parameter is set to <code>true</code> data will be appended
     *                         to the file otherwise append parameter is ignored.
     * @throws SftpException          if error occurs.
     */
    public synchronized void upload(File localSourceFile, String remoteTargetPath, boolean append) throws SftpException {
        //upload directory
        if (localSourceFile.isDirectory()) {
            uploadDirectory(localSourceFile, remoteTargetPath);
        } else {
            FileInputStream in = null;
            currentFile = localSourceFile;
            currentFileSize = currentFile.length();

            try {
                in = new FileInputStream(localSourceFile);
                upload(in, remoteTargetPath, append);
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(in);
            }
        }
    }

    /**
     * Uploads local file to the current remote working directory.
     *
     * @param localSourcePath local file path from local filesystem to upload.
     * @throws SftpException        if error occurs.
     * @throws NullPointerException if <code>localSourcePath</code> is <code>null</code>.
     */
    public synchronized void upload(String localSourcePath) throws SftpException {
        upload(localSourcePath, false);
    }

    /**
     * Uploads local file to the current remote working directory.
     *
     * @param localSourcePath path of local file at local filesystem to upload.
     * @param append          if target file exists and this parameter is set to <code>true</code> data will be appended
     *                        to the file otherwise append parameter is ignored.
     * @throws SftpException          if error occurs.
     * @throws NullPointerException   if <code>localSourcePath</code> is <code>null</code>.
     */
    public synchronized void upload(String localSourcePath, boolean append) throws SftpException {
        String remoteTargetPath = isAbsolutePath(localSourcePath) ? new File(localSourcePath).getName() : localSourcePath;
        upload(localSourcePath, remoteTargetPath, append);
    }

    /**
     * Uploads local file to the remote server using specified destination path.
     *
     * @param localSourcePath     local file path in local filesystem to upload.
     * @param remoteTargetPath destination file path at server side.
     * @throws SftpException          if invalid path or some error occurs.
     * @throws NullPointerException   if <code>localSourcePath</code> is <code>null</code>.
     */
    public synchronized void upload(String localSourcePath, String remoteTargetPath) throws SftpException {
        upload(localSourcePath, remoteTargetPath, false);
    }

    /**
     * Uploads local file to the remote server using specified destination path.
     *
     * @param localSourcePath     local file path in local filesystem to upload.
     * @param remoteTargetPath destination file path at server side.
     * @param append           if target file exists and this parameter is set to <code>true</code> data will be appended
     *                         to the file otherwise append parameter is ignored.
     * @throws SftpException          if invalid path or some error occurs.
     * @throws NullPointerException   if <code>localSourcePath</code> is <code>null</code>.
     */
    public synchronized void upload(String localSourcePath, String remoteTargetPath, boolean append) throws SftpException {
        File localSourceFile = isAbsolutePath(localSourcePath) ? new File(localSourcePath)
                : new File(localDir.getPath(), localSourcePath);
        upload(localSourceFile, remoteTargetPath, append);
    }

    /**
     * Uploads given local file to the server starting from the given offset.
     *
     * @param localSourceFile local file handler.
     * @param offset          offset in file to upload to.
     * @throws NullPointerException if <code>localSourceFile</code> is <code>null</code>.
     * @throws SftpException        if invalid path or some error occurs.
     * @throws IllegalArgumentException if <code>localSourceFile</code> is a directory.
     */
    public synchronized void resumeUpload(File localSourceFile, long offset) throws SftpException {
        resumeUpload(localSourceFile, localSourceFile.getName(), offset);
    }

    /**
     * Uploads given local file to the server to the server path starting from the given offset.
     *
     * @param localSourceFile     local file handler.
     * @param remoteTargetPath destination path at server side.
     * @param offset           offset in file to start uploading from.
     * @throws NullPointerException   if <code>localSourceFile</code> is <code>null</code>.
     * @throws SftpException          if invalid path or some error occurs.
     * @throws IllegalArgumentException if <code>localSourceFile</code> is a directory.
     */
    public synchronized void resumeUpload(File localSourceFile, String remoteTargetPath, long offset) throws SftpException {
        Assert.notNull(localSourceFile);
        Assert.isTrue(!localSourceFile.isDirectory(), strings[27]);
        currentFile = localSourceFile;
        currentFileSize = currentFile.length();

        JFile localFile = localFileSystem.getFile(localSourceFile.getPath());
        JFile remoteTargetFile = client.getFile(PathTools.resolve(remoteDir.getPath(), remoteTargetPath));

        transferMode.upload(localFile, remoteTargetFile, offset);
    }

    /**
     * Uploads local file to the remote current working directory starting from the given offset.
     *
     * @param localSourcePath local file path from local filesystem to upload.
     * @param offset          offset in file to start uploading from.
     * @throws NullPointerException if <code>localSourcePath</code> is <code>null</code>.
     * @throws SftpException        if invalid path or some error occurs.
     */
    public synchronized void resumeUpload(String localSourcePath, long offset) throws SftpException {
        resumeUpload(localSourcePath, localSourcePath, offset);
    }

    /**
     * Uploads local file to the remote server using specified destination path starting from the given offset.
     *
     * @param localSourcePath     local file path in local filesystem to upload.
     * @param remoteTargetPath destination file path at server side.
     * @param offset           offset in file to start uploading from.
     * @throws NullPointerException   if <code>localSourcePath</code> is <code>null</code>.
     * @throws SftpException          if invalid path or some error occurs.
     */
    public synchronized void resumeUpload(String localSourcePath, String remoteTargetPath, long offset) throws SftpException {
        File localSourceFile = isAbsolutePath(localSourcePath) ? new File(localSourcePath)
                : new File(localDir.getPath(), localSourcePath);
        resumeUpload(localSourceFile, remoteTargetPath, offset);
    }

    /**
     * Uploads a local directory to the remote current working directory. If the target directory does
     * not exist, it will be created.
     *
     * @param localSourceDirectory the source directory.
     * @throws SftpException          if any I/O error occurs.
     * @throws NullPointerException   if <code>localSourceDirectory</code> is <code>null</code>.
     * @throws IllegalArgumentException    if <code>localSourceDirectory</code> is not a directory, or does not exists.
     */
    public synchronized void uploadDir(File localSourceDirectory) throws SftpException {
        uploadDir(localSourceDirectory, localSourceDirectory.getName(), null);
    }

    /**
     * Uploads a local directory to the remote current working directory using the given number of threads.
     *
     * @param localSourceDirectory the source directory.
     * @param numRetries           number of retries.
     * @param threadCount          number of threads.
     * @throws SftpException          if any I/O error occurs.
     * @throws NullPointerException   if <code>localSourceDirectory</code> is <code>null</code>.
     * @throws IllegalArgumentException    if <code>localSourceDirectory</code> is not a directory, or does not exists.
     */
    public synchronized void uploadDir(File localSourceDirectory, int numRetries, int threadCount)
            throws SftpException {
        uploadDir(localSourceDirectory, numRetries, null, threadCount);
    }

    /**
     * Uploads a local directory to the remote current working directory, retrying on failure.
     *
     * @param localSourceDirectory the source directory.
     * @throws SftpException          if any I/O error occurs.
     * @throws NullPointerException   if <code>localSourceDirectory</code> is <code>null</code>.
     * @throws IllegalArgumentException    if <code>localSourceDirectory</code> is not a directory, or does not exists.
     */
    public synchronized void uploadDir(File localSourceDirectory, int numRetries) throws SftpException {
        uploadDir(localSourceDirectory, numRetries, null);
    }

    /**
     * Uploads a local directory to the remote current working directory, retrying on failure.
     *
     * @param localSourceDirectory the source directory.
     * @param remoteTargetDirectory      temporary file name used for uploaded files, or <code>null</code>.
     * @throws SftpException          if any I/O error occurs.
     * @throws NullPointerException   if <code>localSourceDirectory</code> is <code>null</code>.
     * @throws IllegalArgumentException    if <code>localSourceDirectory</code> is not a directory, or does not exists.
     */
    public synchronized void uploadDir(File localSourceDirectory, int numRetries, String remoteTargetDirectory)
            throws SftpException {
        uploadDir(localSourceDirectory, numRetries, 0, remoteTargetDirectory);
    }

    /**
     * Uploads a local directory to the remote current working directory using multiple threads.
     *
     * @param localSourceDirectory the source directory.
     * @param remoteTargetDirectory      temporary file name used for uploaded files, or <code>null</code>.
     * @throws SftpException          if any I/O error occurs.
     * @throws NullPointerException   if <code>localSourceDirectory</code> is <code>null</code>.
     * @throws IllegalArgumentException    if <code>localSourceDirectory</code> is not a directory, or does not exists.
     */

    public synchronized void uploadDir(File localSourceDirectory, int numRetries, String remoteTargetDirectory, int threadCount)
            throws SftpException {
        uploadDir(localSourceDirectory, numRetries, 0, remoteTargetDirectory, threadCount);
    }

    /**
     * Retries the specified number of time before throwing an exception.
     *
     * @param localSourceDirectory the source directory.
     * @param remoteTargetDirectory      temporary file name used for uploaded files, or <code>null</code>.
     * @throws SftpException          if any I/O error occurs.
     * @throws NullPointerException   if <code>localSourceDirectory</code> is <code>null</code>.
     * @throws IllegalArgumentException    if <code>localSourceDirectory</code> is not a directory, or does not exists.
     */
    public synchronized void uploadDir(File localSourceDirectory, int numRetries, int waitTimeInSeconds, String remoteTargetDirectory)
            throws SftpException {
        Assert.notNull(localSourceDirectory);
        Assert.isTrue(localSourceDirectory.exists(), localSourceDirectory + strings[9]);
        Assert.isTrue(localSourceDirectory.isDirectory(), localSourceDirectory + strings[7]);
        ensureConnected();

        //save current working directory before uploading
        String initialRemoteDirectory = getDir();

        if (!localSourceDirectory.exists()) {
            throw new SftpException(strings[23] + localSourceDirectory.getAbsolutePath() + strings[24]);
        }

        //set once the directory upload succeeds so we can exit the loop
        boolean uploadSuccess = false;

        makeDir(localSourceDirectory.getName());

        setDir(localSourceDirectory.getName());
        File initialLocalDirectory = getLocalDir();
        setLocalDir(localSourceDirectory);
        Vector files = FileTools.listFiles(localSourceDirectory);
        String retryRemoteDirectory = getDir();
        Vector emptyDirListing = FileTools.getEmptyDirList(localSourceDirectory);
        makeRemoteDirs(emptyDirListing, localSourceDirectory);

        //keep trying to upload until retries have been reached
        for (int i = 0; i <= numRetries; i++) {
            try {
                uploadFileList(retryRemoteDirectory, remoteTargetDirectory, files, localSourceDirectory);
                uploadSuccess = true;
            } catch (Exception e) {
                if (i >= numRetries) {
                    throw wrapException(e);
                }

                //wait if required
                if (i < numRetries) {
                    try {
                        Thread.sleep(waitTimeInSeconds * 1000);
                    } catch (InterruptedException ie) {
                    }
                }

                //disconnect and reconnect
                disconnect();
                connect();
            }

            //if the upload succeeded..break the retry loop
            if (uploadSuccess) {
                setDir(initialRemoteDirectory);
                setLocalDir(initialLocalDirectory);
                break;
            }
        }
    }

    /**
     * Uploads a local directory to the remote current working directory using multiple threads, retrying on failure.
     *
     * @param localSourceDirectory the source directory.
     * @param remoteTargetDirectory      temporary file name used for uploaded files, or <code>null</code>.
     * @throws SftpException          if any I/O error occurs.
     * @throws NullPointerException   if <code>localSourceDirectory</code> is <code>null</code>.
     * @throws IllegalArgumentException    if <code>localSourceDirectory</code> is not a directory, or does not exists.
     */
    public synchronized void uploadDir(File localSourceDirectory, int numRetries, int waitTimeInSeconds, String remoteTargetDirectory, int threadCount)
            throws SftpException {
        Assert.notNull(localSourceDirectory);
        Assert.isTrue(localSourceDirectory.exists(), localSourceDirectory + strings[9]);
        Assert.isTrue(localSourceDirectory.isDirectory(), localSourceDirectory + strings[7]);

        if ((threadCount == 1) || (threadCount == 0)) {
            uploadDir(localSourceDirectory, numRetries, waitTimeInSeconds, remoteTargetDirectory);
            return;
        } else if (threadCount < 0) {
            throw new SftpException(strings[30] + threadCount + strings[31]);
        }
        ensureConnected();

        //save current working directory before uploading
        String initialRemoteDirectory = getDir();

        if (!localSourceDirectory.exists()) {
            throw new SftpException(strings[23] + localSourceDirectory.getAbsolutePath() + strings[24]);
        }

        //set once the directory upload succeeds so we can exit the loop
        boolean uploadSuccess = false;

        makeDir(localSourceDirectory.getName());

        setDir(localSourceDirectory.getName());
        File initialLocalDirectory = getLocalDir();
        setLocalDir(localSourceDirectory);
        Vector files = FileTools.listFiles(localSourceDirectory);
        String retryRemoteDirectory = getDir();
        Vector emptyDirListing = FileTools.getEmptyDirList(localSourceDirectory);
        makeRemoteDirs(emptyDirListing, localSourceDirectory);

        //keep trying to upload until retries have been reached
        for (int i = 0; i <= numRetries; i++) {
            try {
                startUploadThreads(retryRemoteDirectory, remoteTargetDirectory, files, localSourceDirectory, threadCount);
                uploadSuccess = true;
            } catch (Exception e) {
                abortUploadThreads();
                if (i >= numRetries) {
                    throw wrapException(e);
                }

                //wait if required
                if (i < numRetries) {
                    try {
                        Thread.sleep(waitTimeInSeconds * 1000);
                    } catch (Exception ie) {
                    }
                }

                //disconnect and reconnect
                disconnect();
                connect();
            }

            //if the upload succeeded..break the retry loop
            if (uploadSuccess) {
                setDir(initialRemoteDirectory);
                setLocalDir(initialLocalDirectory);
                break;
            }
        }
    }

    private void uploadFileList(String currentRemoteDirectory, String targetDirectory, Vector files, File sourceDirectory) throws IOException {
        while (files.size() > 0) {
            if (interrupted()) {
                return;
            }
            setDir(currentRemoteDirectory);
            String filename = (String) files.elementAt(0);
            File file = new File(filename);

            String relativePath = FileTools.getRelativePath(sourceDirectory, file);
            if (StringTools.isValidString(relativePath)) {
                makeDirRecursive(currentRemoteDirectory + relativePath);
            } else {
                relativePath = currentRemoteDirectory;
            }

            setDir(relativePath);

            //upload only files...not directories
            if (file.isFile()) {
                upload(targetDirectory, file);
            }
            files.remove(filename);
        }
    }

    private void startUploadThreads(String currentRemoteDirectory, String targetDirectory, Vector files, File sourceDirectory, int threadCount) throws IOException {
        //reset all upload items
        uploadItems.clear();
        uploadItemMap.clear();

        //sort out the files into one group per thread
        int numFiles = files.size();
        int numThreads = threadCount;

        //create thread-safe vector for asynchronous updates
        Vector fileGroups = new Vector();

        //set the group size for each thread
        for (int i = 0; i < numThreads; i++) {
            fileGroups.add(new Vector());
        }

        //sort the files into their respective groups.
        int tempCount = 0;
        for (int i = 0; i < numFiles; i++) {
            if (tempCount >= fileGroups.size()) {
                tempCount = 0;
            }
            Vector temp = (Vector) fileGroups.get(tempCount);
            temp.add(files.get(i));
            fileGroups.setElementAt(temp, tempCount++);
        }

        //create the upload items
        for (int i = 0; i < fileGroups.size(); i++) {
            //get a group of files
            Vector tempVector = (Vector) fileGroups.get(i);

            //do not upload vectors with no elements
            if (tempVector.size() == 0) {
                continue;
            }
            SftpUploadItem uploadItem =
                    new SftpUploadItem(this, targetDirectory, tempVector, currentRemoteDirectory, sourceDirectory);
            uploadItems.add(uploadItem);

            //put a reference to each file in the map to be used for interrupting individual files.
            for (int j = 0; j < tempVector.size(); j++) {
                uploadItemMap.put(tempVector.get(j).toString(), uploadItem);
            }
        }

        //start the upload items
        for (int i = 0; i < uploadItems.size(); i++) {
            ((SftpUploadItem) uploadItems.get(i)).start();
        }

        //wait until all upload items have finished before exiting method
        for (int i = 0; i < uploadItems.size(); i++) {
            SftpUploadItem tempItem = (SftpUploadItem) uploadItems.get(i);
            if (interrupted()) {
                abortUploadThreads();
                break;
            }

            if (tempItem.getConnected()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                //subtract one so the same item is checked again
                i--;
            }
        }
    }

    /**
     * Used to cancel an ongoing multi-threaded upload.
     */
    public void abortUploadThreads() {
        //make sure that we cancel all upload transfers
        for (int i = 0; i < uploadItems.size(); i++) {
            ((SftpUploadItem) uploadItems.get(i)).cancelTransfer();
        }
    }

    /**
     * Interrupts the upload thread transferring the given file.
     * Cancelling an individual thread may lead to inconsistent behavior in your code.
     */
    public void abortUploadThread(String filename) {
        SftpUploadItem uploadItem = uploadItemMap.get(filename);
        uploadItem.interruptTransfer();
    }

    private synchronized void uploadDirectory(File localSourceDirectory, String remotePathPrefix) throws SftpException {
        uploadDir(localSourceDirectory, remotePathPrefix, null);
    }

    /**
     * Uploads a local directory to the remote server using specifed destination path.
     *
     * @param localSourceDirectory the source directory.
     * @param remoteTargetDirectory      path to the destination at server side.
     * @param temp             File to be used for temp file or null if not used
     * @throws SftpException          if any I/O error occurs.
     * @throws NullPointerException   if <code>localSourceDirectory</code> or <code>remoteTargetDirectory</code> are <code>null</code>.
     * @throws IllegalArgumentException    if <code>localSourceDirectory</code> is not a directory, or does not exists.
     */
    public synchronized void uploadDir(File localSourceDirectory, String remoteTargetDirectory, String temp) throws SftpException {
        Assert.notNull(localSourceDirectory);
        Assert.isTrue(localSourceDirectory.exists(), localSourceDirectory + strings[9]);
        Assert.isTrue(localSourceDirectory.isDirectory(), localSourceDirectory + strings[7]);
        Assert.notNull(remoteTargetDirectory);
        ensureConnected();

        JFile curServerDir = remoteDir;
        JFile curLocalDir = localDir;
        try {
            JFile destDir = client.getFile(remoteDir, remoteTargetDirectory);
            if (!destDir.exists()) {
                destDir.createNewDirectory();
            }

            setDir(remoteTargetDirectory);
            setLocalDir(localSourceDirectory);
            //getting folder list from local directory
            Enumeration localDirListing = getLocalDirListing(strings[8]);
            while (localDirListing.hasMoreElements()) {
                if (interrupted()) {
                    return;
                }
                File currentFile = (File) localDirListing.nextElement();
                if (currentFile.isDirectory()) {
                    //recursion
                    uploadDir(currentFile, currentFile.getName(), temp);
                } else {
                    upload(temp, currentFile);
                }
            }
        } catch (SftpException sfe) {
            throw sfe;
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        } finally {
            remoteDir = curServerDir;
            localDir = curLocalDir;
        }
    }

    /**
     * Uploads the given files from current local working directory to the current server working directory.
     *
     * @param localSourceFiles vector of local file paths.
     * @throws NullPointerException if <code>localSourceFiles</code> is <code>null</code>.
     * @throws SftpException        if error occurs.
     */
    public synchronized void mupload(Enumeration localSourceFiles) throws SftpException {
        Assert.notNull(localSourceFiles);
        ensureConnected();
        while (localSourceFiles.hasMoreElements()) {
            if (interrupted()) {
                return;
            }
            upload((String) localSourceFiles.nextElement());
        }
    }

    /**
     * Uploads files from current local working directory matching given filter to the current server working directory.
     *
     * @param fileNameMask given filename mask.
     * @throws SftpException if error occurs.
     */
    public synchronized void mupload(String fileNameMask) throws SftpException {
        Assert.notNull(fileNameMask);
        ensureConnected();
        Vector uploadList = new Vector();
        Enumeration filesList = getLocalDirListing(fileNameMask);
        while (filesList.hasMoreElements()) {
            File file = (File) filesList.nextElement();
            if (!file.isDirectory()) {
                uploadList.add(file.getName());
            }
        }
        mupload(uploadList.elements());
    }

    /**
     * Returns the known host keys of the configured host key verifier.
     *
     * @return known host keys, or <code>null</code> if the verifier does not keep any
     */
    public SshHostKeys getHostKeys() {
        HostKeyVerifier verifier = configuration.getSshConfiguration().getTransportConfiguration().getHostKeyVerifier();
        return verifier instanceof HostKeyFingerprintVerifier ? ((HostKeyFingerprintVerifier) verifier).getKnownKeys() : null;
    }

    private synchronized void fireEvent(SftpEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            event.acceptListener((SftpListener) it.next());
        }
    }

    private static long getResumeOffset(JFile file, boolean resume) throws SftpException {
        try {
            return resume && file.exists() ? file.getFilesize() : 0;
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private boolean isAbsolutePath(String path) {
        return (path.startsWith("") || (path.length() > 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' &&
                (path.charAt(2) == '\\' || path.charAt(2) == '/')) || path.startsWith(strings[18]) || path
                .indexOf(strings[17]) >= 0) && !(path.startsWith(strings[11]) || path.startsWith(""));
    }

    private boolean isEmptyDirectory(JFile directory) throws SftpException {
        boolean returnValue = true;

        String currentDir = getDir();
        setDir(directory.getFilename());
        Enumeration dirList = getDirListing();

        while (dirList.hasMoreElements()) {
            JFile tmpFile = (JFile) dirList.nextElement();
            if ((!tmpFile.getFilename().equals("")) &&
                    (!tmpFile.getFilename().equals(strings[11]))) {
                returnValue = false;
                break;
            }
        }

        setDir(currentDir);

        return returnValue;
    }

    private Vector getEmptyDirPaths(String currentDirectory) throws SftpException {
        Vector returnList = new Vector();
        Enumeration dirList = getDirListing();

        try {
            while (dirList.hasMoreElements()) {
                JFile tempFile = (JFile) dirList.nextElement();
                if (tempFile.isDirectory()) {
                    if ((tempFile.getFilename().equals("")) ||
                            (tempFile.getFilename().equals(strings[11]))) {
                        continue;
                    }
                    if (isEmptyDirectory(tempFile)) {
                        returnList.add(currentDirectory + "" + tempFile.getFilename());
                    } else {
                        //save current directory

                        String oldDir = getDir();
                        setDir(tempFile.getFilename());
                        Vector additions = getEmptyDirPaths(currentDirectory + "" + tempFile.getFilename());
                        returnList.addAll(additions);
                        setDir(oldDir);
                    }
                }
            }
        } catch (Exception e) {
            throw new SftpException(e.getMessage(), e);
        }

        return returnList;
    }

    /**
     * Returns the number of files in the specified remote directory and any subdirectory.
     * If the specified directory is empty or doesn't exist, this method will return 0.
     *
     * @param remoteDirectory the remote directory
     * @return The number of files contained in this remote directory.
     */
    public synchronized int getRecursiveDirectoryFileCount(String remoteDirectory) {
        int returnValue = 0;

        try {
            //get  current dir
            String currentDirectory = getDir();
            setDir(remoteDirectory);

            //now get the list of files
            Vector remoteFiles = getRemoteFileList("");

            //set number of files in directory
            returnValue = remoteFiles.size();


            //change directory back to original
            setDir(currentDirectory);
        } catch (SftpException sfe) {
        }

        return returnValue;
    }

    /**
     * Returns the total file size of each file in this remote directory and any subdirectory.
     * If the specified directory is empty or doesn't exist, this method will return 0.
     *
     * @param remoteDirectory the remote directory
     * @return The total file size of each file in this remote directory and any subdirectory.
     */
    public synchronized long getRecursiveDirectorySize(String remoteDirectory) {
        long returnValue = 0;

        try {
            //get the current directory
            String currentDirectory = getDir();
            setDir(remoteDirectory);

            //now get the list of files
            Vector remoteFiles = getRemoteFileList("");

            //sum the sizes of the files in directory
            for (int i = 0; i < remoteFiles.size(); i++) {
                returnValue += getFilesize(remoteFiles.elementAt(i).toString());
            }
            //change directory back to original
            setDir(currentDirectory);
        } catch (SftpException sfe) {
        }


        return returnValue;
    }


    /**
     * Returns a vector containing the file objects for each file in the current remote directory and any subdirectory.
     *
     * @param currentRemoteDirectory the remote directory.
     * @return Vector containing the file objects for each file in the current remote directory and any subdirectory
     */
    public synchronized Vector<JFile> getRemoteFileObjectList(String currentRemoteDirectory) throws SftpException {
        Enumeration dirList = getDirListing();
        Vector returnList = new Vector();
        String oldDir = getDir();
        try {
            while (dirList.hasMoreElements()) {
                JFile tempFile = (JFile) dirList.nextElement();
                if (tempFile.isDirectory()) {
                    if ((tempFile.getFilename().equals("")) ||
                            (tempFile.getFilename().equals(strings[11]))) {
                        continue;
                    }

                    //save current directory
                    String oldDir2 = getDir();
                    setDir(tempFile.getFilename());

                    //get the list
                    Vector returnVector = getRemoteFileObjectList(oldDir + "" + tempFile.getFilename());
                    //add to the return list
                    returnList.addAll(returnVector);

                    //change back
                    setDir(oldDir2);

                } else {
                    returnList.add(tempFile);
                }
            }
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }

        return returnList;
    }

    /**
     * Returns a vector containing the file paths for each file in the current remote directory and any subdirectory.
     *
     * @param currentRemoteDirectory the remote directory.
     * @return Vector containing the the file paths for each file in the current remote directory and any subdirectory
     */
    public synchronized Vector getRemoteFileList(String currentRemoteDirectory) throws SftpException {
        Enumeration dirList = getDirListing();
        Vector returnList = new Vector();
        String oldDir = getDir();

        try {
            while (dirList.hasMoreElements()) {
                JFile tempFile = (JFile) dirList.nextElement();
                if (tempFile.isDirectory()) {
                    if ((tempFile.getFilename().equals("")) ||
                            (tempFile.getFilename().equals(strings[11]))) {
                        continue;
                    }

                    //save current directory
                    String oldDir2 = getDir();
                    setDir(tempFile.getFilename());

                    //get the list
                    Vector returnVector = getRemoteFileList(oldDir + "" + tempFile.getFilename());
                    //add to the return list
                    returnList.addAll(returnVector);

                    //change back
                    setDir(oldDir2);

                } else {
                    returnList.add(oldDir + "" + tempFile.getFilename());
                }
            }
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }

        return returnList;
    }

    private Enumeration listDirectory(JFileFilter fileFilter) throws SftpException {
        ensureConnected();
        try {
            JFile[] jFiles = remoteDir.listFiles(fileFilter);
            List files = Arrays.asList(jFiles);
            Vector directoryListing = new Vector(files);
            fireEvent(new SftpListingEvent(this, directoryListing.elements()));
            return directoryListing.elements();
        } catch (RequestException re) {
            throw SftpExceptionFactory.getException(re, remoteDir.getFilename());
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private byte[] getDownloadBuffer() {
        if (downloadBlockSize != 0) {
            return new byte[downloadBlockSize];
        }
        if (((SftpClient) client).getConnection() instanceof SshConnection) {
            //setBufferSize to value allowed by current SSH implementation and return
            int bufferSize = (int) ((SshConnection) ((SftpClient) client).getConnection()).getChannel().getParameters().getLocalPacketSize() - 13;
            return new byte[bufferSize > 0 ? bufferSize : defaultBufferSize];
        }
        return new byte[defaultBufferSize];
    }

    private byte[] getUploadBuffer() {
        if (uploadBlockSize != 0) {
            return new byte[uploadBlockSize];
        }
        if (((SftpClient) client).getConnection() instanceof SshConnection) {
            int bufferSize = (int) ((SshConnection) ((SftpClient) client).getConnection()).getChannel().getParameters().getRemotePacketSize() - 45;
            return new byte[bufferSize > 0 ? bufferSize : defaultBufferSize];
        }
        return new byte[defaultBufferSize];
    }

    private void deleteRecursive(JFile dir) throws SftpException {
        try {
            if (dir.isDirectory()) {
                JFile[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    SftpFile file = (SftpFile) files[i];

                    if (file.isDirectory()) {
                        //recursion
                        deleteRecursive(file);
                    } else {
                        file.delete();
                        fireEvent(new SftpDeleteFileEvent(this, file.getFilename(), file.getParentFile().getPath()));
                    }
                }
                dir.delete();
            } else {
                dir.delete();
                fireEvent(new SftpDeleteFileEvent(this, dir.getFilename(), dir.getParentFile().getPath()));
            }
            fireEvent(new SftpDeleteDirEvent(this, dir.getFilename(), dir.getParentFile().getPath()));
        } catch (RequestException re) {
            throw SftpExceptionFactory.getException(re, dir.getPath());
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private void ensureConnected() {
        if (!isConnected()) {
            throw new IllegalStateException(strings[20]);
        }
    }

    private AttributesRequest getAttributes(String filePath) throws SftpException {
        Assert.isValidString(filePath);

        AttributesRequest attributesRequest = requestFactory.getAttributesRequest(((SftpClient) client).getVersion());
        String realFilename = resolveRealPath(PathTools.resolve(remoteDir.getPath(), filePath));
        attributesRequest.setPath(realFilename);
        attributesRequest.execute((SftpClient) client);
        return attributesRequest;
    }

    private void makeRemoteDirs(Vector paths, File localSourceDir) throws SftpException {
        String rCurDir = getDir();
        Enumeration e = paths.elements();
        while (e.hasMoreElements()) {
            String aPath = (String) e.nextElement();
            File file = new File(aPath);
            try {
                String relPath = FileTools.getRelativePath(localSourceDir, file, false);

                if (StringTools.isValidString(relPath)) {
                    makeDirRecursive(rCurDir + relPath);
                }
            } catch (IOException ioe) {
                throw new SftpException(ioe.getMessage(), ioe);
            }
        }
    }

    private void makeLocalDirs(Vector paths, File localSourceDir) throws SftpException {
        Enumeration e = paths.elements();
        while (e.hasMoreElements()) {
            String aPath = (String) e.nextElement();
            File file = new File(aPath);
            try {
                String relPath = FileTools.getRelativePath(localSourceDir, file, false);

                if (StringTools.isValidString(relPath)) {
                    makeLocalDir(relPath);
                }
            } catch (IOException ioe) {
                throw new SftpException(ioe.getMessage(), ioe);
            }
        }
    }

    private String resolveRealPath(String filePath) {
        try {
            return getRealPath(filePath);
        } catch (Exception e) {
            return filePath;
        }
    }

    private void checkIsDirectory(String originalPath, String resolvedPath) throws SftpException {
        try {
            AttributesRequest attributesRequest = requestFactory.getAttributesRequest(((SftpClient) client).getVersion());
            attributesRequest.setPath(resolveRealPath(resolvedPath));
            attributesRequest.execute((SftpClient) client);
            if (attributesRequest.isDirectory() == null || !attributesRequest.isDirectory()) {
                throw new Exception(strings[13] + originalPath + strings[12]);
            }
        } catch (SftpException e) {
            //ignored
        } catch (Exception e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private SftpException wrapException(Exception e) {
        return e instanceof SftpException ? (SftpException) e : new SftpException(e.getMessage(), e);
    }

    private static void checkLocalTarget(File baseDir, String name) throws SftpException {
        try {
            File base = baseDir.getAbsoluteFile();
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                throw new SftpException("Invalid local path: " + name);
            }
        } catch (SftpException e) {
            throw e;
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private final class BinaryMode extends TransferMode {
        private static final int binaryCode = BINARY; //binary mode code for SFTP

        public BinaryMode() {
            super(binaryCode);
        }

        protected void copy(InputStream input, OutputStream output, byte[] buffer, long offset) throws SftpException {
            transferredBytes = offset;
            readBytes = 0;
            startTime = System.currentTimeMillis();

            fireProgressEvent();

            try {
                int currentBytesRead = input.read(buffer);

                while (currentBytesRead != -1 && !interrupted()) {
                    output.write(buffer, 0, currentBytesRead);
                    transferredBytes += currentBytesRead;
                    readBytes = currentBytesRead;

                    fireProgressEvent();

                    currentBytesRead = input.read(buffer);
                }

                output.flush();
                endTime = System.currentTimeMillis();
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        protected InputStream openIn(JFile file, long offset) throws IOException {
            JAcl.Mask mask = new JAcl.Mask();
            mask.setReadData(true);

            JFileOpenFlags flags = new JFileOpenFlags();
            flags.setOpenExisting(true);
            flags.setReadLock(true);

            JRandomAccessFile file1 = file.getRandomAccessFile(flags, mask);
            file1.setFilePointer(offset);
            return new JFileInputStream(file1);
        }

        protected OutputStream openOut(JFile file, long offset) throws IOException {
            JAcl.Mask mask = new JAcl.Mask();
            mask.setWriteData(true);

            JFileOpenFlags flags = new JFileOpenFlags();
            flags.setOpenOrCreate(true);
            flags.setCreateTruncate(offset == 0);//if offset > 0 then do not recreate file
            flags.setWriteLock(true);

            JRandomAccessFile file1 = file.getRandomAccessFile(flags, mask);
            file1.setFilePointer(offset);
            return new JFileOutputStream(file1);
        }
    }

    private final class TextMode extends TransferMode {
        private static final String defaultLineSeparator = decodeChars(charsOf(""));
        private static final String[] strings =
                new String[]{
                        decodeChars(charsOf("")), decodeChars(charsOf(""))
                };
        private static final int textCode = ASCII; //"Text" mode code for SFTP

        public TextMode() {
            super(textCode);
        }

        protected void copy(InputStream input, OutputStream output, byte[] buffer, long offset) throws SftpException {
            transferredBytes = offset;
            readBytes = 0;
            startTime = System.currentTimeMillis();

            LineReader reader = createReader(input);
            LineWriter writer = createWriter(output);

            try {
                fireProgressEvent();

                for (String line = reader.readLine(); line != null && !interrupted();
                     line = reader.readLine()) {
                    if (reader.hasDelimiter()) {
                        writer.writeLine(line);
                    } else {
                        writer.write(line);
                    }
                    transferredBytes += line.length();
                    readBytes = line.length();
                    fireProgressEvent();
                }

                endTime = System.currentTimeMillis();
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                reader.safeClose();
                writer.safeClose();
            }
        }

        protected InputStream openIn(JFile file, long offset) throws IOException {
            JAcl.Mask mask = new JAcl.Mask();
            mask.setReadData(true);

            JFileOpenFlags flags = new JFileOpenFlags();
            flags.setOpenExisting(true);
            flags.setReadLock(true);
            flags.setText(true);

            JRandomAccessFile file1 = file.getRandomAccessFile(flags, mask);
            file1.setFilePointer(offset);
            return new JFileInputStream(file1);
        }

        protected OutputStream openOut(JFile file, long offset) throws IOException {
            JAcl.Mask mask = new JAcl.Mask();
            mask.setWriteData(true);

            JFileOpenFlags flags = new JFileOpenFlags();
            flags.setOpenOrCreate(true);
            flags.setCreateTruncate(offset == 0); //if offset > 0 then do not recreate file
            flags.setWriteLock(true);
            flags.setText(true);

            JRandomAccessFile jRandomAccessFile = file.getRandomAccessFile(flags, mask);
            jRandomAccessFile.setFilePointer(offset);
            return new JFileOutputStream(jRandomAccessFile);
        }

        /**
         * Gets the local line separator from the system properties, or the default one.
         */
        private String getLineSeparator() {
            String systemKey = System.getProperty(strings[1]);
            return systemKey != null ? systemKey : defaultLineSeparator;
        }

        private LineReader createReader(InputStream stream) {
            String terminator = eventMode == 0 ? getLineSeparator() : getRemoteLineTerminator();
            return new LineReader(new BufferedInputStream(stream), terminator);
        }

        private String getRemoteLineTerminator() {
            String terminator = ((SftpClient) client).getStringExtension(strings[0]);
            if (terminator != null) {
                return terminator;
            } else if (lineTerminator != null) {
                return lineTerminator;
            } else {
                return getLineSeparator();
            }
        }

        private LineWriter createWriter(OutputStream stream) {
            String terminator = eventMode == 0 ? getRemoteLineTerminator() : getLineSeparator();
            return new LineWriter(new BufferedOutputStream(stream), terminator);
        }

        private static char[] charsOf(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 20;
            }
            return chars;
        }

        private static String decodeChars(char[] chars) {
            for (int i = 0, length, max = length = chars.length; i < max; i++) {
                chars[i] ^= (i % 5 == 0) ? 12 : (i % 5 == 1) ? '\007' : (i % 5 == 2) ? 'i' : (i % 5 == 3) ? 'R' : '\024';
            }
            return new String(chars).intern();
        }
    }

    private final class AutoMode extends TransferMode {
        private static final int autoCode = 0; //Auto mode code for SFTP
        private static final String textPrimaryType = decodeChars(charsOf("")); //Primary type of file to be treated as text

        public AutoMode() {
            super(autoCode);
        }

        public void download(JFile remoteFile, JFile localFile, long offset) throws SftpException {
            TransferMode mode = chooseMode(remoteFile.getFilename());
            mode.download(remoteFile, localFile, offset);
        }

        public void download(JFile remoteFile, OutputStream outputStream, long offset) throws SftpException {
            TransferMode mode = chooseMode(remoteFile.getFilename());
            mode.download(remoteFile, outputStream, offset);
        }


        public void upload(JFile localFile, JFile remoteFile, long offset) throws SftpException {
            TransferMode mode = chooseMode(localFile.getFilename());
            mode.upload(localFile, remoteFile, offset);
        }

        public void upload(InputStream inputStream, JFile remoteFile, long offset) throws SftpException {
            TransferMode mode = chooseMode(remoteFile.getFilename());
            mode.upload(inputStream, remoteFile, offset);
        }

        private TransferMode chooseMode(String filename) {
            return isTextType(filename) ? new TextMode() : new BinaryMode();
        }

        private boolean isTextType(String filename) {
            MimetypesFileTypeMap jMimetypesFileTypeMap = new MimetypesFileTypeMap();
            String mimeTypeString = jMimetypesFileTypeMap.getContentType(filename);
            MimeType mimeType = null;
            try {
                mimeType = new MimeType(mimeTypeString);
            } catch (MimeTypeParseException e) {
                return false;
            }
            return mimeType.getPrimaryType().equals(textPrimaryType);
        }

        private static char[] charsOf(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 83;
            }
            return chars;
        }

        private static String decodeChars(char[] chars) {
            for (int i = 0, length, max = length = chars.length; i < max; i++) {
                chars[i] ^= (i % 5 == 0) ? 54 : (i % 5 == 1) ? 'h' : (i % 5 == 2) ? '2' : (i % 5 == 3) ? 'Z' : 'S';
            }
            return new String(chars).intern();
        }
    }

    private class SftpUploadItem extends Thread { //Thread performing part of a multi-threaded upload.

        private Sftp sftp = null;
        private String uploadName = null;
        private Vector files = null;
        private File localDir = null;
        private String remoteDir = null;
        private boolean connected = true;
        private File currentFile = null;
        private boolean cancelled = false;

        public SftpUploadItem(Sftp sftpParent, String name, Vector files, String remoteDir, File localDir) {
            SshParameters userParameters = new SshParameters(sftpParent.sshParameters);
            sftp = new Sftp(userParameters, sftpParent.configuration);

            if (sftpParent.lineTerminator != null) {
                sftp.setLineTerminator(sftpParent.lineTerminator);
            }

            sftp.setDownloadBlockSize(sftpParent.getDownloadBlockSize());
            sftp.setReceiveBufferSize(sftpParent.receiveBufferSize);
            sftp.setSendBufferSize(sftpParent.sendBufferSize);
            sftp.listeners = sftpParent.listeners;
            sftp.disableFileAccessLogging();

            this.uploadName = name;
            this.files = files;
            this.remoteDir = remoteDir;
            this.localDir = localDir;
        }

        public boolean getConnected() {
            return connected;
        }

        public void interruptTransfer() {
            try {
                sftp.interrupt();
            } catch (Exception e) {
            }
        }

        public void cancelTransfer() {
            try {
                //set the cancel flag so we can stop any further transfers gracefully
                cancelled = true;

                //attempt to cancel the current transfer
                sftp.interrupt();
            } catch (Exception e) {
            }
        }

        public void run() {
            try {
                //start the upload

                sftp.connect();
                //set the flag to indicate that we are connected
                connected = true;

                if (sftp.getMode() == 1) {
                    sftp.setAscii();
                } else if (sftp.getMode() == 2) {
                    sftp.setBinary();
                } else if (sftp.getMode() == 0) {
                    sftp.setAuto(true);
                }

                Enumeration tempListing = files.elements();
                while (tempListing.hasMoreElements()) {
                    //stop the upload if cancelled
                    if (cancelled) {
                        return;
                    }

                    //clear the interrupt flag on every iteration
                    sftp.reset();

                    sftp.setDir(remoteDir);

                    String filename = (String) tempListing.nextElement();
                    currentFile = new File(filename);
                    String relativeDirectory = FileTools.getRelativePath(localDir, currentFile);
                    if (StringTools.isValidString(relativeDirectory)) {
                        sftp.makeDirRecursive(remoteDir + relativeDirectory);
                    } else {
                        relativeDirectory = remoteDir;
                    }
                    sftp.setDir(relativeDirectory);

                    //skip files whose transfer was interrupted
                    try {
                        sftp.upload(uploadName, currentFile);
                    } catch (SftpException e) {
                        if (sftp.interrupted()) {
                            continue;
                        } else {
                            throw e;
                        }
                    }
                }
            } catch (Exception e) {
                //ignored, the thread ends
            } finally {
                //close it no matter what
                sftp.disconnect();

                //mark this client as disconnected
                connected = false;
            }
        }
    }

    private class SftpDownloadItem extends Thread {
        private Sftp sftp = null;
        private File localDir = null;
        private String remoteDir = null;
        private boolean connected = true;
        private Vector files = null;
        private File remoteDirFile = null;
        private boolean cancelled = false;

        public SftpDownloadItem(Sftp sftpParent, File localDir, String remoteDir, Vector files) {
            this.localDir = localDir;
            this.remoteDir = remoteDir;
            remoteDirFile = new File(remoteDir);
            this.files = files;

            SshParameters userParameters = new SshParameters(sftpParent.sshParameters);
            sftp = new Sftp(userParameters, sftpParent.configuration);
            if (sftpParent.lineTerminator != null) {
                sftp.setLineTerminator(sftpParent.lineTerminator);
            }

            sftp.setDownloadBlockSize(sftpParent.downloadBlockSize);
            sftp.setReceiveBufferSize(sftpParent.receiveBufferSize);
            sftp.setSendBufferSize(sftpParent.sendBufferSize);
            sftp.listeners = sftpParent.listeners;
            sftp.disableFileAccessLogging();
        }

        public boolean getConnected() {
            return connected;
        }

        public void interruptTransfer() {
            try {
                sftp.interrupt();
            } catch (Exception e) {
            }
        }

        public void cancelTransfer() {
            try {
                //set the cancel flag so we can stop any further transfers gracefully
                cancelled = true;

                //attempt to cancel the current transfer
                sftp.interrupt();
            } catch (Exception e) {
            }
        }

        public void run() {
            try {
                //start the download
                sftp.connect();
                //set the flag to indicate that we are connected
                connected = true;

                if (sftp.getMode() == 1) {
                    sftp.setAscii();
                } else if (sftp.getMode() == 2) {
                    sftp.setBinary();
                } else if (sftp.getMode() == 0) {
                    sftp.setAuto(true);
                }

                Enumeration tempListing = files.elements();
                while (tempListing.hasMoreElements()) {
                    //stop the download if cancelled
                    if (cancelled) {
                        return;
                    }

                    //clear the interrupt flag on every iteration
                    sftp.reset();

                    //navigate to the directory
                    sftp.setDir(remoteDir);
                    sftp.setLocalDir(localDir);

                    String filename = (String) tempListing.nextElement();
                    File tempFile = new File(filename);
                    String relativeDirectory = FileTools.getRelativePath(remoteDirFile, tempFile);

                    if ((relativeDirectory != null) && (!relativeDirectory.equals(""))) {
                        checkLocalTarget(localDir, relativeDirectory);
                        sftp.setDir(relativeDirectory);

                        //if this is not the home directory then create the local directory
                        File newLocalDir = sftp.makeLocalDir(relativeDirectory);
                        sftp.setLocalDir(newLocalDir);
                    }
                    checkLocalTarget(sftp.getLocalDir(), tempFile.getName());

                    //skip files whose transfer was interrupted
                    try {
                        sftp.download(tempFile.getName());
                    } catch (SftpException e) {
                        if (sftp.interrupted()) {
                            continue;
                        } else {
                            throw e;
                        }
                    }
                }
            } catch (Exception e) {
                //ignored, the thread ends
            } finally {
                //close it no matter what
                sftp.disconnect();

                //mark this client as disconnected
                connected = false;
            }
        }
    }

    private class SftpConnectionCloser implements Connection.ConnectionClosedListener {
        private final Sftp sftp;

        public SftpConnectionCloser(Sftp sftp) {
            this.sftp = sftp;
        }

        public void onConnectionClosed(Connection connection) {
            try {
                SftpClient rClient = (SftpClient) sftp.client;
                rClient.reader.close();
                rClient.writer.close();
                rClient.logger.close();
                rClient.connection.close();
            } catch (Exception e) {
            }
        }

    }

    private abstract class TransferMode {
        protected final int code;
        protected String fileName = null;
        protected int eventMode = 0; //1 while downloading, 0 while uploading
        protected long endTime = 0;
        protected long startTime = 0;
        protected long totalBytes = 0;
        protected long transferredBytes = 0;
        protected long readBytes = 0;

        protected TransferMode(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        public synchronized void download(JFile remoteFile, JFile localFile, long offset) throws SftpException {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = openIn(remoteFile, offset);
                out = openOut(localFile, offset);
                runDownloadCopy(in, out, remoteFile.getFilename(), remoteFile.getFilesize() - offset, offset);
            } catch (RequestException re) {
                throw SftpExceptionFactory.getException(re, remoteFile.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(in);
                IOTools.close(out);
            }
        }

        public synchronized void download(JFile remoteFile, OutputStream outputStream, long offset) throws SftpException {
            JFileInputStream in = null;
            try {
                long size = remoteFile.getFilesize();
                in = new JFileInputStream(remoteFile, offset);
                runDownloadCopy(in, outputStream, remoteFile.getFilename(), size - offset, offset);
            } catch (RequestException re) {
                throw SftpExceptionFactory.getException(re, remoteFile.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(in);
            }
        }

        public synchronized void upload(JFile localFile, JFile remoteFile, long offset) throws SftpException {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = openIn(localFile, offset);
                out = openOut(remoteFile, offset);
                runUploadCopy(in, out, localFile.getFilename(), localFile.getFilesize() - offset, offset);
            } catch (RequestException re) {
                throw SftpExceptionFactory.getException(re, remoteFile.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(in);
                IOTools.close(out);
            }
        }

        public synchronized void upload(InputStream inputStream, JFile remoteFile, long offset) throws SftpException {
            OutputStream out = null;
            try {
                out = openOut(remoteFile, offset);
                runUploadCopy(inputStream, out, remoteFile.getFilename(), inputStream.available(), offset);
            } catch (RequestException re) {
                throw SftpExceptionFactory.getException(re, remoteFile.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(out);
            }
        }

        protected void copy(InputStream in, OutputStream out, byte[] buffer, long offset) throws SftpException {
        }

        protected void fireProgressEvent() {
            String sftpFileName = "";
            if (currentFile != null) {
                sftpFileName = currentFile.getAbsolutePath();
            }
            fireEvent(
                    new SftpProgressEvent(
                            Sftp.this,
                            fileName, remoteDir.getPath(), sftpFileName, eventMode, transferredBytes, readBytes, currentFileSize
                    )
            );
        }

        protected InputStream openIn(JFile remoteFile, long offset) throws IOException {
            return new JFileInputStream(remoteFile, offset);
        }

        protected OutputStream openOut(JFile localFile, long offset) throws IOException {
            return new JFileOutputStream(localFile, offset);
        }

        private void runDownloadCopy(InputStream in, OutputStream out, String sourceFileName, long fileSize, long offset)
                throws SftpException {
            this.fileName = sourceFileName;
            this.totalBytes = fileSize;
            this.eventMode = 1;
            copy(in, out, getDownloadBuffer(), offset);
            fireDownloadEvent();
        }

        private void fireDownloadEvent() {
            String localPath = currentFile != null ? currentFile.getAbsolutePath() : "";
            fireEvent(
                    new SftpDownloadEvent(
                            Sftp.this,
                            fileName, remoteDir.getPath(), localPath, transferredBytes, endTime - startTime
                    )
            );
        }

        private void fireUploadEvent() {
            String localPath = currentFile != null ? currentFile.getAbsolutePath() : "";
            fireEvent(
                    new SftpUploadEvent(
                            Sftp.this,
                            fileName, remoteDir.getPath(), localPath, transferredBytes, endTime - startTime
                    )
            );
        }

        private void runUploadCopy(InputStream in, OutputStream out, String sourceFileName, long fileSize, long offset)
                throws SftpException {
            this.fileName = sourceFileName;
            this.totalBytes = fileSize;
            this.eventMode = 0;
            copy(in, out, getUploadBuffer(), offset);
            fireUploadEvent();
        }
    }

    /**
     * Encoded strings used within this class.
     */
    private static final String[] strings = new String[]{
            decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf("")),
            decodeChars(charsOf("")), decodeChars(charsOf(""))};

    private static char[] charsOf(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 67;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, length, max = length = chars.length; i < max; i++) {
            chars[i] ^= (i % 5 == 0) ? 7 : (i % 5 == 1) ? 'F' : (i % 5 == 2) ? '\u001e' : (i % 5 == 3) ? '\u0016' : 'C';
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.scp;

import com.elrorio.inet.scp.events.ScpConnectedEvent;
import com.elrorio.inet.scp.events.ScpDisconnectedEvent;
import com.elrorio.inet.scp.events.ScpEvent;
import com.elrorio.inet.scp.events.ScpEventListener;
import com.elrorio.inet.scp.events.ScpFileDownloadedEvent;
import com.elrorio.inet.scp.events.ScpTransferProgressEvent;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.MessageCodec;
import com.elrorio.inet.scp.ssh.SshClientConnector;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;
import com.elrorio.util.TimeSpan;
import com.elrorio.util.UsageValidator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.MatcherFactory;
import com.elrorio.util.regex.PositiveMatcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Client API for secure file transfers using the SCP protocol.
 */
public final class Scp {

    private static final File DEFAULT_DIR = new File("");
    private static final int DEFAULT_BUFFER_SIZE = 128 * 1024;
    private static final int MAX_PACKET_SIZE = 32 * 1024;
    private static final DataCodec<Message> messageCodec = new MessageCodec();
    private static final CommandLine.Formatter commandFormatter = new CommandLine.Formatter(false);
    private static final int DEFAULT_BLOCK_SIZE = 128 * 1024;
    private static final int UNSET = -1;
    private static final MatcherFactory matcherFactory = new JDKMatcherFactory();

    private SshParameters parameters;
    private SshConfiguration configuration;
    private ClientConnector connector;
    private File localDir;
    private int uploadBlockSize;
    private int downloadBlockSize;
    private boolean preserveTime;
    private int sendBufferSize;
    private int receiveBufferSize;
    private final Set listeners;
    private Logger logger;

    public Scp(SshParameters parameters, SshConfiguration configuration) {
        UsageValidator validator = new UsageValidator();
        if (!validator.isValid()) {
            throw new RuntimeException(validator.getErrorMessage());
        }

        Assert.notNull(parameters);
        this.parameters = new SshParameters(parameters);
        Assert.notNull(configuration);
        this.configuration = configuration;
        localDir = DEFAULT_DIR;
        uploadBlockSize = DEFAULT_BLOCK_SIZE;
        downloadBlockSize = DEFAULT_BLOCK_SIZE;
        sendBufferSize = UNSET;
        receiveBufferSize = UNSET;
        listeners = Collections.synchronizedSet(new LinkedHashSet());
        logger = this.configuration.createLogger();
    }

    public Scp(SshParameters parameters) {
        this(parameters, new SshConfiguration());
        configuration.getTransportConfiguration().setHostKeyVerifier(parameters.getHostKeyVerifier());
    }

    public SshParameters getParameters() {
        return new SshParameters(parameters);
    }

    public SshConfiguration getConfiguration() {
        return configuration;
    }

    public String getHost() {
        return parameters.getSshHostname();
    }

    public int getPort() {
        return parameters.getSshPort();
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File directory) {
        Assert.isTrue(directory != null && directory.exists() && directory.isDirectory(), messages[3]);
        this.localDir = directory;
    }

    public int getUploadBlockSize() {
        return uploadBlockSize;
    }

    public void setUploadBlockSize(int size) {
        Assert.greater(size, 0L, messages[2]);
        this.uploadBlockSize = size;
    }

    public int getDownloadBlockSize() {
        return downloadBlockSize;
    }

    public void setDownloadBlockSize(int size) {
        Assert.greater(size, 0L, messages[4]);
        this.downloadBlockSize = size;
    }

    public boolean getPreserveTime() {
        return preserveTime;
    }

    public void setPreserveTime(boolean preserveTime) {
        this.preserveTime = preserveTime;
    }

    public void setSendBufferSize(int size) {
        sendBufferSize = size;
    }

    public void setReceiveBufferSize(int size) {
        receiveBufferSize = size;
    }

    public boolean getDebug() {
        return (configuration.getLoggerLevel() != Logger.Level.OFF);
    }

    public void setDebug(boolean debug) {
        Logger.Level loggerLevel = debug ? Logger.Level.FINE : Logger.Level.OFF;
        configuration.setLoggerLevel(loggerLevel);
        logger.setLevel(loggerLevel);
    }

    public void setDebugStream(PrintStream debugStream) {
        Assert.isValidState(!isConnected(), messages[5]);
        logger.close();
        configuration.setLoggerStream(debugStream);
        logger = configuration.createLogger();
    }

    public PrintStream getDebugStream() {
        return logger.getStream();
    }

    public void addListener(ScpEventListener listener) {
        Assert.notNull(listener);
        listeners.add(listener);
    }

    public void removeListener(ScpEventListener listener) {
        listeners.remove(listener);
    }

    public SshHostKeys getHostKeys() {
        SshHostKeys hostKeys = null;

        HostKeyVerifier hostKeyVerifier = configuration.getTransportConfiguration().getHostKeyVerifier();
        if (hostKeyVerifier instanceof HostKeyFingerprintVerifier) {
            hostKeys = ((HostKeyFingerprintVerifier)hostKeyVerifier).getKnownKeys();
        }
        return hostKeys;
    }

    /**
     * Connects to the SCP server.
     * @throws ScpException if a connection cannot be established.
     */
    public synchronized void connect() throws ScpException {
        int flag = ScpConnection.flowFlag;
        Assert.isValidState(!isConnected(), messages[1]);

        ConnectionParameters connectionParameters = parameters.getConnectionParameters();
        connectionParameters.setSendBuffer(sendBufferSize);
        connectionParameters.setReceiveBuffer(receiveBufferSize);

        User user = parameters.getUser();

        try {
            ConnectionClient connectionClient = configuration.createConnectionClient(connectionParameters, user);
            connector = new SshClientConnector(connectionClient, DEFAULT_BUFFER_SIZE,
                                               MAX_PACKET_SIZE, commandFormatter, messageCodec);
            fireEvent(new ScpConnectedEvent(this, getHost(), getPort()));

        } catch (Exception e) {
            throw new ScpException(e);
        }
        // control-flow flag bookkeeping shared with other classes
        if (flag != 0) {
            int counter = AbstractEvent.flowFlag;
            counter++;
            AbstractEvent.flowFlag = counter;
        }
    }

    /**
     * @return true if there is an existing connection.
     */
    public synchronized boolean isConnected() {
        return (connector != null);
    }

    /**
     * Disconnects from the SCP server.
     */
    public synchronized void disconnect() {
        if (isConnected()) {
            connector.dispose();
            fireEvent(new ScpDisconnectedEvent(this, getHost(), getPort()));
        }
    }

    /**
     * Interrupts any ongoing file transfer.
     */
    public void interrupt() {
        if (connector != null) {
            connector.dispose();
        }
    }

    /**
     * Downloads the contents of a file on the remote server into a specified {@link OutputStream}.
     * @param out Stream into which to write the contents of the file.
     * @param remoteDir Directory of the file on the remote server.
     * @param remoteFilename Name of the file on the remote server.
     * @throws IOException if an I/O error occurs.
     */
    public void download(OutputStream out, String remoteDir, String remoteFilename) throws IOException {
        String remoteFilePath = remoteDir + remoteFilename;
        OperationListener listener = new DownloadFileListener(remoteFilename);
        ReadFileOperation read = new ReadFileOperation(remoteFilePath, out, preserveTime, listener, downloadBlockSize);
        read.execute(connector);
    }

    /**
     * Downloads a file on the remote server into the local directory (as returned by {@link #getLocalDir}).
     * @param remoteDir Directory of the file on the remote server.
     * @param filename Name of the file on the remote server.
     * @return The path to the downloaded file.
     * @throws IOException if an error occurs during the file transfer.
     */
    public File download(String remoteDir, String filename) throws IOException {
        int flag = ScpConnection.flowFlag;
        File downloadedFile = new File(localDir, filename);

        FileOutputStream out = new FileOutputStream(downloadedFile);
        try {
            String remoteFilePath = remoteDir + filename;
            OperationListener listener = new DownloadFileListener(filename);
            ReadFileOperation read = new ReadFileOperation(remoteFilePath, out, preserveTime, listener,
                                                           downloadBlockSize);
            read.execute(connector);

            if (preserveTime) {
                downloadedFile.setLastModified(read.getSourceModificationDate().longValue());
            }

        } finally {
            IOTools.close(out);
        }
        if (AbstractEvent.flowFlag != 0) {
            flag++;
            ScpConnection.flowFlag = flag;
        }
        return downloadedFile;
    }

    public void mdownload(String remoteDir, Enumeration filenames) throws IOException {
        int flag = ScpConnection.flowFlag;
        while (filenames.hasMoreElements()) {
            String filename = (String)filenames.nextElement();
            download(remoteDir, filename);
            if (flag != 0) break;
        }
    }

    public void mdownload(String remoteDir, Iterator filenames) throws IOException {
        int flag = ScpConnection.flowFlag;
        while (filenames.hasNext()) {
            String filename = (String)filenames.next();
            download(remoteDir, filename);
            if (flag != 0) break;
        }
    }

    public void mdownload(String remoteDir, String[] filenames) throws IOException {
        int flag = ScpConnection.flowFlag;
        for (int i = 0; i < filenames.length; i++) {
            String filename = filenames[i];
            download(remoteDir, filename);
            if (flag != 0) break;
        }
    }

    public void mdownload(String remoteDir, String remoteDirname) throws IOException {
        String remoteDirPath = remoteDir + remoteDirname;
        OperationListener listener = new DownloadDirectoryListener();
        ReadDirectoryOperation read = new ReadDirectoryOperation(remoteDirPath, localDir, preserveTime, listener,
                                                                 downloadBlockSize);
        read.execute(connector);
    }

    public void downloadDir(String remoteDir, String remoteDirname) throws IOException {
        String remoteDirPath = remoteDir + remoteDirname;
        OperationListener listener = new DownloadDirectoryListener();
        ReadDirectoryOperation read = new ReadDirectoryOperation(remoteDirPath, localDir, preserveTime, listener,
                                                                 downloadBlockSize);
        read.execute(connector);
    }

    /**
     * Uploads an array of bytes to the remote server using the specified filename.
     * @param contents Contents of the file to be uploaded.
     * @param remoteDir Remote directory into which to upload the file.
     * @param remoteFilename Name of the file on the remote server.
     * @throws IOException if an error occurs during the file transfer.
     */
    public void upload(byte[] contents, String remoteDir, String remoteFilename) throws IOException {
        upload(new ByteArrayInputStream(contents), remoteDir, remoteFilename);
    }

    /**
     * Uploads the contents of a stream to the remote server using the specified filename.
     * @param contents Stream containing the contents of the file to be uploaded.
     * @param remoteDir Remote directory into which to upload the file.
     * @param remoteFilename Name of the file on the remote server.
     * @throws IOException if an error occurs during the file transfer.
     */
    public void upload(InputStream contents, String remoteDir, String remoteFilename) throws IOException {
        String remoteFilePath = remoteDir + remoteFilename;
        WriteFileOperation writeFileOperation = new WriteFileOperation(
                contents, remoteFilePath, remoteFilename, contents.available(), null,
                new UploadFileListener(remoteFilename), uploadBlockSize
        );
        writeFileOperation.execute(connector);
    }

    /**
     * Uploads the contents of a stream to the remote server using the specified filename.
     * @param contents Stream containing the contents of the file to be uploaded.
     * @param size Size of the specified stream to upload.
     * @param remoteDir Remote directory into which to upload the file.
     * @param remoteFilename Name of the file on the remote server.
     * @throws IOException if an error occurs during the file transfer.
     */
    public void upload(InputStream contents, long size, String remoteDir, String remoteFilename)
            throws IOException {
        String remoteFilePath = remoteDir + remoteFilename;
        WriteFileOperation writeFileOperation = new WriteFileOperation(
                contents, remoteFilePath, remoteFilename, size, null,
                new UploadFileListener(remoteFilename), uploadBlockSize
        );
        writeFileOperation.execute(connector);
    }

    /**
     * Uploads a file to the remote server using the same name as the local file.
     * @param fileToUpload The file to upload.
     * @param remoteDir Remote directory into which to upload the file.
     * @throws IOException if an error occurs during the file transfer.
     */
    public void upload(File fileToUpload, String remoteDir) throws IOException {
        upload(fileToUpload, remoteDir, fileToUpload.getName());
    }

    /**
     * Uploads a local file to the remote server using a different filename.
     * @param fileToUpload Local file to upload.
     * @param remoteDir Remote directory into which to upload the file.
     * @param newRemoteFilename Name of the file to use when saving the file on the remote server.
     * @throws IOException if an error occurs during the file transfer.
     */
    public void upload(File fileToUpload, String remoteDir, String newRemoteFilename) throws IOException {
        FileInputStream in = new FileInputStream(fileToUpload);
        try {
            String remoteFilePath = remoteDir + newRemoteFilename;
            WriteFileOperation writeFileOperation = new WriteFileOperation(
                    in, remoteFilePath, newRemoteFilename, fileToUpload.length(),
                    preserveTime ? Long.valueOf(fileToUpload.lastModified()) : null,
                    new UploadFileListener(newRemoteFilename), uploadBlockSize
            );
            writeFileOperation.execute(connector);

        } finally {
            IOTools.close(in);
        }
    }

    /**
     * Uploads a file from the local directory to the remote server using the same filename.
     * @param remoteDir Remote directory into which to upload the file.
     * @param localFilename Name of the local file, also used as the name on the remote server.
     * @throws IOException if an error occurs during the file transfer.
     */
    public void upload(String remoteDir, String localFilename) throws IOException {
        upload(localFilename, remoteDir, localFilename);
    }

    /**
     * Uploads a file from the local directory to the remote server using the specified remote filename.
     * @param filename Name of the local file to upload.
     * @param remoteDir Remote directory into which to upload the file.
     * @param remoteFilename Name of the file to use when saving the file on the remote server.
     * @throws IOException if an error occurs during the file transfer.
     */
    public void upload(String filename, String remoteDir, String remoteFilename) throws IOException {
        upload(new File(localDir, filename), remoteDir, remoteFilename);
    }

    public void mupload(String remoteDir, Enumeration filenames) throws IOException {
        int flag = ScpConnection.flowFlag;
        while (filenames.hasMoreElements()) {
            String filename = (String)filenames.nextElement();
            upload(remoteDir, filename);
            if (flag != 0) break;
        }
    }

    public void mupload(String remoteDir, Iterator filenames) throws IOException {
        int flag = ScpConnection.flowFlag;
        while (filenames.hasNext()) {
            String filename = (String)filenames.next();
            upload(remoteDir, filename);
            if (flag != 0) break;
        }
    }

    public void mupload(String remoteDir, String[] filenames) throws IOException {
        int flag = ScpConnection.flowFlag;
        for (int i = 0; i < filenames.length; i++) {
            String filename = filenames[i];
            upload(remoteDir, filename);
            if (flag != 0) break;
        }
    }

    /**
     * Uploads one or more files matching a given pattern to the remote server.
     * @param remoteDir Remote directory into which to upload the files.
     * @param pattern Regular expression used to match files in the local directory; all files match if empty.
     * @throws IOException if an error occurs during the file transfer.
     */
    public void mupload(String remoteDir, String pattern) throws IOException {
        mupload(remoteDir, listLocalFiles(pattern).iterator());
    }

    public void uploadDir(File localDir, String remoteDir, String filename) throws IOException {
        String remoteFilePath = remoteDir + filename;
        OperationListener listener = new UploadDirectoryListener();
        WriteDirectoryOperation writeDirectoryOperation = new WriteDirectoryOperation(
                localDir, remoteFilePath, preserveTime, listener, uploadBlockSize);
        writeDirectoryOperation.execute(connector);
    }

    public void uploadDir(File localDir, String remoteDir) throws IOException {
        uploadDir(localDir, remoteDir, localDir.getName());
    }

    private List listLocalFiles(String pattern) throws IOException {
        int flag = ScpConnection.flowFlag;
        Matcher filenameMatcher = createMatcher(pattern);

        File[] files = this.localDir.listFiles();
        if (files == null) throw new IOException(messages[0]);

        List filenames = new LinkedList();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile() && filenameMatcher.matches(file.getName())) {
                filenames.add(file.getName());
            }
            if (flag != 0) break;
        }
        return filenames;
    }

    private Matcher createMatcher(String pattern) {
        try {
            return StringTools.isValidString(pattern) ? matcherFactory.create(pattern) : new PositiveMatcher();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private void fireEvent(ScpEvent event) {
        int flag = ScpConnection.flowFlag;
        synchronized (listeners) {
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                event.accept((ScpEventListener)i.next());
                if (flag != 0) break;
            }
        }
    }

    private class DownloadFileListener implements OperationListener {

        private final String filename;
        private TimeSpan timer;

        private DownloadFileListener(String filename) {
            Assert.notNull(filename);
            this.filename = filename;
        }

        public void onTransferStarted(File file) {
            timer = new TimeSpan();
        }

        public void onTransferProgress(File file, long transferred, long totalSize) {
            fireEvent(new ScpTransferProgressEvent(Scp.this, filename, transferred, totalSize, 1));
        }

        public void onTransferCompleted(File file, long totalSize) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, filename, totalSize, timer.getElapsedMillis()));
        }

        public void onDirectoryCreated(File file) {}

    }

    private class DownloadDirectoryListener implements OperationListener {

        private TimeSpan timer;

        public void onTransferStarted(File file) {
            timer = new TimeSpan();
        }

        public void onTransferProgress(File file, long transferred, long totalSize) {
            fireEvent(new ScpTransferProgressEvent(Scp.this, file.getName(), transferred, totalSize, 1));
        }

        public void onTransferCompleted(File file, long totalSize) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, file.getName(), totalSize, timer.getElapsedMillis()));
        }

        public void onDirectoryCreated(File file) {}

    }

    private class UploadFileListener implements OperationListener {

        private final String filename;
        private TimeSpan timer;

        private UploadFileListener(String filename) {
            Assert.notNull(filename);
            this.filename = filename;
        }

        public void onTransferStarted(File file) {
            timer = new TimeSpan();
        }

        public void onTransferProgress(File file, long transferred, long totalSize) {
            fireEvent(new ScpTransferProgressEvent(Scp.this, filename, transferred, totalSize, 0));
        }

        public void onTransferCompleted(File file, long totalSize) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, filename, totalSize, timer.getElapsedMillis()));
        }

        public void onDirectoryCreated(File file) {}

    }

    private class UploadDirectoryListener implements OperationListener {

        private TimeSpan timer;

        public void onTransferStarted(File file) {
            timer = new TimeSpan();
        }

        public void onTransferProgress(File file, long size, long totalSize) {
            fireEvent(new ScpTransferProgressEvent(Scp.this, file.getName(), size, totalSize, 0));
        }

        public void onTransferCompleted(File file, long totalSize) {
            fireEvent(new ScpFileDownloadedEvent(Scp.this, file.getName(), totalSize, timer.getElapsedMillis()));
        }

        public void onDirectoryCreated(File file) {}

    }

    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= '\'';
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, length = ca.length; i < length; i++) {
            ca[i] = (char) (ca[i] ^ (i % 5 == 0 ? 16 : i % 5 == 1 ? 49 : i % 5 == 2 ? 75 : i % 5 == 3 ? 14 : 39));
        }
        return new String(ca).intern();
    }
    private static final String[] messages = new String[6];
    static {
        messages[5] = decodeString(toXorChars(""));
        messages[4] = decodeString(toXorChars(""));
        messages[3] = decodeString(toXorChars(""));
        messages[2] = decodeString(toXorChars(""));
        messages[1] = decodeString(toXorChars(""));
        messages[0] = decodeString(toXorChars(""));
    }

}

package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Timeout;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.MatcherFactory;
import com.elrorio.util.regex.PositiveMatcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

public class FtpBaseImplementation extends FtpImplementation
{
    private static final int IPV4_ADDRESS_LENGTH = 4;
    private static final int IPV6_ADDRESS_LENGTH = 16;
    private static final String emptyStringA;
    private static final String emptyStringB;
    private static final String emptyStringC;
    private static final String emptyStringD;
    private static final String emptyStringE;
    private static final String lineEnd;
    private static final int DEFAULT_INDEX;
    private static final FtpFileParser mlsdParser;
    private static final MatcherFactory matcherFactory;
    private boolean passive;
    private String response;
    private int transferMode;
    private int dataPort;
    private int dataPortStart;
    private int dataPortEnd;
    private FtpConnection controlConnection;
    private FtpConnection dataConnection;
    private BufferedReader controlReader;
    private BufferedWriter controlWriter;
    private String dataHostOverride;
    private String currentDir;
    private boolean connectBeforeCommand;
    private String natAddress;
    private boolean useEpsv;
    private boolean useEprt;
    private boolean errorOnSizeCommand;
    private boolean compression;
    private Vector features;
    private static final String[] messages;

    public FtpBaseImplementation(final FtpConnection control, final FtpConnection data) {
        super();
        this.passive = true;
        this.response = FtpBaseImplementation.emptyStringA;
        this.transferMode = 2;
        this.dataPort = 0;
        this.dataPortStart = 0;
        this.dataPortEnd = 0;
        this.connectBeforeCommand = true;
        this.natAddress = null;
        this.useEpsv = false;
        this.useEprt = false;
        this.errorOnSizeCommand = false;
        this.compression = false;
        this.port = 21;
        this.controlConnection = control;
        this.dataConnection = data;
        this.features = new Vector();
    }
    
    public FtpBaseImplementation() {
        this(new SocketConnection(), new SocketConnection());
    }
    
    public String getResponse() {
        return this.response;
    }
    
    public synchronized void connect() throws FtpException {
        this.connect(true);
    }
    
    public synchronized void connect(final boolean loginAfter) throws FtpException {
        this.dataHostOverride = null;
        if (this.isConnected()) {
            this.disconnect();
        }
        this.debugPrint(FtpBaseImplementation.messages[28] + this.host + FtpBaseImplementation.messages[29] + this.port);
        if (this.proxyHostname == null) {
            this.controlConnection.openOutgoing(this.host, this.port, this.timeout, this.linger, this.keepAlive);
        }
        else {
            this.controlConnection.openOutgoing(this.host, this.port, this.timeout, this.keepAlive, this.linger, this.proxyHostname, this.proxyPort, this.proxyUsername, this.proxyPassword, this.proxyType);
        }
        this.fireEvent(new FtpConnectedEvent(this, this.host));
        this.openStreams();
        this.readChecked();
        if (this.isResponsePending()) {
            this.readChecked();
        }
        if (loginAfter) {
            this.login();
        }
        this.loadFeatures();
        try {
            this.currentDir = this.getDir();
        }
        catch (Exception ex) {}
        if (this.compression) {
            this.negotiateCompression();
        }
        else {
            this.dataConnection.setCompression(false);
        }
    }
    
    private void loadFeatures() {
        try {
            this.features = this.getFeatures();
        }
        catch (FtpException fe) {
            this.features = new Vector();
        }
    }
    
    public synchronized void login() throws FtpException {
        this.sendLogin();
        if (this.ftp.getFtpFileParser() == null) {
            try {
                final String type = this.issueCommandCheck(FtpBaseImplementation.messages[22]);
                final StringTokenizer st = new StringTokenizer(type);
                st.nextToken();
                final String fileSystem = st.nextToken();
                if (fileSystem.equalsIgnoreCase(FtpBaseImplementation.messages[63])) {
                    this.ftp.setFtpFileParser(new UnixParser());
                }
                else if (fileSystem.equalsIgnoreCase(FtpBaseImplementation.messages[64])) {
                    this.ftp.setFtpFileParser(new NTParser());
                }
                else if (fileSystem.equalsIgnoreCase(FtpBaseImplementation.messages[65])) {
                    this.ftp.setFtpFileParser(new VMSParser());
                }
                else if (fileSystem.equalsIgnoreCase(FtpBaseImplementation.messages[62])) {
                    this.ftp.setFtpFileParser(new AS400Parser());
                }
                else {
                    this.ftp.setFtpFileParser(new UnixParser());
                }
            }
            catch (Exception ex) {
                this.ftp.setFtpFileParser(new UnixParser());
            }
        }
        this.sendChecked(FtpBaseImplementation.messages[14]);
    }
    
    public synchronized void disconnect() {
        if (this.dataConnection.isOpen()) {
            this.dataConnection.close();
        }
        if (this.controlConnection.isOpen()) {
            this.quitSession();
            this.fireEvent(new FtpDisconnectedEvent(this, this.host));
        }
    }
    
    public synchronized boolean isConnected() {
        boolean isConnected = this.controlConnection.isOpen();
        boolean pingSuccessful = false;
        if (isConnected) {
            try {
                this.noop();
                pingSuccessful = true;
            }
            catch (FtpException e) {
                if (e.getMessage().startsWith(FtpBaseImplementation.emptyStringB)) {
                    pingSuccessful = true;
                }
            }
        }
        if (isConnected && !pingSuccessful) {
            this.fireEvent(new FtpConnectionLostEvent(this.ftp, this.host));
        }
        isConnected = (isConnected && pingSuccessful);
        return isConnected;
    }
    
    public synchronized String issueCommand(final String command) throws FtpException {
        this.sendCommand(command);
        this.readResponse();
        if (this.isResponsePending()) {
            this.readResponse();
        }
        return this.response;
    }
    
    public String issueCommandCheck(final String command) throws FtpException {
        this.sendChecked(command);
        if (this.isResponsePending()) {
            this.readChecked();
        }
        return this.response;
    }
    
    public boolean isFeatureSupported(final String name) {
        final String featureName = name.trim();
        for (int i = 0; i < this.features.size(); ++i) {
            final String feature = this.features.get(i).toString().trim();
            if (feature.startsWith(featureName)) {
                return true;
            }
        }
        return false;
    }
    
    public synchronized OutputStream getOutputStream(final String fileName, final boolean append, final long offset) throws FtpException {
        Assert.notNull(fileName, FtpBaseImplementation.messages[9]);
        if (offset <= 0L) {
            this.openDataConnection(append ? (FtpBaseImplementation.messages[41] + fileName) : (FtpBaseImplementation.messages[43] + fileName));
        }
        else {
            this.openDataConnection(FtpBaseImplementation.messages[10] + offset);
            this.sendChecked(FtpBaseImplementation.messages[43] + fileName);
        }
        return new DataConnectionOutputStream(this, this.dataConnection);
    }
    
    public synchronized String uploadUnique(final InputStream in, final String remoteFile) throws FtpException {
        return this.upload(in, remoteFile, false, 0L, 0L, true);
    }
    
    private synchronized String baseName(final String fileName) {
        String base = FtpBaseImplementation.emptyStringC;
        int index = 0;
        for (index = fileName.length() - 1; index > 0 && fileName.charAt(index - 1) != '/'; --index) {}
        base = fileName.substring(index, fileName.length());
        return base;
    }
    
    private synchronized String selectToken(final String response, final String remoteFile) {
        String selectedToken = FtpBaseImplementation.emptyStringD;
        if (remoteFile != null && response != null) {
            final String file = this.baseName(remoteFile);
            final StringTokenizer tokens = new StringTokenizer(response);
            while (tokens.hasMoreElements()) {
                final String token = (String)tokens.nextElement();
                if (token.indexOf(file) != -1) {
                    selectedToken = token;
                    break;
                }
            }
            if (selectedToken.equals(FtpBaseImplementation.emptyStringE)) {
                final StringTokenizer tok = new StringTokenizer(response);
                while (tok.hasMoreElements()) {
                    selectedToken = (String)tok.nextElement();
                }
            }
        }
        else if (remoteFile == null && response != null) {
            final StringTokenizer tok = new StringTokenizer(response);
            while (tok.hasMoreElements()) {
                selectedToken = (String)tok.nextElement();
            }
        }
        if (selectedToken.endsWith(FtpBaseImplementation.emptyStringD)) {
            selectedToken = selectedToken.substring(0, selectedToken.length() - 1);
        }
        return selectedToken;
    }
    
    public synchronized String upload(final InputStream in, final String remoteFile, final boolean append, final long from, final long to, final boolean unique) throws FtpException {
        String uniqueFileName = FtpBaseImplementation.emptyStringE;
        this.skip(in, from);
        if (this.autoMode) {
            this.applyTransferModeForType();
        }
        try {
            if (unique) {
                if (remoteFile != null) {
                    this.openDataConnection(FtpBaseImplementation.messages[42] + remoteFile);
                }
                else {
                    this.openDataConnection(FtpBaseImplementation.messages[44]);
                }
                uniqueFileName = this.selectToken(this.response, remoteFile);
            }
            else if (from <= 0L) {
                this.openDataConnection(append ? (FtpBaseImplementation.messages[41] + remoteFile) : (FtpBaseImplementation.messages[43] + remoteFile));
            }
            else {
                this.openDataConnection(FtpBaseImplementation.messages[10] + from);
                this.sendChecked(FtpBaseImplementation.messages[43] + remoteFile);
            }
            final OutputStream out = this.dataConnection.getOutputStream();
            final long start = System.currentTimeMillis();
            final long totalBytes = this.transferData(in, out, 0, from, to);
            final long end = System.currentTimeMillis();
            if (remoteFile == null) {
                this.fireEvent(new FtpUploadEvent(this.ftp, uniqueFileName, this.currentDir, this.targetPath, totalBytes, end - start));
            }
            else {
                this.fireEvent(new FtpUploadEvent(this.ftp, remoteFile, this.currentDir, this.targetPath, totalBytes, end - start));
            }
        }
        finally {
            this.dataConnection.close();
            if (this.isResponsePending()) {
                this.readChecked();
            }
        }
        return uniqueFileName;
    }
    
    public synchronized InputStream getInputStream(final String fileName, final long offset) throws FtpException {
        Assert.notNull(fileName, FtpBaseImplementation.messages[9]);
        if (offset <= 0L) {
            this.openDataConnection(FtpBaseImplementation.messages[11] + fileName);
        }
        else {
            this.openDataConnection(FtpBaseImplementation.messages[10] + offset);
            this.sendChecked(FtpBaseImplementation.messages[11] + fileName);
        }
        return new DataConnectionInputStream(this, this.dataConnection);
    }
    
    public synchronized void download(final OutputStream out, final String remoteFile, final long from) throws FtpException {
        long targetLength = -1L;
        try {
            targetLength = this.getFileSize(remoteFile);
        }
        catch (FtpException e) {
            if (this.errorOnSizeCommand) {
                throw e;
            }
        }
        if (this.autoMode) {
            this.applyTransferModeForType();
        }
        try {
            if (from <= 0L) {
                this.openDataConnection(FtpBaseImplementation.messages[11] + remoteFile);
            }
            else {
                this.openDataConnection(FtpBaseImplementation.messages[10] + from);
                this.sendChecked(FtpBaseImplementation.messages[11] + remoteFile);
            }
            final InputStream in = this.dataConnection.getInputStream();
            final long start = System.currentTimeMillis();
            final long totalBytes = this.transferData(in, out, 1, from, targetLength);
            final long end = System.currentTimeMillis();
            this.fireEvent(new FtpDownloadEvent(this.ftp, remoteFile, this.currentDir, this.targetPath, totalBytes, end - start));
        }
        finally {
            this.dataConnection.close();
            if (this.isResponsePending()) {
                this.readChecked();
            }
        }
    }
    
    public synchronized long getFileSize(final String remoteFile) throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[61] + remoteFile);
        final StringTokenizer tokenizer = new StringTokenizer(this.response);
        tokenizer.nextToken();
        final String size = tokenizer.nextToken();
        try {
            return Long.parseLong(size);
        }
        catch (NumberFormatException e) {
            throw new FtpException(FtpBaseImplementation.messages[60] + size);
        }
    }
    
    public synchronized Date getFileTimeStamp(final String remoteFile) throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[33] + remoteFile);
        final StringTokenizer tokenizer = new StringTokenizer(this.response);
        tokenizer.nextToken();
        final String dt = tokenizer.nextToken();
        final SimpleDateFormat fmt = new SimpleDateFormat(FtpBaseImplementation.messages[19]);
        fmt.setTimeZone(this.getTimeZone());
        try {
            return fmt.parse(dt);
        }
        catch (ParseException e) {
            throw new FtpException(FtpBaseImplementation.messages[38] + dt);
        }
    }
    
    public synchronized void setFileModificationTime(final String remoteFile, final Date date) throws FtpException {
        final SimpleDateFormat fmt = new SimpleDateFormat(FtpBaseImplementation.messages[19]);
        final String formattedDate = fmt.format(date);
        this.sendChecked(FtpBaseImplementation.messages[18] + formattedDate + " " + remoteFile);
    }
    
    public synchronized void setFileCreationTime(final String remoteFile, final Date date) throws FtpException {
        final SimpleDateFormat fmt = new SimpleDateFormat(FtpBaseImplementation.messages[19]);
        final String formattedDate = fmt.format(date);
        this.sendChecked(FtpBaseImplementation.messages[27] + formattedDate + " " + remoteFile);
    }
    
    public synchronized void setFileTimeStamp(final String remoteFile, final Date date) throws FtpException {
        final SimpleDateFormat fmt = new SimpleDateFormat(FtpBaseImplementation.messages[19]);
        fmt.setTimeZone(this.getTimeZone());
        this.sendChecked(FtpBaseImplementation.messages[33] + fmt.format(date) + " " + remoteFile);
    }
    
    public synchronized void deleteFile(final String remoteFile) throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[73] + remoteFile);
        this.fireEvent(new FtpDeleteFileEvent(this, remoteFile, this.currentDir));
    }
    
    public synchronized void renameFile(final String from, final String to) throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[5] + from);
        this.sendChecked(FtpBaseImplementation.messages[6] + to);
        this.fireEvent(new FtpRenameFileEvent(this, from, to, this.currentDir));
    }
    
    public synchronized String getDirListingAsString(final String directoryName) throws FtpException {
        String param = FtpBaseImplementation.messages[2];
        param += ((directoryName != null && directoryName.length() > 0) ? (" " + directoryName) : FtpBaseImplementation.emptyStringC);
        final StringBuffer rawListing = new StringBuffer();
        try {
            this.openDataConnection(param);
            final InputStream in = this.dataConnection.getInputStream();
            final InputStreamReader reader = this.getInputStreamReader(in);
            final BufferedReader buff = new BufferedReader(reader);
            String line = null;
            while ((line = buff.readLine()) != null) {
                rawListing.append(line).append(FtpBaseImplementation.lineEnd);
            }
            return rawListing.toString();
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        finally {
            this.dataConnection.close();
            if (this.isResponsePending()) {
                this.readChecked();
            }
        }
    }
    
    public synchronized Vector getDirListing(final String directoryName) throws FtpException {
        String param = FtpBaseImplementation.messages[2];
        param += ((directoryName != null && directoryName.length() > 0) ? (" " + directoryName) : FtpBaseImplementation.emptyStringC);
        try {
            this.openDataConnection(param);
            final InputStream in = this.dataConnection.getInputStream();
            final InputStreamReader reader = this.getInputStreamReader(in);
            final BufferedReader buff = new BufferedReader(reader);
            final FtpFileParser ftpFileParser = this.ftp.getFtpFileParser();
            final Vector files = new Vector();
            final Enumeration entries = ftpFileParser.parse(buff);
            while (entries.hasMoreElements()) {
                files.addElement(entries.nextElement());
            }
            this.fireListingEvent(files);
            return files;
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        finally {
            this.dataConnection.close();
            if (this.isResponsePending()) {
                this.readChecked();
            }
        }
    }
    
    public FtpFile getMachineFileListing(final String directoryName) throws FtpException {
        final MLSTRequest request = new MLSTRequest();
        request.setFilename(directoryName);
        FtpProtocolInterpreter interpreter = new FtpProtocolInterpreter(this);
        request.execute(interpreter);
        return request.getFile();
    }
    
    public Vector getMachineDirListing(final String directoryName, final String namePattern) throws FtpException {
        final Matcher matcher = this.createFileMatcher(namePattern);
        try {
            this.openDataConnection(FtpBaseImplementation.messages[71] + directoryName);
            final InputStream in = this.dataConnection.getInputStream();
            final InputStreamReader reader = this.getInputStreamReader(in);
            final BufferedReader buff = new BufferedReader(reader);
            final Vector files = new Vector();
            final Enumeration entries = FtpBaseImplementation.mlsdParser.parse(buff);
            while (entries.hasMoreElements()) {
                final FtpFile file = (FtpFile)entries.nextElement();
                if (matcher.matches(file.getFilename())) {
                    files.addElement(file);
                }
            }
            this.fireListingEvent(files);
            return files;
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        finally {
            this.dataConnection.close();
            if (this.isResponsePending()) {
                this.readChecked();
            }
        }
    }
    
    public Vector getMachineDirListing(final String directoryName) throws FtpException {
        return this.getMachineDirListing(directoryName, null);
    }
    
    public Vector getFeatures() throws FtpException {
        final FeatRequest request = new FeatRequest();
        FtpProtocolInterpreter interpreter = new FtpProtocolInterpreter(this);
        request.execute(interpreter);
        return new Vector(Arrays.asList(request.getFeatures()));
    }
    
    public synchronized Vector getNameListing(final String fileName) throws FtpException {
        String param = FtpBaseImplementation.messages[16];
        param += ((fileName != null && fileName.length() > 0) ? (" " + fileName) : FtpBaseImplementation.emptyStringC);
        try {
            this.openDataConnection(param);
            final InputStream in = this.dataConnection.getInputStream();
            final InputStreamReader reader = this.getInputStreamReader(in);
            final BufferedReader buff = new BufferedReader(reader);
            final Vector files = new Vector();
            String line = null;
            while ((line = buff.readLine()) != null) {
                files.addElement(line);
            }
            this.fireListingEvent(files);
            return files;
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        finally {
            this.dataConnection.close();
            if (this.isResponsePending()) {
                this.readChecked();
            }
        }
    }
    
    public synchronized String getDir() throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[7]);
        try {
            return this.response.substring(this.response.indexOf(FtpBaseImplementation.emptyStringD) + 1, this.response.lastIndexOf(FtpBaseImplementation.emptyStringD));
        }
        catch (Exception e) {
            throw new FtpException(FtpBaseImplementation.messages[8], e);
        }
    }
    
    public String getDirWithNoThreadSynhronization() throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[7]);
        try {
            return this.response.substring(this.response.indexOf(FtpBaseImplementation.emptyStringD) + 1, this.response.lastIndexOf(FtpBaseImplementation.emptyStringD));
        }
        catch (Exception e) {
            throw new FtpException(FtpBaseImplementation.messages[8], e);
        }
    }
    
    public synchronized void setDir(final String remoteDir) throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[35] + remoteDir);
        this.currentDir = this.getDir();
        this.fireEvent(new FtpChangeDirEvent(this, this.currentDir));
    }
    
    public synchronized void dirUp() throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[12]);
        this.currentDir = this.getDir();
        this.fireEvent(new FtpChangeDirEvent(this, this.currentDir));
    }
    
    public synchronized void setErrorOnSizeCommand(final boolean error) {
        this.errorOnSizeCommand = error;
    }
    
    public synchronized boolean getErrorOnSizeCommand() {
        return this.errorOnSizeCommand;
    }
    
    public synchronized void makeDir(final String dirName) throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[4] + dirName);
        this.fireEvent(new FtpCreateDirEvent(this, dirName, this.currentDir));
    }
    
    public synchronized void deleteDir(final String dirName, final boolean recursive) throws FtpException {
        if (recursive) {
            this.deleteDirRecursive(dirName);
        }
        else {
            this.sendChecked(FtpBaseImplementation.messages[67] + dirName);
            this.fireEvent(new FtpDeleteDirEvent(this, dirName, this.currentDir));
        }
    }
    
    public synchronized String getSystemType() throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[22]);
        final String type = this.response.substring(this.response.indexOf(" ")).trim();
        return type;
    }
    
    public synchronized String noop() throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[36]);
        return this.response;
    }
    
    public synchronized int getTransferMode() {
        if (this.autoMode) {
            return 0;
        }
        return this.transferMode;
    }
    
    public synchronized void setUseEPSV(final boolean useEpsv) {
        this.useEpsv = useEpsv;
    }
    
    public synchronized boolean getUseEPSV() {
        return this.useEpsv;
    }
    
    public synchronized boolean getUseEPRT() {
        return this.useEprt;
    }
    
    public synchronized void setUseEPRT(final boolean useEprt) {
        this.useEprt = useEprt;
    }
    
    public synchronized void setTransferMode(final int transferMode) throws FtpException {
        switch (transferMode) {
            case 0: {
                break;
            }
            case 1: {
                if (this.transferMode != 1) {
                    this.sendChecked(FtpBaseImplementation.messages[13]);
                    break;
                }
                break;
            }
            case 2: {
                if (this.transferMode != 2) {
                    this.sendChecked(FtpBaseImplementation.messages[14]);
                    break;
                }
                break;
            }
            default: {
                throw new FtpException(FtpBaseImplementation.messages[15] + transferMode);
            }
        }
        this.transferMode = transferMode;
    }
    
    private synchronized void applyTransferModeForType() throws FtpException {
        final MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
        final String targetType = typeMap.getContentType(this.targetFile);
        try {
            final MimeType mime = new MimeType(targetType);
            final boolean resourceIsText = mime.getPrimaryType().equals(FtpBaseImplementation.messages[54]);
            if (resourceIsText && this.transferMode == 2) {
                this.setTransferMode(1);
            }
            else if (!resourceIsText && this.transferMode != 2) {
                this.setTransferMode(2);
            }
        }
        catch (Exception e) {
            throw new FtpException(FtpBaseImplementation.messages[53], e);
        }
    }
    
    public synchronized boolean isPassive() {
        return this.passive;
    }
    
    public synchronized void setPassive(final boolean passive) {
        this.passive = passive;
    }
    
    public synchronized void setSendBufferSize(final int size) {
        this.dataConnection.setSendBufferSize(size);
    }
    
    public synchronized void setReceiveBufferSize(final int size) {
        this.dataConnection.setReceiveBufferSize(size);
    }
    
    public synchronized void setNATAddress(final String address) throws FtpException {
        if (this.isIpv4Address(address)) {
            this.natAddress = address;
            return;
        }
        throw new FtpException(FtpBaseImplementation.messages[21]);
    }
    
    public synchronized String getNATAddress() {
        return this.natAddress;
    }
    
    public synchronized void setCompression(final boolean compression) {
        this.compression = compression;
    }
    
    public synchronized boolean getCompression() {
        return this.compression;
    }
    
    public synchronized int getResponseCode() {
        try {
            return Integer.parseInt(this.response.substring(0, 3));
        }
        catch (Exception e) {
            return -1;
        }
    }
    
    public synchronized int getDataPort() {
        return this.dataPort;
    }
    
    public synchronized void setConnectBeforeCommand(final boolean beforeCommand) {
        this.connectBeforeCommand = beforeCommand;
    }
    
    public synchronized boolean getConnectBeforeCommand() {
        return this.connectBeforeCommand;
    }
    
    public synchronized void setDataPort(final int port) {
        this.dataPort = port;
    }
    
    public synchronized int getDataPortStart() {
        return this.dataPortStart;
    }
    
    public synchronized int getDataPortEnd() {
        return this.dataPortEnd;
    }
    
    public synchronized void setDataPortStart(final int start) {
        if (start > this.dataPortEnd) {
            throw new IllegalArgumentException(FtpBaseImplementation.messages[70]);
        }
        this.dataPortStart = start;
    }
    
    public synchronized void setDataPortEnd(final int end) {
        if (end < this.dataPortStart) {
            throw new IllegalArgumentException(FtpBaseImplementation.messages[37]);
        }
        this.dataPortEnd = end;
    }
    
    private synchronized void sendLogin() throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[24] + this.user);
        int responseCode = 0;
        try {
            responseCode = this.getResponseCode();
        }
        catch (Exception e) {
            throw new FtpException(FtpBaseImplementation.messages[26] + this.response);
        }
        if (responseCode != 230 && this.password != null) {
            this.sendChecked(FtpBaseImplementation.messages[25] + this.password);
        }
        if (this.account != null) {
            this.sendChecked(FtpBaseImplementation.messages[23] + this.account);
        }
    }
    
    public synchronized void changePassword(final String currentPassword, final String newPassword) throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[68] + currentPassword + FtpBaseImplementation.messages[69] + FtpBaseImplementation.emptyStringC + newPassword + FtpBaseImplementation.emptyStringC);
    }
    
    private void quitSession() {
        try {
            this.sendChecked(FtpBaseImplementation.messages[47]);
        }
        catch (Exception ex) {}
        this.controlConnection.close();
        this.controlReader = null;
        this.controlWriter = null;
    }
    
    public void sendCommand(final String command) throws FtpException {
        this.ensureConnected();
        this.fireEvent(new FtpCommandEvent(this.ftp, command));
        try {
            // keep the login password out of the debug log
            if (this.password != null && (FtpBaseImplementation.messages[25] + this.password).equals(command)) {
                this.debugPrint(FtpBaseImplementation.messages[25] + "****");
            }
            else {
                this.debugPrint(command);
            }
            this.controlWriter.write(command + FtpBaseImplementation.lineEnd);
            this.controlWriter.flush();
        }
        catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }
    }
    
    private void sendChecked(final String command) throws FtpException {
        this.sendCommand(command);
        this.readChecked();
    }
    
    private void negotiateCompression() throws FtpException {
        if (this.isFeatureSupported(FtpBaseImplementation.messages[34])) {
            this.sendCommand(FtpBaseImplementation.messages[34]);
            this.readChecked();
            this.dataConnection.setCompression(true);
        }
        else {
            this.dataConnection.setCompression(false);
        }
    }
    
    private void readChecked() throws FtpException {
        this.readResponse();
        if (this.isErrorResponse()) {
            throw new FtpException(this.response);
        }
    }
    
    public void readResponse() throws FtpException {
        this.response = FtpBaseImplementation.emptyStringA;
        String line = null;
        final StringBuffer fullResponse = new StringBuffer();
        try {
            line = this.controlReader.readLine();
            if (line != null && line.trim().equals(FtpBaseImplementation.emptyStringC)) {
                do {
                    line = this.controlReader.readLine();
                } while (line.equals(FtpBaseImplementation.emptyStringC));
            }
            this.debugPrint(line);
            if (line != null) {
                fullResponse.append(line).append(FtpBaseImplementation.lineEnd);
            }
            if (this.isMultiLineStart(line)) {
                this.readMultiLineResponse(fullResponse);
            }
        }
        catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }
        this.response = fullResponse.toString();
        this.fireEvent(new FtpResponseEvent(this.ftp, this.response));
    }
    
    private void openStreams() throws FtpException {
        try {
            final InputStream in = this.controlConnection.getInputStream();
            final OutputStream out = this.controlConnection.getOutputStream();
            if (this.encodingWire != null) {
                this.controlReader = new BufferedReader(new InputStreamReader(in, this.encodingWire));
                this.controlWriter = new BufferedWriter(new OutputStreamWriter(out, this.encodingWire));
            }
            else {
                this.controlReader = new BufferedReader(new InputStreamReader(in));
                this.controlWriter = new BufferedWriter(new OutputStreamWriter(out));
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }
    
    private long transferData(final InputStream in, final OutputStream out, final int direction, final long from, final long to) throws FtpException {
        final BufferedInputStream b_in = new BufferedInputStream(in);
        final BufferedOutputStream b_out = new BufferedOutputStream(out);
        try {
            if (this.transferMode == 2) {
                return this.copyBinary(b_in, b_out, direction, from, to);
            }
            return this.copyAscii(b_in, b_out, direction, from, to);
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }
    
    private long copyBinary(final BufferedInputStream in, final BufferedOutputStream out, final int direction, final long offset, final long bytesTotal) throws IOException {
        final byte[] buffer = new byte[this.blockSize];
        int count = 0;
        long totalbytesTransfered = offset;
        int lastTransfer = 0;
        if (bytesTotal == 0L) {
            this.fireEvent(new FtpProgressEvent(this.ftp, this.targetFile, this.targetPath, this.targetPath, direction, totalbytesTransfered, lastTransfer, bytesTotal));
        }
        while ((count = in.read(buffer)) != -1 && !this.interrupted) {
            out.write(buffer, 0, count);
            out.flush();
            lastTransfer = count;
            totalbytesTransfered += lastTransfer;
            if (this.hasListeners()) {
                this.fireEvent(new FtpProgressEvent(this.ftp, this.targetFile, this.targetPath, this.targetPath, direction, totalbytesTransfered, lastTransfer, bytesTotal));
            }
        }
        return totalbytesTransfered;
    }
    
    private long copyAscii(final BufferedInputStream in, final BufferedOutputStream out, final int direction, final long offset, final long expectedBytes) throws IOException, FtpException {
        final String lineSep = System.getProperties().getProperty(FtpBaseImplementation.messages[55]);
        byte[] originalBytes = null;
        byte[] replacementBytes = null;
        if (direction == 0) {
            originalBytes = lineSep.getBytes();
            replacementBytes = FtpBaseImplementation.lineEnd.getBytes();
        }
        else {
            originalBytes = FtpBaseImplementation.lineEnd.getBytes();
            replacementBytes = lineSep.getBytes();
        }
        if (expectedBytes == 0L) {
            this.fireEvent(new FtpProgressEvent(this.ftp, this.targetFile, this.targetPath, this.targetPath, direction, offset, 0L, expectedBytes));
        }
        int back = -1;
        int count = 0;
        long totalbytesTransfered = offset;
        long transferedSinceLastEvent = totalbytesTransfered + this.blockSize;
        final byte[] buffer2 = new byte[this.blockSize];
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((count = in.read(buffer2)) != -1 && !this.interrupted) {
            for (int j = 0; j < count; ++j) {
                if (buffer2[j] == originalBytes[back + 1]) {
                    ++back;
                    if (back == originalBytes.length - 1) {
                        baos.write(replacementBytes);
                        totalbytesTransfered += replacementBytes.length;
                        back = -1;
                    }
                }
                else {
                    if (back > -1) {
                        baos.write(originalBytes, 0, back + 1);
                        totalbytesTransfered += back + 1;
                        back = -1;
                    }
                    else if (direction == 0) {
                        final int translatedByte = this.recodeByte(buffer2[j], this.getDiskEncoding(), this.getWireEncoding());
                        buffer2[j] = (byte)translatedByte;
                    }
                    else {
                        final int translatedByte = this.recodeByte(buffer2[j], this.getWireEncoding(), this.getDiskEncoding());
                        buffer2[j] = (byte)translatedByte;
                    }
                    baos.write(buffer2[j]);
                    ++totalbytesTransfered;
                }
            }
            if (totalbytesTransfered >= transferedSinceLastEvent) {
                final byte[] byteBuffer = baos.toByteArray();
                out.write(byteBuffer);
                out.flush();
                baos.reset();
                if (this.hasListeners()) {
                    this.fireEvent(new FtpProgressEvent(this.ftp, this.targetFile, this.targetPath, this.targetPath, direction, totalbytesTransfered, byteBuffer.length, expectedBytes));
                    transferedSinceLastEvent = totalbytesTransfered + this.blockSize;
                }
            }
        }
        final byte[] byteBuffer = baos.toByteArray();
        if (byteBuffer != null && byteBuffer.length > 0) {
            out.write(byteBuffer);
            baos.reset();
        }
        out.flush();
        this.fireEvent(new FtpProgressEvent(this.ftp, this.targetFile, this.targetPath, direction, totalbytesTransfered, byteBuffer.length, expectedBytes));
        return totalbytesTransfered;
    }
    
    public InputStream getDataInputStream() throws FtpException {
        return this.dataConnection.getInputStream();
    }
    
    public void openDataConnection(final String command) throws FtpException {
        if (this.passive) {
            try {
                this.tryEpsv();
            }
            catch (FtpException fe) {
                this.passive = false;
                this.openDataConnection(command);
            }
            if (this.passive) {
                final String[] addressParts = this.parseDataAddress(this.response);
                final String controlConnectionHost = ((SocketConnection)this.controlConnection).getSocket().getInetAddress().getHostAddress();
                if (!this.connectBeforeCommand) {
                    this.sendChecked(command);
                }
                try {
                    if (this.proxyHostname == null) {
                        this.dataConnection.openOutgoing((this.dataHostOverride != null) ? this.dataHostOverride : this.selectDataHost(addressParts), this.parseDataPort(addressParts), this.timeout, this.linger, this.keepAlive);
                    }
                    else {
                        this.dataConnection.openOutgoing((this.dataHostOverride != null) ? this.dataHostOverride : this.selectDataHost(addressParts), this.parseDataPort(addressParts), this.timeout, this.keepAlive, this.linger, this.proxyHostname, this.proxyPort, this.proxyUsername, this.proxyPassword, this.proxyType);
                    }
                    if (this.connectBeforeCommand) {
                        this.sendChecked(command);
                    }
                }
                catch (Exception e) {
                    if (controlConnectionHost.equals(this.selectDataHost(addressParts))) {
                        throw new FtpException(FtpBaseImplementation.messages[39] + this.selectDataHost(addressParts), e);
                    }
                    this.dataHostOverride = controlConnectionHost;
                    this.debugPrint(FtpBaseImplementation.messages[39] + this.selectDataHost(addressParts) + FtpBaseImplementation.messages[40] + controlConnectionHost);
                    if (this.dataConnection.isOpen()) {
                        this.dataConnection.close();
                    }
                    this.dataConnection.openOutgoing(controlConnectionHost, this.parseDataPort(addressParts), this.timeout, this.linger, this.keepAlive);
                }
            }
        }
        else {
            this.dataConnection.prepareIncoming(this.dataPortStart, this.dataPortEnd, this.timeout);
            this.sendActiveCommand();
            this.sendChecked(command);
            this.dataConnection.openIncoming(this.timeout, this.linger);
        }
    }
    
    private void sendActiveCommand() throws FtpException {
        final ActiveModeData activeModeData = this.getActiveModeData();
        if (this.useEprt || this.autoDetectIpv6) {
            final boolean isIpv6 = this.isIpv6Host(activeModeData.getHostname());
            if (isIpv6) {
                this.debugPrint(FtpBaseImplementation.messages[31] + activeModeData.getHostname());
            }
            this.useEprt = ((isIpv6 || this.isFeatureSupported(FtpBaseImplementation.messages[32])) && activeModeData.isEPRTRequired());
        }
        if (this.useEprt) {
            this.sendEprt(activeModeData.getCommandData());
        }
        else {
            this.sendPort(activeModeData.getCommandData());
        }
    }
    
    private void sendEprt(final String commandData) throws FtpException {
        try {
            this.sendChecked(FtpBaseImplementation.messages[1] + commandData);
        }
        catch (FtpException e) {
            throw e;
        }
    }
    
    private void sendPort(final String commandData) throws FtpException {
        try {
            this.sendChecked(FtpBaseImplementation.messages[72] + commandData);
        }
        catch (FtpException e) {
            throw e;
        }
    }
    
    private ActiveModeData getActiveModeData() throws FtpException {
        ActiveModeData data = null;
        byte[] addressData = this.getLocalAddressBytes();
        final int length = addressData.length;
        if (length == 16 && !this.useEprt) {
            throw new FtpException(FtpBaseImplementation.messages[48]);
        }
        if (length == 16 && this.useEprt) {
            data = this.buildEprtIpv6Data(addressData);
        }
        else if (length == 4 && this.useEprt) {
            data = this.buildEprtIpv4Data(addressData);
        }
        else if (length == 4 && !this.useEprt) {
            data = this.buildPortData(addressData);
        }
        return data;
    }
    
    private ActiveModeData buildPortData(final byte[] addressData) {
        String stringAddress = FtpBaseImplementation.emptyStringA;
        for (int i = 0; i < addressData.length; ++i) {
            stringAddress = stringAddress + (addressData[i] & 0xFF) + FtpBaseImplementation.emptyStringB;
        }
        final int dataPort = ((SocketConnection)this.dataConnection).getServerSocket().getLocalPort();
        return new ActiveModeData(stringAddress, stringAddress + Integer.toString(dataPort >> 8 & 0xFF) + FtpBaseImplementation.emptyStringB + Integer.toString(dataPort & 0xFF));
    }
    
    private ActiveModeData buildEprtIpv4Data(final byte[] addressData) {
        String stringAddress = FtpBaseImplementation.emptyStringA;
        for (int i = 0; i < addressData.length; ++i) {
            stringAddress = stringAddress + (addressData[i] & 0xFF) + FtpBaseImplementation.emptyStringB;
        }
        stringAddress = stringAddress.substring(0, stringAddress.length() - 1);
        int port = this.computePortNumber();
        return new ActiveModeData(stringAddress, FtpBaseImplementation.messages[17] + stringAddress + FtpBaseImplementation.emptyStringB + port + FtpBaseImplementation.emptyStringB);
    }
    
    private ActiveModeData buildEprtIpv6Data(final byte[] addressData) {
        String stringAddress = FtpBaseImplementation.emptyStringA;
        for (int i = 0; i < addressData.length; i += 2) {
            final String firstByte = Integer.toString((addressData[i] & 0xFF) + 256, 16).substring(1);
            final String secondByte = Integer.toString((addressData[i + 1] & 0xFF) + 256, 16).substring(1);
            stringAddress += firstByte + secondByte + FtpBaseImplementation.emptyStringB;
        }
        final String hostAddress = stringAddress.substring(0, stringAddress.length() - 1);
        String cmd = FtpBaseImplementation.messages[3] + stringAddress + FtpBaseImplementation.emptyStringB;
        cmd = cmd + this.computePortNumber() + FtpBaseImplementation.emptyStringB;
        return new ActiveModeData(hostAddress, cmd);
    }
    
    private int computePortNumber() {
        int dataPort = ((SocketConnection)this.dataConnection).getServerSocket().getLocalPort();
        final String portPart1 = Integer.toString(dataPort >> 8 & 0xFF);
        final String portPart2 = Integer.toString(dataPort & 0xFF);
        dataPort = Integer.parseInt(portPart1) * 256 + Integer.parseInt(portPart2);
        return dataPort;
    }
    
    private byte[] getLocalAddressBytes() throws FtpException {
        byte[] addressData = null;
        try {
            if (this.getPortAddress() != null) {
                addressData = InetAddress.getByName(this.getPortAddress()).getAddress();
            }
            else {
                addressData = ((SocketConnection)this.controlConnection).getSocket().getLocalAddress().getAddress();
            }
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
        return addressData;
    }
    
    public void closeDataConnection() {
        this.dataConnection.close();
    }
    
    private String selectDataHost(final String[] addressParts) {
        if (this.isIpv6Host(this.host)) {
            return addressParts[0];
        }
        return addressParts[0] + FtpBaseImplementation.emptyStringB + addressParts[1] + FtpBaseImplementation.emptyStringB + addressParts[2] + FtpBaseImplementation.emptyStringB + addressParts[3];
    }
    
    private boolean isIpv6Host(final String host) {
        if (host.startsWith(FtpBaseImplementation.messages[57]) || host.startsWith(FtpBaseImplementation.messages[59]) || host.startsWith(FtpBaseImplementation.messages[58])) {
            String remains = host.substring(host.indexOf(FtpBaseImplementation.emptyStringA) - 3);
            remains = remains.substring(0, remains.length());
            final StringTokenizer tokenizer = new StringTokenizer(remains, FtpBaseImplementation.emptyStringB);
            final int count = tokenizer.countTokens();
            if (count == 4) {
                return true;
            }
        }
        final Pattern p1 = Pattern.compile(FtpBaseImplementation.messages[57]);
        final java.util.regex.Matcher m1 = p1.matcher(host);
        int occurences = 0;
        while (m1.find()) {
            ++occurences;
        }
        if (occurences > 1) {
            return false;
        }
        final StringTokenizer tokenizer2 = new StringTokenizer(host, FtpBaseImplementation.emptyStringC, false);
        final Vector tokens = new Vector();
        while (tokenizer2.hasMoreElements()) {
            tokens.add(tokenizer2.nextToken());
        }
        if (occurences == 0 && tokens.size() != 8) {
            return false;
        }
        final Pattern p2 = Pattern.compile(FtpBaseImplementation.messages[56]);
        for (int t = 0; t < tokens.size(); ++t) {
            final String token = (String)tokens.get(t);
            for (int i = 0; i < token.length(); ++i) {
                final char value = token.charAt(i);
                final java.util.regex.Matcher m2 = p2.matcher(Character.toString(value));
                if (!m2.find()) {
                    return false;
                }
            }
        }
        return true;
    }
    
    private int parseDataPort(final String[] addressParts) {
        if (this.useEpsv) {
            return Integer.parseInt(addressParts[addressParts.length - 1]);
        }
        return Integer.parseInt(addressParts[4]) * 256 + Integer.parseInt(addressParts[5]);
    }
    
    private String[] tokensToArray(final StringTokenizer tokenizer) {
        final String[] array = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            array[i++] = tokenizer.nextToken();
        }
        return array;
    }
    
    private boolean isIpv4Address(final String host) {
        boolean result = false;
        final StringTokenizer tokenizer = new StringTokenizer(host.substring(0, host.length()), FtpBaseImplementation.emptyStringB);
        if (tokenizer.countTokens() == 4) {
            result = true;
        }
        return result;
    }
    
    private String[] parseDataAddress(final String responseForParsing) throws FtpException {
        if (this.useEpsv) {
            return this.parseEpsvAddress(responseForParsing);
        }
        if (!StringTools.isValidString(this.natAddress)) {
            int bracketStart = -1;
            int bracketEnd = -1;
            bracketStart = responseForParsing.indexOf(FtpBaseImplementation.emptyStringA);
            StringTokenizer tokenizer;
            if (bracketStart == -1) {
                final String address = this.extractAddressToken(responseForParsing);
                tokenizer = new StringTokenizer(address, FtpBaseImplementation.emptyStringB);
            }
            else {
                bracketEnd = responseForParsing.indexOf(FtpBaseImplementation.emptyStringA, bracketStart);
                tokenizer = new StringTokenizer(responseForParsing.substring(bracketStart + 1, bracketEnd), FtpBaseImplementation.emptyStringB);
            }
            final int addressLength = tokenizer.countTokens();
            if (addressLength < 6) {
                throw new FtpException(FtpBaseImplementation.messages[30]);
            }
            final String[] dataArray = new String[addressLength];
            for (int i = 0; i < dataArray.length; ++i) {
                dataArray[i] = tokenizer.nextToken();
            }
            return dataArray;
        }
        return this.parseNatAddress(responseForParsing);
    }
    
    private String[] parseNatAddress(final String responseForParsing) throws FtpException {
        if (this.isIpv4Address(this.natAddress)) {
            final StringTokenizer tokens = new StringTokenizer(this.natAddress.substring(0, this.natAddress.length()), FtpBaseImplementation.emptyStringB);
            final int bracketStart = responseForParsing.indexOf(FtpBaseImplementation.emptyStringA);
            final int bracketEnd = responseForParsing.indexOf(FtpBaseImplementation.emptyStringA);
            final String[] serverTokens = this.tokensToArray(new StringTokenizer(responseForParsing.substring(bracketStart + 1, bracketEnd), FtpBaseImplementation.emptyStringB));
            final int numberOfNATAddressTokens = tokens.countTokens();
            final String[] dataArray = new String[numberOfNATAddressTokens + 2];
            int i = 0;
            while (i < numberOfNATAddressTokens) {
                dataArray[i] = tokens.nextToken();
                ++i;
            }
            dataArray[i] = serverTokens[serverTokens.length - 2];
            dataArray[i + 1] = serverTokens[serverTokens.length - 1];
            return dataArray;
        }
        throw new FtpException(FtpBaseImplementation.messages[21]);
    }
    
    private String[] parseEpsvAddress(final String responseForParsing) throws FtpException {
        int bracketStart;
        int bracketEnd;
        if (responseForParsing.indexOf(FtpBaseImplementation.emptyStringA) != -1) {
            bracketStart = responseForParsing.indexOf(FtpBaseImplementation.emptyStringA);
            bracketEnd = responseForParsing.indexOf(FtpBaseImplementation.emptyStringA);
        }
        else {
            if (responseForParsing.indexOf(FtpBaseImplementation.emptyStringA) == -1) {
                throw new FtpException(FtpBaseImplementation.messages[45]);
            }
            bracketStart = responseForParsing.indexOf(FtpBaseImplementation.emptyStringA);
            bracketEnd = responseForParsing.length();
        }
        final String port = new StringTokenizer(responseForParsing.substring(bracketStart + 1, bracketEnd).substring(0, responseForParsing.substring(bracketStart + 1, bracketEnd).length()), FtpBaseImplementation.emptyStringB).nextToken();
        final String host = ((SocketConnection)this.controlConnection).getSocket().getInetAddress().getHostAddress();
        final StringTokenizer hostTokens = new StringTokenizer(host.substring(0, host.length()), FtpBaseImplementation.emptyStringB);
        final int hostTokensLength = hostTokens.countTokens();
        final String[] addressParts = new String[hostTokensLength + 1];
        int i = 0;
        while (i < hostTokensLength) {
            addressParts[i] = hostTokens.nextToken();
            ++i;
        }
        addressParts[i] = port;
        return addressParts;
    }
    
    private String extractAddressToken(final String data) throws FtpException {
        final StringTokenizer tok = new StringTokenizer(data, " ");
        if (tok.countTokens() == 2) {
            tok.nextToken();
            return tok.nextToken();
        }
        throw new FtpException(FtpBaseImplementation.messages[66]);
    }
    
    private void ensureConnected() throws FtpException {
        if (!this.controlConnection.isOpen()) {
            throw new FtpException(FtpBaseImplementation.messages[20]);
        }
    }
    
    private boolean isMultiLineStart(final String line) {
        return line != null && line.length() > 3 && line.charAt(3) == '-';
    }
    
    private void readMultiLineResponse(final StringBuffer fullResponse) throws IOException {
        String line = null;
        final String code = fullResponse.toString().substring(0, 3);
        final String codePlusSpace = code + " ";
        while ((line = this.controlReader.readLine()) != null) {
            if (line == null) {
                continue;
            }
            this.debugPrint(line);
            fullResponse.append(line).append(FtpBaseImplementation.lineEnd);
            if (line.startsWith(codePlusSpace)) {
                break;
            }
        }
    }
    
    private boolean isResponsePending() {
        return this.response.startsWith(FtpBaseImplementation.emptyStringE);
    }
    
    private void tryEpsv() throws FtpException {
        if (this.useEpsv || this.autoDetectIpv6) {
            boolean isIpv6Host = this.isIpv6Host(this.host);
            final boolean isIpv4Host = this.isIpv4Address(this.host);
            if (!isIpv6Host && !isIpv4Host) {
                try {
                    final AsyncReverseDNSLookup lookupThread = new AsyncReverseDNSLookup(this.host);
                    final Timeout timeout = new Timeout(1000L);
                    lookupThread.start();
                    while (!timeout.isExceeded()) {
                        Thread.sleep(1L);
                        if (lookupThread.finished) {
                            this.host = lookupThread.hostName;
                            final long resolveTime = timeout.getValue() - timeout.remainedTime();
                            this.debugPrint(FtpBaseImplementation.messages[51] + resolveTime + FtpBaseImplementation.messages[52] + this.host + FtpBaseImplementation.emptyStringB);
                            break;
                        }
                    }
                    if (!lookupThread.finished) {
                        String message = FtpBaseImplementation.messages[49];
                        if (timeout.isExceeded()) {
                            message += FtpBaseImplementation.messages[50];
                        }
                        this.debugPrint(message);
                    }
                    isIpv6Host = this.isIpv6Host(this.host);
                }
                catch (Exception ex) {}
            }
            this.useEpsv = (isIpv6Host || this.isFeatureSupported(FtpBaseImplementation.messages[0]));
        }
        if (this.useEpsv) {
            this.sendEpsv();
        }
        else {
            this.sendPasv();
        }
    }
    
    private void sendEpsv() throws FtpException {
        try {
            if (this.useEpsv) {
                this.sendChecked(FtpBaseImplementation.messages[0]);
            }
        }
        catch (FtpException fe) {
            this.useEpsv = false;
            this.sendPasv();
        }
    }
    
    private void sendPasv() throws FtpException {
        this.sendChecked(FtpBaseImplementation.messages[46]);
    }
    
    private boolean isErrorResponse() {
        return this.response.startsWith(FtpBaseImplementation.emptyStringD) || this.response.startsWith(FtpBaseImplementation.emptyStringD);
    }
    
    private int recodeByte(final int byteToRecode, final String fromCharset, final String toCharset) throws IOException {
        if (fromCharset == null || toCharset == null || fromCharset.length() == 0 || toCharset.length() == 0) {
            return byteToRecode;
        }
        if (fromCharset.equalsIgnoreCase(toCharset)) {
            return byteToRecode;
        }
        final byte[] bytes = { (byte)byteToRecode };
        final String charStr = new String(bytes, fromCharset);
        return charStr.getBytes(toCharset)[0];
    }
    
    private Matcher createFileMatcher(final String namePattern) throws FtpException {
        Matcher matcher;
        try {
            if (StringTools.isValidString(namePattern)) {
                matcher = FtpBaseImplementation.matcherFactory.create(namePattern);
            }
            else {
                matcher = new PositiveMatcher();
            }
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
        return matcher;
    }
    
    private void fireListingEvent(final Vector files) {
        this.fireEvent(new FtpListingEvent(this.ftp, files.elements()));
    }
    
    private static char[] toXorChars(final String data) {
        final char[] chars = data.toCharArray();
        if (chars.length < 2) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= '\u000f';
        }
        return chars;
    }
    
    private static String xorDecode(final char[] data) {
        for (int i = 0, length = data.length; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 46;
                    break;
                }
                case 1: {
                    key = 114;
                    break;
                }
                case 2: {
                    key = 100;
                    break;
                }
                case 3: {
                    key = 63;
                    break;
                }
                default: {
                    key = 15;
                    break;
                }
            }
            final char[] array = data;
            final int n = i;
            array[n] ^= (char)key;
        }
        return new String(data).intern();
    }
    
    static {
        emptyStringA = "";
        emptyStringB = "";
        emptyStringC = "";
        emptyStringD = "";
        emptyStringE = "";
        lineEnd = xorDecode(toXorChars(""));
        DEFAULT_INDEX = 0;
        mlsdParser = new MLSDParser();
        matcherFactory = new JDKMatcherFactory();
        final String[] baseString = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "" };
        messages = new String[baseString.length];
        for (int i = 0; i < FtpBaseImplementation.messages.length; ++i) {
            FtpBaseImplementation.messages[i] = xorDecode(toXorChars(baseString[i]));
        }
    }
    
    private class ActiveModeData
    {
        private String hostname;
        private String commandData;
        
        public ActiveModeData(final String hostname, final String commandData) {
            this.hostname = null;
            this.commandData = null;
            this.hostname = hostname;
            this.commandData = commandData;
        }
        
        public String getHostname() {
            return this.hostname;
        }
        
        public String getCommandData() {
            return this.commandData;
        }
        
        public boolean isEPRTRequired() {
            return this.getCommandData().startsWith(FtpBaseImplementation.emptyStringA);
        }
    }
    
    private static final class DataConnectionOutputStream extends OutputStream
    {
        private final FtpBaseImplementation owner;
        private final FtpConnection connection;
        private final OutputStream outputStream;
        
        public DataConnectionOutputStream(final FtpBaseImplementation ftpBaseImpl, final FtpConnection dataConnection) throws FtpException {
            super();
            this.owner = ftpBaseImpl;
            this.connection = dataConnection;
            this.outputStream = this.connection.getOutputStream();
        }
        
        public void close() throws IOException {
            IOTools.close(this.outputStream);
            this.connection.close();
            try {
                this.owner.readResponse();
            }
            catch (FtpException ex) {}
        }
        
        public void flush() throws IOException {
            this.outputStream.flush();
        }
        
        public void write(final int b) throws IOException {
            this.outputStream.write(b);
        }
        
        public void write(final byte[] bytes) throws IOException {
            this.outputStream.write(bytes);
        }
        
        public void write(final byte[] bytes, final int off, final int len) throws IOException {
            this.outputStream.write(bytes, off, len);
        }
    }
    
    private static class DataConnectionInputStream extends InputStream
    {
        private final FtpBaseImplementation owner;
        private final FtpConnection connection;
        private final InputStream inputStream;
        
        public DataConnectionInputStream(final FtpBaseImplementation ftpBaseImpl, final FtpConnection dataConnection) throws FtpException {
            super();
            this.owner = ftpBaseImpl;
            this.connection = dataConnection;
            this.inputStream = this.connection.getInputStream();
        }
        
        public int available() throws IOException {
            return this.inputStream.available();
        }
        
        public int read() throws IOException {
            return this.inputStream.read();
        }
        
        public void close() {
            IOTools.close(this.inputStream);
            this.connection.close();
            try {
                this.owner.readResponse();
            }
            catch (FtpException ex) {}
        }
        
        public void reset() throws IOException {
            this.inputStream.reset();
        }
        
        public boolean markSupported() {
            return this.inputStream.markSupported();
        }
        
        public void mark(final int readlimit) {
            this.inputStream.mark(readlimit);
        }
        
        public long skip(final long n) throws IOException {
            return this.inputStream.skip(n);
        }
        
        public int read(final byte[] bytes) throws IOException {
            return this.inputStream.read(bytes);
        }
        
        public int read(final byte[] bytes, final int off, final int len) throws IOException {
            return this.inputStream.read(bytes, off, len);
        }
    }
    
    private class AsyncReverseDNSLookup extends Thread
    {
        private String hostName;
        private boolean finished;
        
        public AsyncReverseDNSLookup(final String hostName) {
            super();
            this.hostName = null;
            this.finished = false;
            this.hostName = hostName;
        }
        
        public void run() {
            boolean gotName = true;
            try {
                this.hostName = InetAddress.getByName(this.hostName).getHostAddress();
            }
            catch (Exception ignore) {
                gotName = false;
                this.finished = false;
            }
            finally {
                if (gotName) {
                    this.finished = true;
                }
            }
        }
    }
}

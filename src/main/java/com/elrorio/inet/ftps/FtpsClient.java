package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;
import com.elrorio.util.Timeout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An FTPS/SSL client with both explicit and implicit modes and the abilities
 * required to run through firewalls.
 *
 * This client is a very simple, low level client. Only the most basic commands
 * are available. This client is not designed for use directly by most
 * end-users. Most of the time the Ftp or Ftps classes are much more
 * appropriate. Use this class if you need extreme control over the FTP/FTPS
 * session. Take note of the use of exceptions in this class. Any error status
 * will result in an FtpException.
 *
 * This class provides some firewall support, such as the auto-detect IPv6
 * address feature, the IPv6 FTP protocol features (i.e. EPSV, EPRT) and
 * NAT address configuration (for passive transfers).
 *
 * This class also sets a timeout on the sockets it uses, which stops socket
 * blocking and hanging.
 */
public class FtpsClient {
    private static final int IPV4_ADDRESS_LENGTH = 4;
    private static final int IPV6_ADDRESS_LENGTH = 16;
    public static final int DEFAULT_PORT = 21;
    public static final int DEFAULT_DATA_PORT = 0;
    /* Defines the data channel protection levels */
    public static final char DATA_CLEAR = 'C';
    public static final char DATA_SAFE = 'S';
    public static final char DATA_CONFIDENTIAL = 'E';
    public static final char DATA_PRIVATE = 'P';
    public static final String EOL;
    private Ftps ftps = null;
    private Socket controlSocket = null;
    private Socket plainSocket = null;
    private Socket sslSocket = null;
    private SSLContext sslContext = null;
    private DataConnector dataConnector = null;
    private boolean dataProtected = false;
    private boolean useEPSV = false;
    private boolean useEPRT = false;
    private String portAddress = null;
    protected String serverHost = null;
    /**
     * Whether clear() closes the SSL control socket before falling back to the
     * plain one.
     */
    protected boolean shutdownCCC = true;
    private boolean connectBeforeCommand = false;
    /**
     * Cipher suites enabled on every SSL socket; null keeps the defaults.
     */
    private String[] cipherSuites = null;
    private FtpsCertificateVerifier certificateVerifier = null;
    private Response lastResponse = null;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private String natAddress = null;
    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUserId = null;
    private String proxyPassword = null;
    private String proxyType = STRINGS[41];
    private Logger logger = null;
    private boolean autoDetectIpv6 = false;
    private HandshakeCompletedListener handshakeListener = null;
    private static final String[] STRINGS;

    public static FtpsClient createUnprotected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger, false);
    }

    public static FtpsClient createProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger, true);
    }

    protected FtpsClient(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger, boolean dataProtected) throws FtpException {
        Assert.notNull(connectionParameters);
        Assert.notNull(sslContext);
        Assert.notNull(logger);
        this.ftps = ftps;
        this.logger = logger;
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.setFtpsCertificateVerifier(ftps.getFtpsCertificateVerifier());
        try {
            this.controlSocket = connectionParameters.createSocket();
            if (dataProtected) {
                this.controlSocket = this.wrapWithSsl(this.controlSocket, true);
            }

            this.loadProxySettings(connectionParameters);
            if (this.serverHost != null) {
                this.dataConnector = new PassiveConnector(this, ftps.getHostname(), connectionParameters.getHost(), 0, ftps.getTimeout(), dataProtected, this.connectBeforeCommand);
            } else {
                this.dataConnector = new PassiveConnector(this, connectionParameters.getHost(), ftps.getHostname(), 0, ftps.getTimeout(), dataProtected, this.connectBeforeCommand);
            }

            this.dataProtected = dataProtected;
            this.setSocketTimeout(this.controlSocket);
            this.readResponse();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void close() {
        this.closeQuietly(this.controlSocket);
        this.closeQuietly(this.plainSocket);
        if (this.dataConnector != null) {
            this.dataConnector.close();
        }
        this.controlSocket = null;
        this.plainSocket = null;
        this.dataConnector = null;
    }

    public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6) {
        this.autoDetectIpv6 = autoDetectIpv6;
    }

    public synchronized boolean getAutoDetectIpv6() {
        return this.autoDetectIpv6;
    }

    private void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (Exception ignored) {
        }

    }

    public boolean isClosed() {
        return this.controlSocket == null;
    }

    private void checkNotClosed() {
        if (this.isClosed()) {
            throw new IllegalStateException(STRINGS[40]);
        }
    }

    /**
     * Verify whether an supplied IP address is in a valid format or not.
     *
     * @param ipAddress The IP address to verify
     * @return True if the supplied IP address is in a valid format.
     */
    private boolean isValidAddressFormat(String ipAddress) {
        StringTokenizer st = null;
        ipAddress = ipAddress.substring(0, ipAddress.length());
        st = new StringTokenizer(ipAddress, "");
        return st.countTokens() == 4;
    }

    private void loadProxySettings(ConnectionParameters connectionParameters) {
        this.proxyHost = connectionParameters.getProxyHost();
        this.proxyPort = connectionParameters.getProxyPort();
        this.proxyUserId = connectionParameters.getProxyUserId();
        this.proxyPassword = connectionParameters.getProxyPassword();
        this.proxyType = connectionParameters.getProxyType();
    }

    public String getPortAddress() {
        return this.portAddress;
    }

    /**
     * Set the local IP address for Active Data connections.
     *
     * When the FTPS client is behind a firewall/NAT, the FTPS server
     * will attempt to connect back to the IP address of this FTPS client. When
     * using remote access routers or remote access applications, this address
     * may be wrong. This method allows the client to provide the correct
     * address. Set this value to null to clear the override and revert to the
     * default address. This address affects subsequent Active Data connections.
     *
     * @param address The correct local IP address.
     */
    public void setPortAddress(String address) {
        this.portAddress = address;
    }

    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
        if (this.dataConnector != null && this.dataConnector instanceof PassiveConnector) {
            ((PassiveConnector) this.dataConnector).setConnectBeforeCommand(connectBeforeCommand);
        }

    }

    /**
     * Sets the address used for passive data connections in place of the
     * address the server returns in its passive reply.
     *
     * @param address the address to use; it must consist of four parts.
     * @throws FtpException if the address is not in a valid format.
     */
    public void setNATAddress(String address) throws FtpException {
        if (this.isValidAddressFormat(address)) {
            this.natAddress = address;
        } else {
            throw new FtpException(STRINGS[28]);
        }
    }

    public String getNATAddress() {
        return this.natAddress;
    }

    /**
     * Get the SSL handshake completion Listener.
     *
     * @return HandshakeCompletedListener
     */
    public HandshakeCompletedListener getSslHandshakeCompletedListener() {
        return this.handshakeListener;
    }

    /**
     * Sets the HandshakeCompletedListener that is added to every SSL socket
     * this client creates after this call. SSL sockets that already exist are
     * not changed.
     *
     * @param listener HandshakeCompletedListener
     */
    public void setSslHandshakeCompletedListener(HandshakeCompletedListener listener) {
        this.handshakeListener = listener;
    }

    public synchronized boolean getConnectBeforeCommand() {
        return this.connectBeforeCommand;
    }

    /**
     * Sends a request and returns the response. A negative response results
     * in an FtpException.
     *
     * @param request The request to send.
     * @return The response to the request.
     * @throws FtpException general exception.
     */
    public synchronized Response sendRequest(String request) throws FtpException {
        this.checkNotClosed();
        this.sendCommand(request);
        return this.readResponse();
    }

    /**
     * Returns the last response received from the server.
     *
     * @return Response.
     */
    public synchronized Response getLastResponse() {
        return this.lastResponse;
    }

    /**
     * Writes a command to the server.
     *
     * @param command The command to write.
     * @throws FtpException general exception.
     */
    public synchronized void sendCommand(String command) throws FtpException {
        Assert.notNull(command);

        try {
            OutputStream out = this.controlSocket.getOutputStream();
            if (this.ftps.getWireEncoding() != null) {
                out.write((command + EOL).getBytes(this.ftps.getWireEncoding()));
            } else {
                out.write((command + EOL).getBytes());
            }

            out.flush();
            this.ftps.fireEvent(new FtpCommandEvent(this.ftps, command));
            if (command != null && command.startsWith(STRINGS[14])) {
                this.logger.info(STRINGS[13]);
            } else {
                this.logger.info(command);
            }

        } catch (Exception e) {
            this.logger.error(e);
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Returns a response from server.
     *
     * @return The response.
     * @throws FtpException general exception.
     */
    public synchronized Response readResponse() throws FtpException {
        try {
            BufferedReader in = null;
            if (this.ftps.getWireEncoding() != null) {
                in = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream(), this.ftps.getWireEncoding()));
            } else {
                in = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream()));
            }

            Response response;
            for (response = Response.readFrom(in); response.isPreliminary(); response = Response.readFrom(in)) {
                this.logger.info(response.toString());
            }

            this.ftps.fireEvent(new FtpResponseEvent(this.ftps, response.toString()));
            this.logger.info(response.toString());
            this.lastResponse = response;
            checkResponse(response);
            return response;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static void checkResponse(Response response) throws FtpException {
        if (response.isNegative()) {
            throw new FtpException(response.toString());
        }
    }

    public boolean isShutdownCCC() {
        return this.shutdownCCC;
    }

    public void setShutdownCCC(boolean shutdownCCC) {
        this.shutdownCCC = shutdownCCC;
    }

    public synchronized void setUseEPSV(boolean useEPSV) {
        this.useEPSV = useEPSV;
    }

    public synchronized boolean getUseEPSV() {
        return this.useEPSV;
    }

    public synchronized void setUseEPRT(boolean useEPRT) {
        this.useEPRT = useEPRT;
    }

    public synchronized boolean getUseEPRT() {
        return this.useEPRT;
    }

    /**
     * Sends the given username to the server.
     *
     * @param name The username.
     * @return The server response.
     * @throws FtpException general exception.
     */
    public Response userName(String name) throws FtpException {
        Assert.notNull(name);
        return this.sendRequest(STRINGS[20] + name);
    }

    /**
     * Sends the password to the server (must always be preceded by userName).
     *
     * @param password the password.
     * @return The server response.
     * @throws FtpException general exception.
     */
    public Response password(String password) throws FtpException {
        Assert.notNull(password);
        return this.sendRequest(STRINGS[46] + password);
    }

    /**
     * Sends the given account information to the server.
     *
     * @param account The account information.
     * @throws FtpException general exception.
     */
    public void account(String account) throws FtpException {
        this.sendRequest(STRINGS[24] + account);
    }

    /**
     * Changes the working directory to the given directory name.
     *
     * @param pathname May be relative or absolute name.
     * @throws FtpException general exception.
     */
    public void changeWorkingDirectory(String pathname) throws FtpException {
        Assert.notNull(pathname);
        this.sendRequest(STRINGS[17] + pathname);
    }

    /**
     * Changes the working directory to its parent.
     *
     * @throws FtpException general exception.
     */
    public void changeToParentDirectory() throws FtpException {
        this.sendRequest(STRINGS[1]);
    }

    /**
     * Mounts the file system structure at the specified pathname.
     *
     * @param pathname The pathname.
     * @throws FtpException general exception.
     */
    public void structureMount(String pathname) throws FtpException {
        Assert.notNull(pathname);
        this.sendRequest(STRINGS[45] + pathname);
    }

    /**
     * Reinitializes the session on the server.
     *
     * @throws FtpException general exception.
     */
    public void reinitialize() throws FtpException {
        this.sendRequest(STRINGS[38]);
    }

    /**
     * Ends the session on the server; errors are ignored.
     *
     * @throws FtpException general exception.
     */
    public void quit() throws FtpException {
        try {
            this.sendRequest(STRINGS[56]);
        } catch (FtpException ignored) {
        }

    }

    /**
     * Verify whether an supplied address is an IPv6 address or not.
     *
     * @param host The address to verify
     * @return True is the supplied address is an IPv6 address.
     */
    private boolean isIpv6Address(String host) {
        if (host.startsWith(STRINGS[7]) || host.startsWith(STRINGS[9]) || host.startsWith(STRINGS[10])) {
            int index = host.indexOf("") - 3;
            host = host.substring(index);
            host = host.substring(0, host.length());
            StringTokenizer st = new StringTokenizer(host, "");
            if (st.countTokens() == 4) {
                return true;
            }
        }

        Pattern p = Pattern.compile(STRINGS[7]);
        int matchCount = 0;
        Matcher m;
        for (m = p.matcher(host); m.find(); ++matchCount) {
        }

        if (matchCount > 1) {
            return false;
        } else {
            StringTokenizer tokenizer = new StringTokenizer(host, "", false);
            Vector<String> v = new Vector<>();

            String siHex;
            for (; tokenizer.hasMoreElements(); v.add(siHex)) {
                siHex = tokenizer.nextToken();
            }

            if (matchCount == 0 && v.size() != 8) {
                return false;
            }

            p = Pattern.compile(STRINGS[8]);

            for (int i = 0; i < v.size(); ++i) {
                siHex = v.get(i);

                for (int j = 0; j < siHex.length(); ++j) {
                    m = p.matcher(Character.toString(siHex.charAt(j)));
                    if (!m.find()) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    private void sendActiveCommand() throws FtpException {
        ActiveModeData data = this.buildActiveModeData();
        if (this.useEPRT || this.autoDetectIpv6) {
            boolean isIPv6Address = this.isIpv6Address(data.getHostname());
            if (isIPv6Address) {
                this.logger.fine(STRINGS[11] + data.getHostname());
            }

            this.useEPRT = isIPv6Address || this.ftps.isFeatureSupported(STRINGS[12]);
            this.useEPRT = this.useEPRT && data.isEPRTRequired();
        }

        if (this.useEPRT) {
            this.sendEprt(data.getCommandData());
        } else {
            this.sendPort(data.getCommandData());
        }

    }

    private void sendEprt(String commandData) throws FtpException {
        try {
            this.sendRequest(STRINGS[5] + commandData);
        } catch (FtpException e) {
            throw e;
        }
    }

    private void sendPort(String commandData) throws FtpException {
        try {
            this.sendRequest(STRINGS[6] + commandData);
        } catch (FtpException e) {
            throw e;
        }
    }

    private ActiveModeData buildActiveModeData() throws FtpException {
        ActiveModeData data = null;
        byte[] localAddressBytes = this.getLocalAddressBytes();
        int len = localAddressBytes.length;
        if (len == 16 && !this.useEPRT) {
            throw new FtpException(STRINGS[16]);
        } else {
            if (len == 16 && this.useEPRT) {
                data = this.buildEprtIpv6Data(localAddressBytes);
            } else if (len == 4 && this.useEPRT) {
                data = this.buildEprtIpv4Data(localAddressBytes);
            } else if (len == 4 && !this.useEPRT) {
                data = this.buildPortData(localAddressBytes);
            }

            return data;
        }
    }

    private ActiveModeData buildPortData(byte[] localAddressBytes) {
        String hostname = "";

        for (int i = 0; i < localAddressBytes.length; ++i) {
            hostname = hostname + (localAddressBytes[i] & 255) + "";
        }

        int port = ((ActiveConnector) this.dataConnector).getLocalPort();
        String data = hostname;
        String byte1 = Integer.toString(port >> 8 & 255);
        String byte2 = Integer.toString(port & 255);
        data = hostname + byte1 + "";
        data = data + byte2;
        return new ActiveModeData(hostname, data);
    }

    private ActiveModeData buildEprtIpv4Data(byte[] localAddressBytes) {
        String hostname = "";

        for (int i = 0; i < localAddressBytes.length; ++i) {
            hostname = hostname + (localAddressBytes[i] & 255) + "";
        }

        hostname = hostname.substring(0, hostname.length() - 1);
        String portAddress = STRINGS[47] + hostname + "";
        portAddress = portAddress + this.getActivePort() + "";
        return new ActiveModeData(hostname, portAddress);
    }

    private ActiveModeData buildEprtIpv6Data(byte[] localAddressBytes) {
        String hostname = "";

        for (int i = 0; i < localAddressBytes.length; i += 2) {
            String byte1 = Integer.toString((localAddressBytes[i] & 255) + 256, 16).substring(1);
            String byte2 = Integer.toString((localAddressBytes[i + 1] & 255) + 256, 16).substring(1);
            hostname = hostname + byte1 + byte2 + "";
        }

        String trimmedHostname = hostname.substring(0, hostname.length() - 1);
        String portAddress = STRINGS[50] + hostname + "";
        portAddress = portAddress + this.getActivePort() + "";
        return new ActiveModeData(trimmedHostname, portAddress);
    }

    private int getActivePort() {
        int port = ((ActiveConnector) this.dataConnector).getLocalPort();
        String hexLow = Integer.toString(port >> 8 & 255);
        String hexHigh = Integer.toString(port & 255);
        int iLow = Integer.parseInt(hexLow);
        iLow *= 256;
        int iHigh = Integer.parseInt(hexHigh);
        return iLow + iHigh;
    }

    /**
     * Opens a local data socket within a port range and announces it to the
     * server for active data connections.
     *
     * @param lowport The lowest local port to use.
     * @param highport The highest local port to use.
     * @throws FtpException general exception.
     */
    public synchronized void dataPort(int lowport, int highport) throws FtpException {
        this.dataConnector.close();
        this.dataConnector = new ActiveConnector(lowport, highport, this.dataProtected, this.sslContext);
        this.sendActiveCommand();
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        byte[] address = null;

        try {
            if (this.getPortAddress() != null) {
                address = InetAddress.getByName(this.getPortAddress()).getAddress();
            } else {
                address = this.controlSocket.getLocalAddress().getAddress();
            }

            return address;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Requests passive mode from the server and sets up the passive data
     * connector for the address and port indicated in the reply.
     *
     * @param isTrue not used.
     * @throws FtpException general exception.
     */
    public synchronized void passive(boolean isTrue) throws FtpException {
        String portAddress;
        if (this.useEPSV || this.autoDetectIpv6) {
            boolean isIPv6Address = this.isIpv6Address(this.ftps.getHostname());
            boolean valid = this.isValidAddressFormat(this.ftps.getHostname());
            if (!isIPv6Address && !valid) {
                try {
                    AsyncReverseDNSLookup asyncDnsLookup = new AsyncReverseDNSLookup(this.ftps.getHostname());
                    Timeout timeOut = new Timeout(1000L);
                    asyncDnsLookup.start();

                    while (!timeOut.isExceeded()) {
                        Thread.sleep(1L);
                        if (asyncDnsLookup.resolved) {
                            this.ftps.setHostname(asyncDnsLookup.hostname, false);
                            this.logger.fine(STRINGS[31] + (timeOut.getValue() - timeOut.remainedTime()) + STRINGS[27] + this.ftps.getHostname() + "");
                            break;
                        }
                    }

                    if (!asyncDnsLookup.resolved) {
                        portAddress = STRINGS[25];
                        if (timeOut.isExceeded()) {
                            portAddress = portAddress + STRINGS[26];
                        }

                        this.logger.fine(portAddress);
                    }

                    isIPv6Address = this.isIpv6Address(this.ftps.getHostname());
                } catch (Exception ignored) {
                }
            }

            this.useEPSV = isIPv6Address || this.ftps.isFeatureSupported(STRINGS[32]);
        }

        Response response;
        if (!this.useEPSV) {
            response = this.sendRequest(STRINGS[30]);
        } else {
            response = this.sendRequest(STRINGS[32]);
        }

        portAddress = response.getMessage();
        String host = "";
        int port;
        int j;
        if (!this.useEPSV) {
            if (portAddress.indexOf(40) == -1) {
                StringTokenizer st = new StringTokenizer(portAddress, "");
                if (st.countTokens() != 6) {
                    throw new FtpException(STRINGS[29]);
                }
            } else {
                portAddress = portAddress.substring(portAddress.indexOf(40) + 1, portAddress.indexOf(41));
            }

            int i;
            if (StringTools.isValidString(this.natAddress)) {
                if (!this.isValidAddressFormat(this.natAddress)) {
                    throw new FtpException(STRINGS[28]);
                }

                host = this.natAddress;

                for (i = 0; i < 4; ++i) {
                    portAddress = portAddress.substring(portAddress.indexOf(44) + 1, portAddress.length());
                }
            } else {
                for (i = 0; i < 4; ++i) {
                    host = host + portAddress.substring(0, portAddress.indexOf(44));
                    portAddress = portAddress.substring(portAddress.indexOf(44) + 1, portAddress.length());
                    if (i != 3) {
                        host = host + "";
                    }
                }
            }

            i = Integer.parseInt(portAddress.substring(0, portAddress.indexOf(44)));
            j = Integer.parseInt(portAddress.substring(portAddress.indexOf(44) + 1, portAddress.length()));
            port = 256 * i + j;
        } else {
            host = this.controlSocket.getInetAddress().getHostAddress();
            j = Integer.parseInt(this.extractPassiveAddress(portAddress));
            port = j;
        }

        if (this.serverHost != null) {
            if (this.proxyHost == null) {
                this.dataConnector = new PassiveConnector(this, this.ftps.getHostname(), host, port, this.ftps.getTimeout(), this.dataProtected, this.connectBeforeCommand);
            } else {
                this.dataConnector = new PassiveConnector(this, this.ftps.getHostname(), host, port, this.ftps.getTimeout(), this.dataProtected, this.connectBeforeCommand, this.proxyHost, this.proxyPort, this.proxyUserId, this.proxyPassword, this.proxyType);
            }
        } else if (this.proxyHost == null) {
            this.dataConnector = new PassiveConnector(this, host, this.ftps.getHostname(), port, this.ftps.getTimeout(), this.dataProtected, this.connectBeforeCommand);
        } else {
            this.dataConnector = new PassiveConnector(this, host, this.ftps.getHostname(), port, this.ftps.getTimeout(), this.dataProtected, this.connectBeforeCommand, this.proxyHost, this.proxyPort, this.proxyUserId, this.proxyPassword, this.proxyType);
        }

    }

    /**
     * Sets the transfer mode.
     *
     * @param modeCode The transfer mode code.
     * @throws FtpException general exception.
     */
    public void transferMode(String modeCode) throws FtpException {
        Assert.notNull(modeCode);
        this.sendRequest(STRINGS[37] + modeCode);
    }

    /**
     * Sets the representation type.
     *
     * @param typeCode The representation type code.
     * @throws FtpException general exception.
     */
    public void representationType(String typeCode) throws FtpException {
        Assert.notNull(typeCode);
        this.sendRequest(STRINGS[22] + typeCode);
    }

    /**
     * Sets the file structure.
     *
     * @param structureCode The file structure code.
     * @throws FtpException general exception.
     */
    public void fileStructure(char structureCode) throws FtpException {
        this.sendRequest(STRINGS[18] + structureCode);
    }

    /**
     * Asks the server to allocate storage.
     *
     * @param size The size of the file in bytes to be transferred next.
     * @throws FtpException general exception.
     */
    public void allocate(int size) throws FtpException {
        this.sendRequest(STRINGS[15] + size);
    }

    /**
     * Asks the server to allocate storage with both a size and length.
     *
     * @param size The size of the file in bytes to be transferred next.
     * @param length The maximum number of octets that will be stored as a
     * single record with the file.
     * @throws FtpException general exception.
     */
    public void allocate(int size, int length) throws FtpException {
        this.sendRequest(STRINGS[15] + size + STRINGS[34] + length);
    }

    /**
     * Sets the restart marker for the next transfer.
     *
     * @param marker The marker is a synchronization point (check point) within
     * the file's data stream where the data transfer should be restarted.
     * @throws FtpException general exception.
     */
    public void restart(String marker) throws FtpException {
        this.sendRequest(STRINGS[23] + marker);
    }

    /**
     * Opens a data connection to retrieve a file.
     *
     * @param pathname Either absolute or relative.
     * @return The data socket.
     * @throws FtpException general exception.
     */
    public synchronized Socket retrieve(String pathname) throws FtpException {
        Assert.notNull(pathname, STRINGS[35]);
        return this.dataConnector.openConnection(STRINGS[52] + pathname);
    }

    /**
     * Opens a data connection to store a file.
     *
     * @param pathname Either absolute or relative.
     * @return The data socket.
     * @throws FtpException general exception.
     */
    public synchronized Socket store(String pathname) throws FtpException {
        Assert.notNull(pathname, STRINGS[35]);
        return this.dataConnector.openConnection(STRINGS[36] + pathname);
    }

    /**
     * Opens a data connection to store a file under a unique name.
     *
     * @param pathname The file name, or null.
     * @return The data socket.
     * @throws FtpException general exception.
     */
    public synchronized Socket storeUnique(String pathname) throws FtpException {
        return pathname != null ? this.dataConnector.openConnection(STRINGS[4] + pathname) : this.dataConnector.openConnection(STRINGS[3]);
    }

    /**
     * Opens a data connection to append to a file.
     *
     * @param pathname Either absolute or relative.
     * @return The data socket.
     * @throws FtpException general exception.
     */
    public synchronized Socket append(String pathname) throws FtpException {
        return this.dataConnector.openConnection(STRINGS[33] + pathname);
    }

    /**
     * Renames a file on the server.
     *
     * @param from Either absolute or relative.
     * @param to Either absolute or relative.
     * @throws FtpException general exception.
     */
    public synchronized void rename(String from, String to) throws FtpException {
        Assert.notNull(from);
        Assert.notNull(to);
        this.sendRequest(STRINGS[54] + from);
        this.sendRequest(STRINGS[55] + to);
    }

    /**
     * Aborts the current transfer.
     *
     * @throws FtpException general exception.
     */
    public void abort() throws FtpException {
        this.sendRequest(STRINGS[62]);
    }

    /**
     * Deletes a file.
     *
     * @param pathname Either absolute or relative.
     * @throws FtpException general exception.
     */
    public void delete(String pathname) throws FtpException {
        Assert.notNull(pathname);
        this.sendRequest(STRINGS[21] + pathname);
    }

    /**
     * Removes a directory.
     *
     * @param pathname Either absolute or relative
     * @throws FtpException general exception.
     */
    public void removeDirectory(String pathname) throws FtpException {
        Assert.notNull(pathname);
        this.sendRequest(STRINGS[42] + pathname);
    }

    /**
     * Makes the directory given by pathname.
     *
     * @param pathname Either absolute or relative.
     * @throws FtpException general exception.
     */
    public void makeDirectory(String pathname) throws FtpException {
        Assert.notNull(pathname);
        this.sendRequest(STRINGS[53] + pathname);
    }

    /**
     * Requests the working directory.
     *
     * @return The directory string.
     * @throws FtpException general exception.
     */
    public String printWorkingDirectory() throws FtpException {
        return this.sendRequest(STRINGS[51]).getMessage();
    }

    /**
     * Opens a data connection for a directory listing.
     *
     * @param pathname Either absolute or relative, or blank
     * @return The data socket.
     * @throws FtpException general exception.
     */
    public synchronized Socket list(String pathname) throws FtpException {
        Assert.notNull(pathname);
        String listData = STRINGS[58] + (pathname != null && pathname.length() > 0 ? " " + pathname : "");
        return this.dataConnector.openConnection(listData);
    }

    /**
     * Opens a data connection for a name listing.
     *
     * @param pathname Either absolute or relative
     * @return The data socket.
     * @throws FtpException general exception.
     */
    public synchronized Socket nameList(String pathname) throws FtpException {
        Assert.notNull(pathname);
        String listData = STRINGS[63] + (pathname.length() > 0 ? " " + pathname : "");
        return this.dataConnector.openConnection(listData);
    }

    /**
     * Requests the server's site parameters.
     *
     * @return The server's reply message.
     * @throws FtpException general exception.
     */
    public String siteParameters() throws FtpException {
        return this.sendRequest(STRINGS[48]).getMessage();
    }

    /**
     * Requests the server's system information.
     *
     * @return A string on system information.
     * @throws FtpException general exception.
     */
    public String system() throws FtpException {
        return this.sendRequest(STRINGS[39]).getMessage();
    }

    /**
     * Requests status information for the given pathname.
     *
     * @param pathname Either absolute or relative
     * @return A string with status information.
     * @throws FtpException general exception.
     */
    public String status(String pathname) throws FtpException {
        return this.sendRequest(STRINGS[2] + pathname).getMessage();
    }

    /**
     * Requests help information from the server.
     *
     * @param text The help topic.
     * @return A string with help information. It may be multiline.
     * @throws FtpException general exception.
     */
    public String help(String text) throws FtpException {
        return this.sendRequest(STRINGS[0] + text).getMessage();
    }

    /**
     * Sends a no-operation request.
     *
     * @return The response to the request.
     * @throws FtpException general exception.
     */
    public Response noop() throws FtpException {
        return this.sendRequest(STRINGS[43]);
    }

    /**
     * Requests authentication and wraps the control connection in SSL.
     *
     * @param level The security mechanism to request.
     * @throws FtpException general exception.
     */
    public synchronized void authorize(String level) throws FtpException {
        this.sendRequest(STRINGS[61] + level);
        this.plainSocket = this.controlSocket;
        this.controlSocket = this.wrapWithSsl(this.controlSocket, false);
    }

    private String extractPassiveAddress(String response) throws FtpException {
        int iStart = 0;
        int iEnd = 0;
        if (response.indexOf("") != -1) {
            iStart = response.indexOf("");
            iEnd = response.indexOf("");
        } else {
            if (response.indexOf("") == -1) {
                throw new FtpException(STRINGS[57]);
            }

            iStart = response.indexOf("");
            iEnd = response.length();
        }

        String port = response.substring(iStart + 1, iEnd);
        port = port.substring(0, port.length());
        StringTokenizer st = new StringTokenizer(port, "");
        port = st.nextToken();
        return port;
    }

    private Socket wrapWithSsl(Socket socket, boolean autoClose) throws FtpException {
        SSLSocketFactory factory = this.sslContext.getSocketFactory();
        String host = socket.getInetAddress().getHostName();
        int port = socket.getPort();

        try {
            SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
            sslSocket.setUseClientMode(true);
            if (this.certificateVerifier != null && !this.certificateVerifier.authorized()) {
                this.certificateVerifier.verify(sslSocket.getSession());
            }

            if (this.cipherSuites != null) {
                sslSocket.setEnabledCipherSuites(this.cipherSuites);
            }

            if (this.handshakeListener != null) {
                sslSocket.addHandshakeCompletedListener(this.handshakeListener);
            }

            return sslSocket;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Asks the server to clear the command channel and falls back to the plain
     * control socket.
     *
     * @throws FtpException general exception.
     */
    public void clear() throws FtpException {
        this.sendRequest(STRINGS[19]);
        this.shutdownSslAndRestore();
    }

    private void shutdownSslAndRestore() throws FtpException {
        if (this.shutdownCCC && this.controlSocket instanceof SSLSocket) {
            try {
                this.controlSocket.close();
            } catch (Exception e) {
                throw new FtpException(e.getMessage());
            }
        }

        if (this.plainSocket != null) {
            try {
                this.saveSslSocket();
                this.controlSocket = this.plainSocket;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

    }

    private void saveSslSocket() {
        if (this.controlSocket instanceof SSLSocket) {
            this.sslSocket = this.controlSocket;
        }

    }

    public void bufferSize() throws FtpException {
        try {
            this.sendRequest(STRINGS[59]);
        } catch (FtpException e) {
            if (!e.getMessage().startsWith(STRINGS[60])) {
                throw e;
            }
        }

    }

    /**
     * Sets the data channel protection level. Data connections are protected
     * only for DATA_PRIVATE.
     *
     * @param level One of the DATA_ constants.
     * @throws FtpException general exception.
     */
    public synchronized void protectionLevel(char level) throws FtpException {
        this.sendRequest(STRINGS[49] + level);
        this.dataProtected = level == 'P';
    }

    private void setSocketTimeout(Socket socket) throws FtpException {
        try {
            socket.setSoTimeout(this.ftps.getTimeout());
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void setSendBufferSize(int bufferSize) {
        this.sendBufferSize = bufferSize;
    }

    public void setReceiveBufferSize(int bufferSize) {
        this.receiveBufferSize = bufferSize;
    }

    /**
     * Opens a data connection for a listing of the given directory.
     *
     * @param pathname Full path to directory
     * @return socket Socket object
     * @throws FtpException general exception.
     */
    public Socket mlsd(String pathname) throws FtpException {
        String listData = STRINGS[44] + (pathname.length() > 0 ? " " + pathname : "");
        return this.dataConnector.openConnection(listData);
    }

    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return this.certificateVerifier;
    }

    public void setFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
        this.certificateVerifier = verifier;
    }

    private class ActiveModeData {
        private String hostname = null;
        private String commandData = null;

        public ActiveModeData(String hostname, String commandData) {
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
            return this.getCommandData().startsWith("") ? true : false;
        }
    }

    private interface DataConnector {
        Socket openConnection(String command) throws FtpException;

        void close();
    }

    private class ActiveConnector implements FtpsClient.DataConnector {
        private final ServerSocket serverSocket;

        public ActiveConnector(int lowport, int highport, boolean dataProtected, SSLContext sslContext) throws FtpException {
            try {
                if (!dataProtected) {
                    this.serverSocket = ServerSocketUtil.createServerSocket(lowport, highport);
                } else {
                    this.serverSocket = ServerSocketUtil.createServerSocket(sslContext.getServerSocketFactory(), lowport, highport);
                    ((SSLServerSocket) this.serverSocket).setUseClientMode(true);
                }

                this.applyTimeout();
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        private void applyTimeout() throws FtpException {
            try {
                this.serverSocket.setSoTimeout(FtpsClient.this.ftps.getTimeout());
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        public Socket openConnection(String command) throws FtpException {
            FtpsClient.this.sendCommand(command);

            try {
                try {
                    Socket socket = this.serverSocket.accept();
                    if (socket instanceof SSLSocket) {
                        ((SSLSocket) socket).startHandshake();
                    }

                    return socket;
                } catch (Exception e) {
                    throw new FtpException(e.getMessage(), e);
                }
            } finally {
                FtpsClient.this.readResponse();
            }
        }

        public int getLocalPort() {
            return this.serverSocket.getLocalPort();
        }

        public void close() {
            try {
                this.serverSocket.close();
            } catch (Exception ignored) {
            }

        }
    }

    private class PassiveConnector implements FtpsClient.DataConnector {
        private ConnectionParameters connectionParameters;
        private final boolean useSsl;
        private String fallbackHost;
        private FtpsClient client;
        private boolean connectBeforeCommandFlag = false;
        private  static final String[] STRINGS;

        public PassiveConnector(FtpsClient client, String host, String fallbackHost, int port, int timeout, boolean useSsl, boolean connectBeforeCommand) {
            this.client = client;
            this.connectionParameters = new ConnectionParameters(host, port, timeout);
            this.useSsl = useSsl;
            this.fallbackHost = fallbackHost;
            this.connectBeforeCommandFlag = connectBeforeCommand;
        }

        public PassiveConnector(FtpsClient client, String host, String fallbackHost, int port, int timeout, boolean useSsl, boolean connectBeforeCommand, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
            this.client = client;
            this.connectionParameters = new ConnectionParameters(host, port, timeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            this.useSsl = useSsl;
            this.fallbackHost = fallbackHost;
            this.connectBeforeCommandFlag = connectBeforeCommand;
        }

        public Socket openConnection(String command) throws FtpException {
            Socket socket;
            try {
                if (!this.connectBeforeCommandFlag) {
                    FtpsClient.this.sendCommand(command);
                }

                socket = this.connectSocket();
                if (this.useSsl) {
                    socket = FtpsClient.this.wrapWithSsl(socket, true);
                }

                FtpsClient.this.setSocketTimeout(socket);
                if (this.connectBeforeCommandFlag) {
                    FtpsClient.this.sendCommand(command);
                }
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                FtpsClient.this.readResponse();
            }

            return socket;
        }

        private Socket connectSocket() throws FtpException {
            try {
                this.connectionParameters.setSendBuffer(FtpsClient.this.sendBufferSize);
                this.connectionParameters.setReceiveBuffer(FtpsClient.this.receiveBufferSize);
                return this.connectionParameters.createSocket();
            } catch (IOException e) {
                if (!this.connectionParameters.getHost().equals(this.fallbackHost)) {
                    FtpsClient.this.logger.fine(STRINGS[0] + this.connectionParameters.getHost() + STRINGS[1] + this.fallbackHost);
                    this.client.serverHost = this.fallbackHost;

                    try {
                        this.connectionParameters = new ConnectionParameters(this.fallbackHost, this.connectionParameters.getPort(), this.connectionParameters.getConnectionTimeout());
                        this.connectionParameters.setSendBuffer(FtpsClient.this.sendBufferSize);
                        this.connectionParameters.setReceiveBuffer(FtpsClient.this.receiveBufferSize);
                        return this.connectionParameters.createSocket();
                    } catch (Exception retryError) {
                        throw new FtpException(retryError.getMessage(), e);
                    }
                } else {
                    throw new FtpException(STRINGS[0] + this.connectionParameters.getHost(), e);
                }
            }
        }

        public void close() {
        }

        public void setConnectBeforeCommand(boolean connectBeforeCommand) {
            this.connectBeforeCommandFlag = connectBeforeCommand;
        }

        public boolean getConnectBeforeCommand() {
            return this.connectBeforeCommandFlag;
        }

        // Decodes this class's obfuscated string table.
        static {
            String[] strings = new String[2];
            strings[0] = xorToString(toXorChars(""));
            strings[1] = xorToString(toXorChars(""));
            STRINGS = strings;
        }

        private static char[] toXorChars(String text) {
            char[] chars;
            int length = (chars = text.toCharArray()).length;
            if (length < 2) {
                chars[0] ^= 40;
            }

            return chars;
        }

        private static String xorToString(char[] chars) {
            int length = chars.length;

            for (int i = 0; length > i; ++i) {
                char c = chars[i];
                int slot = i % 5;
                int key;
                switch (slot) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 40;
                }

                c ^= key;
                chars[i] = c;
            }

            return (new String(chars)).intern();
        }
    }

    private class AsyncReverseDNSLookup extends Thread {
        private String hostname = null;
        private boolean resolved = false;

        public AsyncReverseDNSLookup(String hostname) {
            this.hostname = hostname;
        }

        @Override
        public void run() {
            boolean failedResolving = false;

            try {
                this.hostname = InetAddress.getByName(this.hostname).getHostAddress();
            } catch (Exception e) {
                failedResolving = true;
                this.resolved = false;
            } finally {
                if (!failedResolving) {
                    this.resolved = true;
                }

            }

        }
    }

    // Decodes the class's obfuscated string table.
    static {
        String[] strings = new String[64];
        EOL = xorToString(toXorChars(""));
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
        strings[2] = xorToString(toXorChars(""));
        strings[3] = xorToString(toXorChars(""));
        strings[4] = xorToString(toXorChars(""));
        strings[5] = xorToString(toXorChars(""));
        strings[6] = xorToString(toXorChars(""));
        strings[7] = xorToString(toXorChars(""));
        strings[8] = xorToString(toXorChars(""));
        strings[9] = xorToString(toXorChars(""));
        strings[10] = xorToString(toXorChars(""));
        strings[11] = xorToString(toXorChars(""));
        strings[12] = xorToString(toXorChars(""));
        strings[13] = xorToString(toXorChars(""));
        strings[14] = xorToString(toXorChars(""));
        strings[15] = xorToString(toXorChars(""));
        strings[16] = xorToString(toXorChars(""));
        strings[17] = xorToString(toXorChars(""));
        strings[18] = xorToString(toXorChars(""));
        strings[19] = xorToString(toXorChars(""));
        strings[20] = xorToString(toXorChars(""));
        strings[21] = xorToString(toXorChars(""));
        strings[22] = xorToString(toXorChars(""));
        strings[23] = xorToString(toXorChars(""));
        strings[24] = xorToString(toXorChars(""));
        strings[25] = xorToString(toXorChars(""));
        strings[26] = xorToString(toXorChars(""));
        strings[27] = xorToString(toXorChars(""));
        strings[28] = xorToString(toXorChars(""));
        strings[29] = xorToString(toXorChars(""));
        strings[30] = xorToString(toXorChars(""));
        strings[31] = xorToString(toXorChars(""));
        strings[32] = xorToString(toXorChars(""));
        strings[33] = xorToString(toXorChars(""));
        strings[34] = xorToString(toXorChars(""));
        strings[35] = xorToString(toXorChars(""));
        strings[36] = xorToString(toXorChars(""));
        strings[37] = xorToString(toXorChars(""));
        strings[38] = xorToString(toXorChars(""));
        strings[39] = xorToString(toXorChars(""));
        strings[40] = xorToString(toXorChars(""));
        strings[41] = xorToString(toXorChars(""));
        strings[42] = xorToString(toXorChars(""));
        strings[43] = xorToString(toXorChars(""));
        strings[44] = xorToString(toXorChars(""));
        strings[45] = xorToString(toXorChars(""));
        strings[46] = xorToString(toXorChars(""));
        strings[47] = xorToString(toXorChars(""));
        strings[48] = xorToString(toXorChars(""));
        strings[49] = xorToString(toXorChars(""));
        strings[50] = xorToString(toXorChars(""));
        strings[51] = xorToString(toXorChars(""));
        strings[52] = xorToString(toXorChars(""));
        strings[53] = xorToString(toXorChars(""));
        strings[54] = xorToString(toXorChars(""));
        strings[55] = xorToString(toXorChars(""));
        strings[56] = xorToString(toXorChars(""));
        strings[57] = xorToString(toXorChars(""));
        strings[58] = xorToString(toXorChars(""));
        strings[59] = xorToString(toXorChars(""));
        strings[60] = xorToString(toXorChars(""));
        strings[61] = xorToString(toXorChars(""));
        strings[62] = xorToString(toXorChars(""));
        strings[63] = xorToString(toXorChars(""));
        STRINGS = strings;
    }

    private static char[] toXorChars(String text) {
        char[] chars;
        int length = (chars = text.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 29;
        }

        return chars;
    }

    private static String xorToString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            int slot = i % 5;
            int key;
            switch (slot) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 29;
            }

            c ^= key;
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}

/*
 * Holds the settings for one outbound TCP connection and turns them into a connected Socket. The
 * settings are the target host and port, timeouts, buffer sizes, socket options, an optional proxy
 * and incoming window bounds. The telescoping constructors all funnel into the fifteen-argument
 * one, filling gaps with the class defaults and the IncomingWindow limits. Setters adjust values
 * afterwards, several of them with Assert range checks. createSocket chooses a proxied or a direct
 * TimedSocket depending only on whether a proxy host is set, then applies the read timeout and the
 * optional socket options.
 */
package com.elrorio.inet.util;

import com.elrorio.inet.ssh.connection.channels.IncomingWindow;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters
  implements Serializable {

  /**
   * Passed as the timeout by constructors that take none; as a read timeout, java.net.Socket
   * treats zero as waiting without limit.
   */
  public static final long INFINITE_TIMEOUT = 0;

  /**
   * A negative value handed unchanged to TimedSocket.getSocket for the direct socket when the
   * caller gives no buffer sizes.
   */
  private static final int DEFAULT_BUFFER_SIZE = -1;

  /**
   * Filled in by the constructors that take no proxy settings; while proxyHost is null it has no
   * effect on createSocket.
   */
  private static final int DEFAULT_PROXY_PORT = 1080;

  private static final String DEFAULT_PROXY_TYPE = decryptString(stringToChars(""));

  private String host;
  private int port;
  private long connectionTimeout;
  private long soTimeout;
  private int sendBuffer;
  private int receiveBuffer;
  /**
   * A null in trafficClass or tcpNoDelay makes initSocket leave that socket option at its default.
   */
  private Integer trafficClass;
  private Boolean tcpNoDelay;

  private String proxyHost;
  private int proxyPort;
  private String proxyUserId;
  private String proxyPassword;
  private String proxyType;

  private long minIncomingWindowSize;
  private long maxIncomingWindowSize;

  /**
   * Every other constructor chains to this one. Only host is checked (non-null); port, timeouts
   * and buffer sizes are stored without the range checks that setPort, setConnectionTimeout and
   * setSoTimeout apply.
   */
  public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer,
                              int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost,
                              int proxyPort, String proxyUserId, String proxyPassword, String proxyType,
                              long minWindowSize, long maxWindowSize) {
    Assert.notNull(host);
    this.host = host;
    this.port = port;
    this.connectionTimeout = connectionTimeout;
    this.soTimeout = soTimeout;
    this.sendBuffer = sendBuffer;
    this.receiveBuffer = receiveBuffer;
    this.trafficClass = trafficClass;
    this.tcpNoDelay = tcpNoDelay;
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.proxyUserId = proxyUserId;
    this.proxyPassword = proxyPassword;
    this.proxyType = proxyType;
    this.minIncomingWindowSize = minWindowSize;
    this.maxIncomingWindowSize = maxWindowSize;
  }

  /**
   * Takes the incoming window bounds from IncomingWindow.MIN_WINDOW_SIZE and
   * IncomingWindow.MAX_WINDOW_SIZE.
   */
  public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer,
                              int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost,
                              int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
    this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass, tcpNoDelay,
      proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType,
      IncomingWindow.MIN_WINDOW_SIZE, IncomingWindow.MAX_WINDOW_SIZE);
  }

  /**
   * Reuses connectionTimeout as the read timeout and leaves both buffer sizes at
   * DEFAULT_BUFFER_SIZE; it resolves to the eleven-argument constructor, so trafficClass and
   * tcpNoDelay end up null.
   */
  public ConnectionParameters(String host, int port, long connectionTimeout, String proxyHost, int proxyPort,
                              String proxyUserId, String proxyPassword, String proxyType) {
    this(host, port, connectionTimeout, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE, proxyHost,
      proxyPort, proxyUserId, proxyPassword, proxyType);
  }

  /**
   * Copies every field, window bounds included; all are primitives or immutable types, so later
   * setter calls on either object leave the other unchanged.
   */
  public ConnectionParameters(ConnectionParameters parameters) {
    this(parameters.host, parameters.port, parameters.connectionTimeout, parameters.soTimeout,
      parameters.sendBuffer, parameters.receiveBuffer, parameters.trafficClass, parameters.tcpNoDelay,
      parameters.proxyHost, parameters.proxyPort, parameters.proxyUserId, parameters.proxyPassword,
      parameters.proxyType, parameters.minIncomingWindowSize, parameters.maxIncomingWindowSize);
  }

  public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer,
                              int receiveBuffer, String proxyHost, int proxyPort, String proxyUserId, String
                                proxyPassword, String proxyType) {
    this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, null, proxyHost, proxyPort,
      proxyUserId, proxyPassword, proxyType);
  }

  /**
   * With proxyHost null, createSocket opens a direct socket, and the read timeout equals
   * connectionTimeout.
   */
  public ConnectionParameters(String host, int port, long connectionTimeout, int sendBuffer, int receiveBuffer) {
    this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer, null,
      DEFAULT_PROXY_PORT, null, null, DEFAULT_PROXY_TYPE);
  }

  public ConnectionParameters(String host, int port, long connectionTimeout) {
    this(host, port, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
  }

  /**
   * Example: new ConnectionParameters(h, 22) ends with connectionTimeout 0, soTimeout 0, both
   * buffers -1, proxy port 1080 but no proxy host, and the default window bounds.
   */
  public ConnectionParameters(String host, int port) {
    this(host, port, INFINITE_TIMEOUT);
  }

  public ConnectionParameters(String host, int port, int sendBuffer, int receiveBuffer) {
    this(host, port, INFINITE_TIMEOUT, sendBuffer, receiveBuffer);
  }

  public void setMinIncomingWindowSize(long minIncomingWindowSize) {
    this.minIncomingWindowSize = minIncomingWindowSize;
  }

  public long getMinIncomingWindowSize() {
    return minIncomingWindowSize;
  }

  public void setMaxIncomingWindowSize(long maxIncomingWindowSize) {
    this.maxIncomingWindowSize = maxIncomingWindowSize;
  }

  public long getMaxIncomingWindowSize() {
    return maxIncomingWindowSize;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    // Checked with Assert.isValidString, whereas the constructor only requires host to be
    // non-null.
    Assert.isValidString(host);
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    // Accepts 0 through 65535 inclusive; labels[2] is passed to the assertion along with the
    // value.
    Assert.inRangeInclusive(port, 0L, 65535L, labels[2]);
    this.port = port;
  }

  public long getConnectionTimeout() {
    return connectionTimeout;
  }

  public void setConnectionTimeout(long connectionTimeout) {
    Assert.greaterOrEqual(connectionTimeout, 0L, labels[1]);
    this.connectionTimeout = connectionTimeout;
  }

  public Integer getTrafficClass() {
    return trafficClass;
  }

  public void setTrafficClass(Integer trafficClass) {
    this.trafficClass = trafficClass;
  }

  public long getSoTimeout() {
    return soTimeout;
  }

  public void setSoTimeout(long soTimeout) {
    Assert.greaterOrEqual(soTimeout, 0L, labels[0]);
    this.soTimeout = soTimeout;
  }

  public Boolean getTcpNoDelay() {
    return tcpNoDelay;
  }

  public void setTcpNoDelay(Boolean tcpNoDelay) {
    this.tcpNoDelay = tcpNoDelay;
  }

  public int getSendBuffer() {
    return sendBuffer;
  }

  public void setSendBuffer(int sendBuffer) {
    this.sendBuffer = sendBuffer;
  }

  public int getReceiveBuffer() {
    return receiveBuffer;
  }

  public void setReceiveBuffer(int receiveBuffer) {
    this.receiveBuffer = receiveBuffer;
  }

  public String getProxyHost() {
    return proxyHost;
  }

  public void setProxyHost(String proxyHost) {
    this.proxyHost = proxyHost;
  }

  public int getProxyPort() {
    return proxyPort;
  }

  public void setProxyPort(int proxyPort) {
    this.proxyPort = proxyPort;
  }

  public String getProxyUserId() {
    return proxyUserId;
  }

  public void setProxyUserId(String proxyUserId) {
    this.proxyUserId = proxyUserId;
  }

  public String getProxyPassword() {
    return proxyPassword;
  }

  public void setProxyPassword(String proxyPassword) {
    this.proxyPassword = proxyPassword;
  }

  public String getProxyType() {
    return proxyType;
  }

  public void setProxyType(String proxyType) {
    this.proxyType = proxyType;
  }

  /**
   * The socket is built first and configured afterwards, so the options from initSocket reach both
   * proxied and direct sockets; on the proxy path sendBuffer and receiveBuffer are not passed on.
   */
  public Socket createSocket()
    throws IOException {
    Socket socket = useProxy() ? createProxySocket() : createPlainSocket();
    initSocket(socket);
    return socket;
  }

  /**
   * Alternates entries of labels with field values; each string field is followed by a closing
   * quote and the text ends with a brace.
   */
  public String toString() {
    return labels[15] + host + '\'' +
      labels[10] + port +
      labels[12] + connectionTimeout +
      labels[3] + soTimeout +
      labels[4] + sendBuffer +
      labels[14] + receiveBuffer +
      labels[7] + trafficClass +
      labels[5] + tcpNoDelay +
      labels[11] + proxyHost + '\'' +
      labels[8] + proxyPort +
      labels[9] + proxyUserId + '\'' +
      labels[6] + proxyPassword + '\'' +
      labels[13] + proxyType + '\'' +
      '}';
  }

  /**
   * Decided by proxyHost alone; proxyPort, proxyType and the credentials are ignored while it is
   * null.
   */
  private boolean useProxy() {
    return proxyHost != null;
  }

  private Socket createProxySocket()
    throws IOException {
    return TimedSocket.getSocket(host, port, connectionTimeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
  }

  private Socket createPlainSocket()
    throws IOException {
    return TimedSocket.getSocket(host, port, connectionTimeout, sendBuffer, receiveBuffer);
  }

  /**
   * soTimeout is narrowed to int here, so it must lie within int range to reach the socket
   * unchanged.
   */
  private void initSocket(Socket socket)
    throws SocketException {
    socket.setSoTimeout((int) soTimeout);
    if (trafficClass != null) {
      socket.setTrafficClass(trafficClass);
    }
    if (tcpNoDelay != null) {
      socket.setTcpNoDelay(tcpNoDelay);
    }
  }

  /**
   * Arrays shorter than two characters get their first character xored with 86, the same key
   * decryptString applies at positions 4, 9, 14 and so on.
   */
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 86;
    }
    return chars;
  }

  /**
   * Xors each character in place with a key picked by its index modulo 5 (112, 91, 20, 60, 86), so
   * index 7 uses 20, then returns the interned string.
   */
  private static String decryptString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 112;
          break;
        case 1:
          chars[i] ^= 91;
          break;
        case 2:
          chars[i] ^= 20;
          break;
        case 3:
          chars[i] ^= 60;
          break;
        default:
          chars[i] ^= 86;
      }
    }
    return new String(chars).intern();
  }

  /**
   * Holds the text pieces for toString and the names the setters pass to Assert. Static
   * initializers run in textual order, so it stays null until the block below runs; nothing
   * earlier in class initialization reads it.
   */
  private static final String[] labels = new String[16];

  static {
    labels[0] = decryptString(stringToChars(""));
    labels[1] = decryptString(stringToChars(""));
    labels[2] = decryptString(stringToChars(""));
    labels[3] = decryptString(stringToChars(""));
    labels[4] = decryptString(stringToChars(""));
    labels[5] = decryptString(stringToChars(""));
    labels[6] = decryptString(stringToChars(""));
    labels[7] = decryptString(stringToChars(""));
    labels[8] = decryptString(stringToChars(""));
    labels[9] = decryptString(stringToChars(""));
    labels[10] = decryptString(stringToChars(""));
    labels[11] = decryptString(stringToChars(""));
    labels[12] = decryptString(stringToChars(""));
    labels[13] = decryptString(stringToChars(""));
    labels[14] = decryptString(stringToChars(""));
    labels[15] = decryptString(stringToChars(""));
  }
}

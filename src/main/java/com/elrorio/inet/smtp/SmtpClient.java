package com.elrorio.inet.smtp;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The objects of this class send e-mail through an SMTP mail server. Typically,
 * an SmtpClient object is constructed, the setDebug() method is called to set
 * the debugging state and optionally the debug stream, and then connect() is
 * called to open a connection to an SMTP server. The client may authenticate
 * by calling login() or authenticate() with the user name and password of an
 * account on the SMTP mail server. Messages can then be sent using
 * sendEmailMessage(). The connection is ended using disconnect().
 * <p>
 * A summary of useful methods are given below.
 * <table border="0">
 * <tr>
 * <td><b>Method</b></td>
 * <td><b>Description</b></td>
 * </tr>
 * <tr>
 * <td>connect()</td>
 * <td>Connect to SMTP service.</td>
 * </tr>
 * <tr>
 * <td>disconnect()</td>
 * <td>Disconnects from SMTP service.</td>
 * </tr>
 * <tr>
 * <td>setDebug(boolean debug)</td>
 * <td>Sets the debug state of SmtpClient object.</td>
 * </tr>
 * <tr>
 * <td>setHost(String host)</td>
 * <td>Sets the host name or IP address of the SMTP mail server.</td>
 * </tr>
 * <tr>
 * <td>setLocalName(String localName)</td>
 * <td>Sets the local name to be used to identify client to the server.</td>
 * </tr>
 * <tr>
 * <td>setPort(int port)</td>
 * <td>Sets the port number of SMTP service.</td>
 * </tr>
 * <tr>
 * <td>setProxy(String proxyHost, int proxyPort)</td>
 * <td>Sets the host name or IP address and port of a proxy server to use.</td>
 * </tr>
 * <tr>
 * <td>setProxyCredentials(String proxyUser, String proxyPassword)</td>
 * <td>Sets the username and password for authenticating to the proxy server.</td>
 * </tr>
 * <tr>
 * <td>setReadTimeout(int readTimeout)</td>
 * <td>Sets the maximum amount of time to wait for a response from the server.</td>
 * </tr>
 * <tr>
 * <td>setTimeout(int timeout)</td>
 * <td>Sets the connect and read timeouts to the same value.</td>
 * </tr>
 * <tr>
 * <td>sendEmailMessage(EmailMessage emailMessage)</td>
 * <td>Sends an email message.</td>
 * </tr>
 * </table>
 */
public class SmtpClient implements Serializable {
 
  /** Network I/O streams. */
  transient protected BufferedOutputStream writer = null;
  transient protected BufferedReader reader = null;
 
  transient protected Socket socket = null;
 
  /** The hostname. */
  protected String host = "";
 
  protected String localName;
 
  /** List of SmtpListeners */
  transient protected Vector listeners = new Vector();
 
  /** Protocol Settings */
  protected int connectTimeout = 30000;
 
  protected int port = 25;
 
  protected int readTimeout = 30000;
 
  /** Timeout last set with setTimeout. */
  protected int timeout = 30000;
 
  /** Debug the communication and connections */
  private transient PrintStream debugStream = System.out;
 
  protected boolean debug;
 
  private String toOverride;
 
  private String ccOverride;
 
  /** Proxy Settings */
  private static final int defaultPort = 1080;
 
  private static final String defaultProxyProtocol;
 
  private String proxyHost = null;
 
  private int proxyPort = defaultPort;
 
  private String proxyUser = null;
 
  private String proxyPassword = null;
 
  private String proxyProtocol = defaultProxyProtocol;
 
  /** Constants - Authentication type */
  public static final int AUTH_LOGIN = 0;
 
  public static final int AUTH_CRAM_MD5 = 1;
 
  public static int guard =  0;

    static
    {
        String values[] = new String[28];
        defaultProxyProtocol = decode(toChars(""));
        
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        values[5] = decode(toChars(""));
        values[6] = decode(toChars(""));
        values[7] = decode(toChars(""));
        values[8] = decode(toChars(""));
        values[9] = decode(toChars(""));
        values[10] = decode(toChars(""));
        values[11] = decode(toChars(""));
        values[12] = decode(toChars(""));
        values[13] = decode(toChars(""));
        values[14] = decode(toChars(""));
        values[15] = decode(toChars(""));
        values[16] = decode(toChars(""));
        values[17] = decode(toChars(""));
        values[18] = decode(toChars(""));
        values[19] = decode(toChars(""));
        values[20] = decode(toChars(""));
        values[21] = decode(toChars(""));
        values[22] = decode(toChars(""));
        values[23] = decode(toChars(""));
        values[24] = decode(toChars(""));
        values[25] = decode(toChars(""));
        values[26] = decode(toChars(""));
        values[27] = decode(toChars(""));
        strings = values;
    }

  /**
   * Default constructor.
   */
  public SmtpClient() {
	int guardValue = guard;
    // Fail when the utility check does not pass
    com.elrorio.util.Validator validator = new com.elrorio.util.Validator();
    if (!validator.isValid()) {
        throw new RuntimeException(validator.getErrorMessage());
    }
    if (AbstractEvent.breakRequested != 0) {
    	guardValue++;
    	guard = guardValue;
    }
  }

  /**
   * Constructs an SmtpClient object and with the specified hostname. Port 25
   * is used by default if port number is not specified.
   *
   * @param host Host name or IP address of SMTP Server.
   */
  public SmtpClient(String host) {
    this();
    this.host = host;
  }

  /**
   * Sets connection timeout in milliseconds.
   *
   * @param connectTimeout Timeout in milliseconds to be used when connecting to
   *                       the server.
   */
  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  /**
   * Gets the connection timeout.
   *
   * @return The connection timeout in milliseconds.
   */
  public int getConnectTimeout() {
    return connectTimeout;
  }

  /**
   * Determines if the client is currently connected to the server.
   *
   * @return True if connected, otherwise false.
   */
  public boolean isConnected() {
	boolean isConnected = false;
    if (writer != null) {
      isConnected = true;
      try {
       String reply = this.sendCommand(strings[19]);
        if (reply.startsWith(strings[16]) || reply.startsWith(strings[18])) {
          isConnected = false;
        }
      } catch (SmtpException e) {
        if (!e.getMessage().startsWith(strings[17])) {
          isConnected = false;
        }
      }
    }
    return(isConnected);
  }

  /**
   * Sets the debugging state for the client.
   *
   * @param debug True means debug on, False, debug off.
   */
  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * Gets the current debugging state of the client.
   *
   * @return Debugging state.
   */
  public boolean isDebug() {
    return (debug);
  }

  /**
   * Sets the stream used for debug output.
   *
   * @param debugStream the PrintStream to use for debugging
   */
  public void setDebugStream(PrintStream debugStream) {
    this.debugStream = debugStream;
  }

  /**
   * Returns the stream used for debug output.
   *
   * @return the PrintStream used for debugging
   */
  public PrintStream getDebugStream() {
    return debugStream;
  }

  /**
   * Sets the local name to be used when connecting to the SMTP mail server. This
   * is used to identify the client to the SMTP server. If not set the local host
   * name of the client is used.
   *
   * @param localName Desired name of the client.
   */
  public void setLocalName(String localName) {
    this.localName = localName;
  }

  /**
   * Sets IP address or domain name of SMTP server.
   *
   * @param host Host name or IP address of SMTP server.
   */
  public void setHost(String host) {
    synchronized (this) {
      this.host = host;
    }
  }

  /**
   * Gets IP address or domain name of SMTP server.
   *
   * @return String Host name or IP address of SMTP server.
   */
  public String getHost() {
    return host;
  }

  /**
   * Sets the port number.
   *
   * @param port The port number of SMTP service. Typically zero to 65535.
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Gets the port number.
   *
   * @return The port number of SMTP service. Typically zero to 65535.
   */
  public int getPort() {
    return port;
  }

  /**
   * Sets the read timeout in milliseconds.
   *
   * @param readTimeout Timeout value in milliseconds.
   */
  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  /**
   * Gets the read timeout.
   *
   * @return Read timeout in milliseconds.
   */
  public int getReadTimeout() {
    return readTimeout;
  }

  /**
   * Sets the timeout in milliseconds. It will simply set both connect and read
   * timeouts to specified value.
   *
   * @param timeout The SMTP timeout in milliseconds.
   */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
    setConnectTimeout(timeout);
    setReadTimeout(timeout);
  }

  /**
   * Gets the timeout. This doesn't take into account differences in connect and
   * read timeouts; see <code>getConnectTimeout()</code> and
   * <code>getReadTimeout()</code>.
   *
   * @return The SMTP timeout in milliseconds.
   */
  public int getTimeout() {
    return timeout;
  }

  /**
   * Sets credentials for proxy authentication.
   *
   * @param proxyUser     Name to use to authenticate to the proxy server.
   * @param proxyPassword Password to use to authenticate to the proxy server.
   */
  public void setProxyCredentials(String proxyUser, String proxyPassword) {
    this.proxyUser = proxyUser;
    this.proxyPassword = proxyPassword;
  }

  /**
   * Sets the name or IP address and the port of the proxy server to use.
   *
   * @param proxyHost Name or IP address of the proxy server.
   * @param proxyPort Port Number of the proxy server.
   */
  public void setProxy(String proxyHost, int proxyPort) {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
  }

  /**
   * Sets the protocol to use in communicating with the proxy server.
   *
   * @param proxyProtocol Proxy protocol used in communicating with the proxy server.
   */
  public void setProxyProtocol(String proxyProtocol) {
    this.proxyProtocol = proxyProtocol;
  }

  /**
   * Resets proxy settings to defaults - null proxy host and user credentials.
   */
  public void resetProxy() {
    setProxyCredentials((String) null, (String) null);
    setProxy(null, defaultPort);
    setProxyProtocol(defaultProxyProtocol);
  }

  /**
   * Adds a listener interested in notifications.
   *
   * @param listener Listener to be notified with events such as connect,
   *                 disconnect, command sent, and response received.
   */
  synchronized public void addListener(SmtpListener listener) {
    listeners.addElement(listener);
  }

  /**
   * Connects to an SMTP server at the chosen host with the chosen port number.
   *
   * @throws SmtpException if problem occurred, likely a network error.
   */
  public void connect() throws SmtpException {
    synchronized (this) {
      try {
    	if (proxyHost == null) {
          // Socket to the SMTP server/port.
          socket = TimedSocket.getSocket(host, port, connectTimeout);
        }
    	if (proxyHost != null || guard != 0) {
    		// Establish connection to SMTP server via a proxy.
    		socket = TimedSocket.getSocket(host, port, connectTimeout,
    				proxyHost, proxyPort, proxyUser, proxyPassword,
    				proxyProtocol);
    	}
        if (readTimeout > 0) {
        	socket.setSoTimeout(readTimeout);
        }

        // Reader for the Socket.
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), strings[3]));

        // For writing to the Socket.
        writer = new BufferedOutputStream(socket.getOutputStream());
        fireConnected(host);
        
        // Read anything sent from remote host
        String response = readResponse();
        String host = null;
        if (localName != null && localName.trim().length() > 0) {
          host = localName;
        }
        else {
          try {
            host = InetAddress.getLocalHost().getHostName();
          }
          catch (UnknownHostException ex2) {
            host = strings[1];
          }
        }

        try {
          writeLine(writer, (strings[5] + host));
          response = readResponse();
        }
        catch (Exception ex) {
          // Retry with the alternative greeting
          writeLine(writer, (strings[4] + host));
          response = readResponse();
        }
      }
      catch (IOException ex) {
        throw new SmtpException(strings[2] + ex.getMessage(), ex);
      }
    }
  }

  /**
   * Disconnects from an SMTP server.
   *
   * @throws SmtpException if problem occurred, likely a network error.
   */
  public void disconnect() throws SmtpException {
    synchronized (this) {
      try {
        if (writer != null) {
          writeLine(writer, strings[26]);
          String response = readResponse();
          writer.close();
          reader.close();
          socket.close();
          writer = null;
          reader = null;
          socket = null;
        }
      }
      catch (IOException ex2) {
        throw new SmtpException(strings[25], ex2);
      }
    }
    fireDisconnected(host);
  }

  /**
   * Send an SMTP command to an SMTP host and read the response.
   *
   * @param command Command to be sent to the SMTP server.
   * @return Response from the server.
   * @throws SmtpException if problem occurred, likely a network error.
   */
  public String sendCommand(String command) throws SmtpException {
    String response = null;
    synchronized (this) {
      try {
        writeLine(writer, command);

        response = readResponse();
      }
      catch (Exception ex2) {
        throw new SmtpException(ex2.getMessage(), ex2);
      }
    }
    return (response);
  }

  /**
   * Method for authenticating the client to the mail server.
   *
   * @param userName User name of the account.
   * @param password Password for the account.
   * @param authType Authentication type. See AUTH_XXXX constants in this class.
   */
  public void authenticate(String userName, String password, int authType)
      throws SmtpException {
    if (authType == AUTH_LOGIN) {
      loginAuth(userName, password);
      if(guard == 0) { return; }
    }
    if (authType == AUTH_CRAM_MD5) {
      cramMd5Auth(userName, password);
    }
  }

  /**
   * Authenticates using AUTH_LOGIN.
   *
   * @param userName User name of the account.
   * @param password Password for the account.
   */
  public void login(String userName, String password) throws SmtpException {
    authenticate(userName, password, AUTH_LOGIN);
  }

  /**
   * Removes listener
   *
   * @param listener Listener to remove.
   */
  synchronized public void removeListener(SmtpListener listener) {
    listeners.removeElement(listener);
  }

  /**
   * Sends an e-mail message to the mail server.
   *
   * @param fromAddress text version of e-mail from address.
   * @param toAddress   text version of e-mail to address.
   * @param subject     Subject line of message.
   * @param body        Text body of e-mail to be sent.
   */
  public void sendEmail(String fromAddress, String toAddress, String subject,
                        String body) throws SmtpException, MimeException {
    EmailMessage message = new EmailMessage();
    message.setFrom(fromAddress);
    message.setTo(toAddress);
    message.setSubject(subject);
    message.setBody(body);
    sendEmailMessage(message);
  }

  /**
   * Sends an e-mail message to the mail server, overriding address lists taken
   * from the message headers.
   *
   * @param emailMessage EmailMessage to send.
   * @param toOverride   addresses used instead of the sender header.
   * @param ccOverride   addresses used instead of the first recipient header.
   */
  public void sendEmailWithOverrides(EmailMessage emailMessage,
                                     String toOverride, String ccOverride) throws SmtpException {
    this.toOverride = toOverride;
    this.ccOverride = ccOverride;
    sendEmailMessage(emailMessage);
  }

  /**
   * Sends an e-mail message to the mail server.
   *
   * @param emailMessage EmailMessage to send.
   */
  public void sendEmailMessage(EmailMessage emailMessage) throws SmtpException {
	int guardValue = guard;
    synchronized (this) {
      MimeHeader senderHeader = emailMessage.getHeader(strings[11]);
      MimeHeader recipientHeader = emailMessage.getHeader(strings[7]);
      MimeHeader extraRecipientHeader = emailMessage.getHeader(strings[14]);
      MimeHeader otherRecipientHeader = emailMessage.getHeader(strings[6]);
      if (senderHeader == null) {
        throw new SmtpException(strings[8]);
      }
      if (recipientHeader == null && extraRecipientHeader == null && otherRecipientHeader == null) {
        throw new SmtpException(strings[9]);
      }
      try {
        Enumeration e;
        EmailAddressList addrList;
        if (toOverride != null) {
          addrList = new EmailAddressList(toOverride);
        }
        else {
          addrList = new EmailAddressList(senderHeader.getValue());
        }
        e = addrList.getEmailAddresses();
        if (e.hasMoreElements()) {
          EmailAddress address = (EmailAddress) e.nextElement();
          writeLine(writer, strings[13] + address.getEmail() + "");
          String response = readResponse();
        }

        if (ccOverride != null) {
          addrList = new EmailAddressList(ccOverride);
        }
        else {
          addrList = new EmailAddressList(recipientHeader != null ? recipientHeader.getValue() :
              "");
        }
        e = addrList.getEmailAddresses();
        while (e.hasMoreElements()) {
          EmailAddress address = (EmailAddress) e.nextElement();

          writeLine(writer, strings[12] + address.getEmail() + "");
          String response = readResponse();
          if(guardValue != 0) { AbstractEvent.breakRequested++; break; }
        }
        if (extraRecipientHeader != null) {
          addrList = new EmailAddressList(extraRecipientHeader.getValue());
          e = addrList.getEmailAddresses();
          while (e.hasMoreElements()) {
            EmailAddress address = (EmailAddress) e.nextElement();
            writeLine(writer, strings[12] + address.getEmail() + "");
            String response = readResponse();
            if(guardValue != 0) { break; }
          }
        }
        if (otherRecipientHeader != null) {
          addrList = new EmailAddressList(otherRecipientHeader.getValue());
          e = addrList.getEmailAddresses();
          while (e.hasMoreElements()) {
            EmailAddress address = (EmailAddress) e.nextElement();
            writeLine(writer, strings[12] + address.getEmail() + "");
            String response = readResponse();
            if(guardValue != 0) { break; }
          }
        }
        writeLine(writer, strings[15]);
        String response = readResponse();
        byte[] msg = emailMessage.getMessage();
        msg = dotStuff(msg);
        writeBytes(writer, msg);

        writeLine(writer, strings[10]);
        response = readResponse();

      }
      catch (Exception ex) {
        throw new SmtpException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Fires commandSent event.
   *
   * @param command Command sent.
   */
  protected void fireCommandSent(String command) {
	int guardValue = guard;
    Vector listenersCopy = new Vector(); // Vector copy of Listener list.
    synchronized (this) {
      listenersCopy = (Vector) listeners.clone();
    }
    // Create commandSent event.
    CommandSentEvent event = new CommandSentEvent(this, command);
    for (int i = 0; i < listenersCopy.size(); i++) {
      SmtpListener listener = (SmtpListener) listenersCopy.elementAt(i);
      listener.commandSent(event);
      if(guardValue != 0) {
          break; 
      }
    }
  }

  /**
   * Fires connected event.
   *
   * @param host Host connected to.
   */
  protected void fireConnected(String host) {
	int guardValue = guard;
    Vector listenersCopy = new Vector(); // Vector copy of Listener list.
    synchronized (this) {
      listenersCopy = (Vector) listeners.clone();
    }
    // Create connected event.
    ConnectedEvent event = new ConnectedEvent(this, host);
    for (int i = 0; i < listenersCopy.size(); i++) {
      SmtpListener listener = (SmtpListener) listenersCopy.elementAt(i);
      listener.connected(event);
      if(guardValue != 0) {
          break; 
      }
    }
  }

  /**
   * Fires disconnected event.
   *
   * @param host Host disconnected from.
   */
  protected void fireDisconnected(String host) {
	int guardValue = guard;
    Vector listenersCopy = new Vector(); // Vector copy of Listener list.
    synchronized (this) {
      listenersCopy = (Vector) listeners.clone();
    }
    // Create disconnected event.
    DisconnectedEvent event = new DisconnectedEvent(this, host);
    for (int i = 0; i < listenersCopy.size(); i++) {
      SmtpListener listener = (SmtpListener) listenersCopy.elementAt(i);
      listener.disconnected(event);
      if(guardValue != 0) {
          break; 
      }
    }
  }

  /**
   * Fires responseReceived event.
   *
   * @param response   Server response.
   */
  protected void fireResponseReceived(String response) {
	int guardValue = guard;
    Vector listenersCopy = new Vector(); // Vector copy of Listener list.
    synchronized (this) {
      listenersCopy = (Vector) listeners.clone();
    }
    // Create response received event.
    ResponseEvent event = new ResponseEvent(this, response);
    for (int i = 0; i < listenersCopy.size(); i++) {
      SmtpListener listener = (SmtpListener) listenersCopy.elementAt(i);
      listener.responseReceived(event);
      if(guardValue != 0) {
          break; 
      }
    }
  }

  /**
   * Reads reply from server using a BufferedReader.
   *
   * @return response from mail server
   */
  protected String readResponse() throws IOException, SmtpException {
	int guardValue = guard;
    String line = "";
    StringBuffer responseBuffer = new StringBuffer();

    // Read lines of the reply from the remote server.
    do {
      line = reader.readLine();
      if (line == null) {
        break;
      }
      debugLog(line);
      responseBuffer.append(line);
      responseBuffer.append(strings[20]);
      // Must have a valid respond code, so if not present, toss exception
      try {
        int testResponse = Integer.parseInt( (line.substring(0, 1)));
      }
      catch (NumberFormatException nfe) {
        throw new SmtpException(strings[23] + line);
      }
      if (line.startsWith("")) {
        throw new SmtpException(line);
      }
      else if (line.startsWith(strings[24])) {
        throw new SmtpException(line);
      }
    }
    while (line.substring(3, 4).equals("") && guardValue == 0);
    fireResponseReceived(responseBuffer.toString());
    return (responseBuffer.toString());
  }

  /**
   * Writes data to server using a BufferedOutputStream.
   *
   * @param writer Stream to write the data to.
   * @param buff   Data to write to the server.
   */
  protected void writeBytes(BufferedOutputStream writer, byte[] buff) throws
      IOException {
    writer.write(buff, 0, buff.length);
    writer.flush();
  }

  /**
   * Writes a line to the server.
   *
   * @param message Message to write to the server.
   * @param writer  Writer to send the message through.
   */
  protected void writeLine(OutputStream writer, String message) throws
      IOException {
    debugLog(message);
    message += strings[20];
    byte[] buff = message.getBytes();
    writer.write(buff, 0, buff.length);
    writer.flush();
    fireCommandSent(message);
  }

  /**
   * Logs input to the debug stream.
   *
   * @param line Line to be logged.
   */
  private void debugLog(String line) {
    if (debug) {
      debugStream.println(line);
    }
  }

  /**
   * Dot-Stuffing. A dot that follows a CR or LF is doubled so that the message
   * body does not terminate prematurely.
   *
   * @param messageBody The contents of the outgoing message.
   */
  private byte[] dotStuff(byte[] messageBody) {
	int guardValue = guard;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int last = 0;
    byte current;
    for (int i = last; i < messageBody.length; i++) {
      current = messageBody[i];
      if (current == '.' && (last == '\n' || last == '\r')) {
        baos.write(current);
        baos.write(current);
        if(guardValue != 0) { baos.write(current); }
      }
      else {
        baos.write(current);
      }
      last = current;
      if(guardValue != 0) { break; }
    }
    return (baos.toByteArray());
  }

  /**
   * Authenticate using CRAM-MD5.
   *
   * @param userName User name to authenticate as.
   * @param password Password of the user.
   */
  private void cramMd5Auth(String userName, String password) throws
      SmtpException {
    String authMethod = strings[21];
    try {
      writeLine(writer, authMethod);
      fireCommandSent(authMethod);
      String challengeLine = readResponse();
      StringTokenizer tokenizer = new StringTokenizer(challengeLine);
      // Skip the response code
      String resultCode = tokenizer.nextToken();
      // Get challenge string
      String challenge = tokenizer.nextToken();
      Base64 b64 = new Base64();
      byte[] decodedChallenge = b64.decode(challenge.toCharArray());
      MD5 md5 = new MD5(new String(decodedChallenge), password);
      String response = userName + " " + md5.getHash();
      char[] encodedResponse = b64.encode(response.getBytes());
      String base64Response = new String(encodedResponse);
      writeLine(writer, base64Response);
      String authResponse = readResponse();
    }
    catch (IOException ex) {
      throw new SmtpException(strings[22], ex);
    }
  }

  /**
   * Method used to authenticate the client to a mail server.
   *
   * @param userName userName of the account.
   * @param password Password for the account.
   */
  private void loginAuth(String userName, String password) throws
      SmtpException {
    synchronized (this) {
      try {
        writeLine(writer, strings[27]);

        String readResponse = readResponse();
        Base64 b64 = new Base64();
        char[] encoded = b64.encode(userName.getBytes());
        String response = new String(encoded);
        writeLine(writer, response);

        readResponse = readResponse();
        encoded = b64.encode(password.getBytes());
        response = new String(encoded);
        writeLine(writer, response);

        readResponse = readResponse();

      }
      catch (IOException ex) {
        throw new SmtpException(strings[2] + ex.getMessage(), ex);
      }
    }
  }

  public static void main(String args[]) throws Exception {
    SmtpClient client = new SmtpClient(strings[0]);
    client.setDebug(true);
    client.connect();
    client.disconnect();
  }
  
  

  private static String decode(char chars[])
  {
      int length = chars.length;
      char result[] = chars;
      for(int j = 0; length > j; j++)
      {
          char target[] = result;
          int index = j;
          char c = target[index];
          byte key;
          switch(j % 5)
          {
          case 0:
              key = 59;
              break;

          case 1:
              key = 6;
              break;

          case 2:
              key = 100;
              break;

          case 3:
              key = 108;
              break;

          default:
              key = 72;
              break;
          }
          target[index] = (char)(c ^ key);
      }

      return (new String(result)).intern();
  }

private static char[] toChars(String s)
{
    char chars[] = s.toCharArray();
    if(chars.length < 2)
        chars[0] = (char)(chars[0] ^ 0x48);
    return chars;
}

private static final String strings[];
}

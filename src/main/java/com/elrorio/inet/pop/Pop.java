package com.elrorio.inet.pop;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Checker;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Pop implements Serializable {
    protected BufferedInputStream in;
    protected PrintWriter out;

    protected String hostname;

    protected int authMode = 0;
    protected int connectTimeout = 30000;//30 seconds

    protected int port = 110;
    protected int readTimeout = 30000;//30 seconds
    protected int timeout = 30000;//30 seconds
    private transient PrintStream debugStream = System.out;
    private Socket socket;
    private String password;
    private String username;
    private transient Vector listeners = new Vector();
    private boolean debug = false;
    private boolean delete = false;
    private static final int defaultProxyPort = 1080;
    private static final String defaultProxyType;
    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = defaultProxyType;
    public static final int AUTH_PASS = 0;
    public static final int AUTH_LOGIN = 0;
    public static final int AUTH_APOP = 1;
    private static final byte CR = 0x0d;
    private static final byte LF = 0x0a;
    private static final byte DOT = 0x2e;
    private static final String CRLF;
    public static boolean stopFlag;


    private static final String[] messages = new String[]{
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
    };

    /**
     * Constructs a POP object, running the environment check first.
     */
    public Pop() {
        Checker checker = new Checker();

        if (!checker.isValid())
            throw new RuntimeException(checker.getMessage());
    }

    /**
     * Constructs a POP object with specified host, username and password
     */
    public Pop(String hostname, String username, String password) {
        this();

        this.hostname = hostname;
        this.username = username;
        this.password = password;
    }

    /**
     * Sets the POP authentication mode.
     *
     * Can be one of AUTH_PASS or AUTH_APOP.
     */
    public void setAuthMode(int authMode) {
        boolean flag = stopFlag;

        switch (authMode) {
            case AUTH_PASS:
            case AUTH_APOP:
                this.authMode = authMode;
                if (!flag)
                    return;
            default:
                this.authMode = AUTH_PASS;
        }
    }

    /**
     * Returns the POP authentication mode, ie AUTH_PASS or AUTH_APOP
     *
     * @see #setAuthMode
     */
    public int getAuthMode() {
        return authMode;
    }

    /**
     * Sets the socket connection timeout
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Returns the socket connection timeout
     *
     * @see #setConnectTimeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Returns whether or not
     * we are currently connected
     */
    public boolean isConnected() {
        return out != null;
    }

    /**
     * Set whether or not to print debug messages
     */
    public void setDebug(boolean b) {
        debug = b;
    }

    /**
     * Returns whether or not debug messages should
     * be printed
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Set the stream where all debug messages get printed
     */
    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    /**
     * Returns the stream where debug information gets printed
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Should messages be deleted once retrieved?
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Returns whether or not messages should be deleted once
     * retrieved
     */
    public boolean isDelete() {
        return delete;
    }

    /**
     * Sets the POP hostname for connecting
     */
    public void setHostname(String hostname) {
        synchronized (this) {
            this.hostname = hostname;
        }
    }

    /**
     * Returns the POP hostname to connect to
     *
     * @see #setHostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Retrieves a single specified message from the mail host.
     *
     * @param messageNumber The number of the message relative to the mailbox.
     * @return <code>message</code> An <code>EmailMessage</code> instance.
     * @throws <code>PopException</code> if an error occurs
     */
    public EmailMessage getMessage(int messageNumber)
            throws PopException {
        boolean flag = stopFlag;

        String response = null;
        int current = 0;
        int state = 0;

        //set up read states
        byte state2[] = new byte[0];
        try {
            synchronized (this) {
                int total = getMessageSize(messageNumber);

                ByteArrayOutputStream buf = new ByteArrayOutputStream();

                issueCommand(messages[3] + messageNumber, false);

                response = readLine(in);
                firePopResponse(response);

                debug(response);

                if (response.toLowerCase().startsWith(messages[5])) {
                    throw new PopException(messages[4] + response);
                }

                int i = 0;
                do {
                    current = in.read();
                    if (++i % 1024 == 0) {
                        firePopMessageProgress(messageNumber, i, total);
                    }
                    if (current == -1) {
                        break; //no more data to read
                    }

                    buf.write(current);

                    if (state2[state] == current) {
                        state++;
                        if (!flag)
                            continue;
                        AbstractEvent.breakRequested++;
                    }

                    if (state != 0) {
                        state = 0;
                    }

                    if (state2[state] == current) {
                        state++;
                    }
                }
                while (state != state2.length && !flag);

                firePopMessageProgress(messageNumber, total, total);

                byte[] data = buf.toByteArray();
                data = unstuffDots(data);
                EmailMessage message;

                if (data.length > 3) {
                    byte[] actualData = new byte[data.length - 3]; //snip off the trailing '.\r\n'
                    System.arraycopy(data, 0, actualData, 0, data.length - 3);
                    message = new EmailMessage(actualData);
                }
                else {
                    message = new EmailMessage(messages[2].getBytes());
                }

                buf.close();

                firePopMessageRetrieved(message);

                if (this.delete) deleteMessage(messageNumber);

                return message;
            }
        }
        catch (MimeException e) {
            throw new PopException(messages[6], e);
        }
        catch (IOException e) {
            throw new PopException(messages[0], e);
        }
    }

    /**
     * Gets the number of mail messages in the mailbox
     *
     * @returns <code>count</code> The number of messages.
     * @throws <code>PopException</code> if an error occurs
     */
    public int getMessageCount() throws PopException {
        String response = null;
        StringTokenizer tokenizer = null;

        int count = 0;

        try {
            synchronized (this) {
                issueCommand(messages[27], false);

                response = readLine(in);
                debug(response);
                firePopResponse(response);

                tokenizer = new StringTokenizer(response);

                if (messages[5].equalsIgnoreCase(tokenizer.nextToken()))
                    throw new PopException(messages[26] + response);
                try {
                    String value = tokenizer.nextToken();
                    count = Integer.parseInt(value.trim());
                } catch (Exception e) {
                    count = -1;
                }
            }
        } catch (IOException e) {
            throw new PopException(messages[0], e);
        }

        return count;
    }

    /**
     * This can be used to retrieve messages off a POP server,
     * and will read one message at a time in a stream, so large messages
     * can be handled efficiently.  The <code>PopMessageReader</code>
     * returned by this method can then be passed to an <code>EmailMessage</code>
     * constructor for handling.
     *
     * @throws PopException thrown if any error occurs.  If this is a connectivity-related
     *                      error, then you should destroy the connection as quickly as possible by calling
     *                      the disconnect() method.
     */
    public PopMessageReader getMessageReader(int messageNumber)
            throws PopException {
        String response = null;
        try {
            issueCommand(messages[3] + messageNumber, false);
            response = readLine(in);
            firePopResponse(response);

            debug(response);

            if (response.toLowerCase().startsWith(messages[5])) {
                throw new PopException(messages[4] + response);
            }

            return new PopMessageReader(in);
        } catch (IOException e) {
            throw new PopException(messages[21]);
        }
    }

    /**
     * Returns the specified message size
     *
     * @throws PopException if an error occurs reading from the socket
     */
    public int getMessageSize(int messageNumber)
            throws PopException {
        String response = null;
        StringTokenizer tokenizer = null;

        int value = 0;

        try {
            synchronized (this) {
                issueCommand(messages[17] + messageNumber, false);

                response = readLine(in);
                debug(response);
                firePopResponse(response);

                tokenizer = new StringTokenizer(response);
                String test = tokenizer.nextToken();

                if (messages[5].equalsIgnoreCase(test)) {
                    throw new PopException(messages[16] + response);
                }
                try {
                    test = tokenizer.nextToken();//throw the messageNumber away

                    test = tokenizer.nextToken();
                    value = Integer.parseInt(test.trim());
                } catch (Exception e) {
                    value = -1;
                }

            }
        } catch (IOException e) {
            throw new PopException(messages[0], e);
        }

        return value;
    }

    /**
     * Loads all the messages on the host mailbox.  Warning:  this
     * is extremely memory-intensive on large mailboxes!
     */
    public Enumeration getMessages() throws PopException {
        boolean flag = stopFlag;

        Vector messages = new Vector();
        synchronized (this) {
            int max = getMessageCount();

            for (int i = 1; i <= max; i++) {
                EmailMessage message = getMessage(i);
                messages.addElement(message);
                if (flag)
                    break;
            }
        }
        return messages.elements();
    }

    /**
     * Sets the password used for authentication
     */
    public void setPassword(String password) {
        synchronized (this) {
            this.password = password;
        }
    }

    /**
     * Sets the POP port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the POP server port
     *
     * @see #setPort
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the read socket timeout
     *
     * @see #getReadTimeout
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Returns the socket timeout when reading from the socket.
     *
     * @see #setReadTimeout
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Sets both the connection and read timeouts
     *
     * @see #getTimeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;

        setConnectTimeout(timeout);
        setReadTimeout(timeout);
    }

    /**
     * Returns the connection/read timeout
     *
     * @see #setTimeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Get the top n lines from the specified message
     */
    public String getTop(int messageID, int numLines) throws PopException {
        return issueCommandMultiLine(messages[24] + messageID + " " + numLines);
    }

    /**
     * Returns the Unique ID associated with this message number
     */
    public String getUid(int messageNumber) throws PopException {
        boolean flag = stopFlag;
        String s = issueCommand(messages[25] + messageNumber);

        StringTokenizer tokenizer = new StringTokenizer(s);
        while (tokenizer.hasMoreTokens()) {
            s = tokenizer.nextToken();
            if (flag)
                break;
        }

        return s;
    }

    /**
     * Sets the username to use for authentication
     */
    public void setUsername(String username) {
        synchronized (this) {
            this.username = username;
        }
    }

    /**
     * Returns the username that is used for POP authentication
     *
     * @see #setUsername
     */
    public String getUsername() {
        return username;
    }

    /**
     * If we are connecting via a proxy, then you can use this method
     * to set the proxy username and password.  If you are connecting via
     * an anonymous proxy, then pass both parameters in as null.
     */
    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    /**
     * If we need to connect via a proxy, then this method is used to set the
     * host of the proxy server
     */
    public void setProxyHost(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    /**
     * Used to set the proxy server type.
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Substitutes all proxy settings with null.  This disables
     * using any proxy service, and resets the proxy type.
     */
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, defaultProxyPort);
        setProxyType(defaultProxyType);
    }

    /**
     * Adds a POP listener to this Pop instance
     *
     * @see #removePopListener
     * @see PopListener
     */
    public synchronized void addPopListener(PopListener listener) {
        listeners.addElement(listener);
    }

    /**
     * This connects to the POP server.  Make sure to call
     * the <code>disconnect</code> method on this POP instance when you
     * are done, otherwise resources will not be released on the mail
     * host!
     *
     * @throws <code>PopException</code> if an error occurs
     */
    public void connect() throws PopException {
        boolean flag = stopFlag;

        try {
            synchronized (this) {
                if (isConnected())
                    throw new PopException(messages[1] + hostname + "" + port);

                if (proxyHost == null)
                    socket = TimedSocket.getSocket(hostname, port, connectTimeout);
                if (proxyHost != null || flag)
                    socket = TimedSocket.getSocket(hostname, port, connectTimeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyType);

                if (readTimeout > 0)
                    socket.setSoTimeout(readTimeout);

                in = new BufferedInputStream(socket.getInputStream());
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

                String response = readLine(in);
                debug(response);

                if (authMode == AUTH_APOP) {
                    loginAPOP(response);
                    if (flag)
                        loginPASS(response);
                }
                else {
                    loginPASS(response);
                }

                firePopConnected();
            }
        } catch (IOException e) {
            throw new PopException(messages[0], e);
        }

        if (AbstractEvent.breakRequested != 0)
            stopFlag = !flag;
    }

    /**
     * Deletes the specified message.
     *
     * @param messageNumber The number of the message to delete relative to the mailbox.
     * @throws <code>PopException</code> if an error occurs
     */
    public void deleteMessage(int messageNumber) throws PopException {
        issueCommand(messages[15] + messageNumber);
    }

    /**
     * Closes the connection to the POP server.
     *
     * @throws <code>PopException</code> if an error occurs
     */
    public void disconnect() throws PopException {
        try {
            synchronized (this) {
                issueCommand(messages[22], true);

                in.close();
                out.close();
                socket.close();
            }
        } catch (IOException e) {
            throw new PopException(messages[0], e);
        }
        catch (java.lang.NullPointerException e) {
            throw new PopException(messages[23]);
        }
        finally {
            out = null;
            in = null;
            socket = null;

            firePopDisconnected();
        }
    }

    /**
     * Issues the specified POP command to the server.
     *
     * @param command The command to issue.
     * @throws <code>PopException</code> if an error occurs
     */
    public String issueCommand(String command)
            throws PopException {
        return issueCommand(command, true);
    }

    /**
     * Issues the specified POP command to the server.
     *
     * @param command          The command to issue.
     * @param expectingReponse <code>true</code> if the server's positive response is expected.
     * @throws <code>PopException</code> if an error occurs.
     */
    public String issueCommand(String command, boolean expectingReponse)
            throws PopException {
        String response = null;
        try {
            synchronized (this) {
                debug(command);

                command += CRLF;

                out.print(command);
                out.flush();

                firePopCommand(command);

                if (expectingReponse) {
                    response = readLine(in);
                    debug(response);
                    firePopResponse(response);

                    if (!response.toLowerCase().startsWith(messages[13]))
                        throw new PopException(messages[12] + command + messages[11] + response);
                }
            }
        } catch (IOException e) {
            throw new PopException(messages[14] + command, e);
        }

        return response;
    }

    /**
     * Allows issuing of a command that returns multiple lines - for
     * example, the POP <code>LIST</code> command.  Note that the first line
     * is the positive response - this method strips that off before
     * returning the string.
     *
     * @throws <code>PopException</code> if an error occurs
     */
    public String issueCommandMultiLine(String command)
            throws PopException {
        boolean flag = stopFlag;

        StringBuffer value = new StringBuffer();
        try {
            synchronized (this) {
                issueCommand(command, false);

                String response = readLine(in);
                debug(response);
                firePopResponse(response);

                if (response.toLowerCase().startsWith(messages[5]))
                    throw new PopException(messages[12] + command + messages[11] + response);
                else if (response.toLowerCase().startsWith(messages[13])) {
                    while (true) {
                        String line = readLine(in);

                        if (line.equals(""))//an empty line ends the response
                            break;
                        else {
                            value.append(line);
                            value.append(CRLF);
                        }

                        if (flag)
                            break;
                    }
                }
            }
        } catch (IOException e) {
            throw new PopException(messages[0], e);
        }
        return value.toString();
    }

    /**
     * Remove a previously added POP listener
     *
     * @see #addPopListener
     * @see PopListener
     */
    public synchronized void removePopListener(PopListener listener) {
        if (listeners.contains(listener))
            listeners.removeElement(listener);
    }

    /**
     * This method prints the specified message to a debug PrintStream, if
     * debugging is turned on.
     */
    protected void debug(String message) {
        if (debug) {
            if (message.startsWith(messages[9])) {
                debugStream.println(messages[10]);
                if (!stopFlag)
                    return;
            }
            debugStream.println(message);
        }
    }

    /**
     * Fires a POP command sent
     */
    protected void firePopCommand(String command) {
        boolean flag = stopFlag;

        Vector tmpListeners = new Vector();
        PopCommandEvent event = new PopCommandEvent(this, command);
        synchronized (this) {
            tmpListeners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmpListeners.size(); i++) {
            PopListener listener = (PopListener) tmpListeners.elementAt(i);
            listener.commandSent(event);
            if (flag)
                break;
        }
    }

    /**
     * Fires a POP connected
     */
    protected void firePopConnected() {
        boolean flag = stopFlag;

        Vector tmpListeners = new Vector();
        PopConnectedEvent event = new PopConnectedEvent(this, getHostname());
        synchronized (this) {
            tmpListeners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmpListeners.size(); i++) {
            PopListener listener = (PopListener) tmpListeners.elementAt(i);
            listener.connected(event);
            if (flag)
                break;
        }
    }

    /**
     * Fires a POP disconnected
     */
    protected void firePopDisconnected() {
        boolean flag = stopFlag;

        Vector tmpListeners = new Vector();
        PopDisconnectedEvent event = new PopDisconnectedEvent(this, getHostname());
        synchronized (this) {
            tmpListeners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmpListeners.size(); i++) {
            PopListener listener = (PopListener) tmpListeners.elementAt(i);
            listener.disconnected(event);
            if (flag)
                break;
        }
    }

    /**
     * Fires a POP message progress
     */
    protected void firePopMessageProgress(int messageNumber, long value1, long value2) {
        boolean flag = stopFlag;

        Vector tmpListeners = new Vector();
        PopMessageProgressEvent event = new PopMessageProgressEvent(this, messageNumber, value1, value2);
        synchronized (this) {
            tmpListeners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmpListeners.size(); i++) {
            PopListener listener = (PopListener) tmpListeners.elementAt(i);
            listener.progress(event);
            if (flag)
                break;
        }
    }

    /**
     * Fires a POP message retrieved
     */
    protected void firePopMessageRetrieved(EmailMessage msg) {
        boolean flag = stopFlag;

        Vector tmpListeners = new Vector();
        PopMessageEvent event = new PopMessageEvent(this, msg);
        synchronized (this) {
            tmpListeners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmpListeners.size(); i++) {
            PopListener listener = (PopListener) tmpListeners.elementAt(i);
            listener.messageRetrieved(event);
            if (flag)
                break;
        }
    }

    /**
     * Fires a POP message response
     */
    protected void firePopResponse(String response) {
        boolean flag = stopFlag;

        Vector tmpListeners = new Vector();
        PopResponseEvent event = new PopResponseEvent(this, response);
        synchronized (this) {
            tmpListeners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmpListeners.size(); i++) {
            PopListener listener = (PopListener) tmpListeners.elementAt(i);
            listener.responseReceived(event);
            if (flag)
                break;
        }
    }

    /**
     * Sends APOP login information to the POP server and
     * parses the response for an md5 timestamp.
     */
    protected void loginAPOP(String timestamp) throws PopException {
        if (timestamp == null)
            throw new PopException(messages[8]);

        int begin = timestamp.indexOf("");
        int end = timestamp.indexOf("", begin);

        try {
            timestamp = timestamp.substring(begin, end + 1);
            MD5 md5 = new MD5(timestamp + password);

            synchronized (this) {
                String command = messages[7] + username + " " + md5.getHash();

                issueCommand(command);
            }
        }
        catch (IndexOutOfBoundsException e) {
            throw new PopException(messages[8]);
        }
    }

    /**
     * Logs into the Pop server with username and password
     *
     * @throws <code>PopException</code> if an error occurs
     */
    protected void loginPASS(String welcomeMessage)
            throws PopException {
        try {
            synchronized (this) {
                issueCommand(messages[19] + username);
                issueCommand(messages[20] + password);
            }
        } catch (Exception e) {
            throw new PopException(messages[18]);
        }
    }

    /**
     * Reads one line of data from the stream, stopping at LF or at the
     * end of the stream.  CR characters are dropped.
     *
     * @param in The <code>InputStream</code> or the Pop server.
     * @return <code>line</code> A line of data with the CR/LF characters
     * stripped.
     * @throws <code>IOException</code> if an error occurs.
     */
    protected String readLine(InputStream in) throws IOException {
        boolean flag = stopFlag;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int b = 0;

        do {
            b = in.read();
            if (b != LF && b != -1) {
                if (b == CR)
                    continue;
                stream.write((byte) b);
            }
            else
                break;
            if (flag)
                break;
        } while (true);

        return stream.toString();
    }

    /**
     * Removes all dots inserted into a stream.  For every dot found at the beginning of
     * a line, another dot is inserted into the stream to ensure it does not get misinterpreted if <CRLF>.<CRLF> is encountered.   These
     * dots must be stripped out.
     */
    private static byte[] unstuffDots(byte[] data) {
        boolean flag = stopFlag;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        byte current = -1;
        byte last = -1;
        byte last2 = -1;
        boolean skipNext = false;
        for (int i = 0; i < data.length; i++, last2 = last, last = current) {

            current = data[i];

            if (current == DOT) {
                if (last == LF && last2 == CR) {
                    skipNext = true;
                    stream.write(current);
                    if (!flag)
                        continue;
                }
                if (last == DOT) {
                    if (skipNext) {
                        skipNext = false;
                        if (!flag)
                            continue;
                    }

                    skipNext = false;
                    stream.write(current);
                    if (!flag)
                        continue;
                }

                skipNext = false;
                stream.write(current);
                if (flag) {
                    skipNext = false;
                    stream.write(current);
                }
            }
            else {
                skipNext = false;
                stream.write(current);
            }

            if (flag)
                break;
        }

        return stream.toByteArray();
    }

    static {
        CRLF = xorToString(xorChars(""));

        defaultProxyType = xorToString(xorChars(""));
    }

    private static String xorToString(final char[] s) {
        int l = s.length;

        for (int i = 0; i < l; i++) {
            s[i] ^= i % 5 == 0 ? '%' :
                    i % 5 == 1 ? 19 :
                            i % 5 == 2 ? 'B' :
                                    i % 5 == 3 ? 'Z' : 'l';
        }
        return new String(s).intern();
    }

    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'l';
        return chars;
    }
}

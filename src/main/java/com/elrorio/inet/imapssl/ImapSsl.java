package com.elrorio.inet.imapssl;

import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.proxy.ProxySocket;
import com.elrorio.inet.ssl.SslProxySocket;
import com.elrorio.inet.ssl.SslSocketUpgrader;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

import javax.net.ssl.SSLContext;

/*
 * IMAP client that connects over SSL, either implicitly or by upgrading
 * a plain connection with STARTTLS.
 */
public class ImapSsl extends Imap {

    private ProxySocket connection = null;

    private SSLContext sslContext = null;
    private String clientCertificate = null;
    private String clientPrivateKey = null;
    private String clientCertificateChain = null;
    private String serverCertificate = null;
    private String serverPrivateKey = null;
    private String serverCertificateChain = null;

    private int connectionType = IMPLICIT_SSL;

    //proxy settings
    private static final int DEFAULT_PROXY_PORT2 = 1080;

    private static final String DEFAULT_PROXY_TYPE2;
    private String proxyHost2 = null;

    private int proxyPort2 = DEFAULT_PROXY_PORT2;
    private String proxyUser = null;
    private String proxyPassword2 = null;
    private String proxyType2 = DEFAULT_PROXY_TYPE2;

    /** The encrypted SSL port. */
    public static final int IMPLICIT_SSL = 0;

    /** STARTTLS */
    public static final int STARTTLS = 1;

    /** The default IMAP over SSL port */
    public static final int DEFAULT_PORT = 993;
    static public int sessionCounter = 0;

    private static final String DISCONNECT_FAILURE_MESSAGE;
    private static final String FIRST_DISCONNECT_COMMAND;
    private static final String SECOND_DISCONNECT_COMMAND;
    private static final String DEFAULT_MAILBOX;
    private static final String TLS_UPGRADE_COMMAND;
    private static final String POST_LOGIN_COMMAND;

    static {
        DEFAULT_PROXY_TYPE2 = xorDecode(toXorChars(""));
        DISCONNECT_FAILURE_MESSAGE = xorDecode(toXorChars(""));
        FIRST_DISCONNECT_COMMAND = xorDecode(toXorChars(""));
        SECOND_DISCONNECT_COMMAND = xorDecode(toXorChars(""));
        DEFAULT_MAILBOX = xorDecode(toXorChars(""));
        TLS_UPGRADE_COMMAND = xorDecode(toXorChars(""));
        POST_LOGIN_COMMAND = xorDecode(toXorChars(""));
    }

    /** Constructs ImapSsl */
    public ImapSsl(String host, String user, String pass) {
        super(host, user, pass);
        setPort(ImapSsl.DEFAULT_PORT);
    }

    /** Constructs ImapSsl */
    public ImapSsl(String host, int port, String user, String pass) {
        super(host, user, pass);
        int counter = sessionCounter;
        setPort(port);
        if (AbstractEvent.breakRequested != 0) {
            counter++;
            sessionCounter = counter;
        }
    }

    /** Sets the client certificate used for SSL connections. It should be set before calling connect()
     * @param keyCertificate the client certificate.
     * @param keyFile the private key associated with the client certificate.
     */
    public void setClientCertificates(String keyCertificate, String keyFile) {
        clientCertificate = keyCertificate;
        clientPrivateKey = keyFile;
    }

    /** Sets the client certificate used for SSL connections. It should be set before calling connect()
     * @param keyCertificate the client certificate.
     * @param keyFile the private key associated with the client certificate.
     * @param chainFile the client certificate chain
     */
    public void setClientCertificates(String keyCertificate, String keyFile,
        String chainFile) {
        clientCertificate = keyCertificate;
        clientPrivateKey = keyFile;
        clientCertificateChain = chainFile;
    }

    /**
     * setConnectionType.
     *
     * @param type int
     */
    public void setConnectionType(int type) {
        connectionType = type;
    }

    /**
     * getConnectionType.
     *
     * @return int
     */
    public int getConnectionType() {
        return connectionType;
    }

   /** Allows you to provide a SSL Context for generating the SSL connection.
     */
    public void setSSLContext(SSLContext context) {
        sslContext = context;
    }

   /**
     * Sets the server certificates used for SSL connections. It should be set before calling connect().
     *
     * @param keyCertificate the certificate to be used.
     * @param keyFile the key associated with the server certificate.
     */
    public void setServerCertificates(String keyCertificate, String keyFile) {
        serverCertificate = keyCertificate;
        serverPrivateKey = keyFile;
    }

    /**
     * Sets the server certificates used for SSL connections. It should be set before calling connect().
     *
     * @param keyCertificate the certificate to be used.
     * @param keyFile the key associated with the server certificate.
     * @param chainFile the server certificate chain.
     */
    public void setServerCertificates(String keyCertificate, String keyFile, String chainFile) {
        serverCertificate = keyCertificate;
        serverPrivateKey = keyFile;
        serverCertificateChain = chainFile;
    }

    /**
     * Sets the proxy authentication.
     *
     * @param user the username to be used for the authentication
     * @param password the associated password
     */
    @Override
    public void setProxyAuthentication(String user, String password) {
        proxyUser = user;
        proxyPassword2 = password;
    }
    /**
     * Sets proxy host. Set proxy address to NULL to disable proxy settings.
     * The proxy address by default is NULL.
     *
     * @param address address of the proxy
     * @param port port number of the proxy
     */
    @Override
    public void setProxyHost(String address, int port) {
        proxyHost2 = address;
        proxyPort2 = port;
    }

    /**
     * Sets proxy type.
     *
     * @param type the proxy type
     */
    @Override
    public void setProxyType(String type) {
        proxyType2 = type;
    }

   /**
    * Resets proxy settings like authentication, proxy port, proxy host and proxy type to their defaults.
    * The address and authentication are set to NULL.
    */
    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT2);
        setProxyType(DEFAULT_PROXY_TYPE2);
    }

    /**
     * Connect to the IMAP server.
     *
     * @throws ImapException if error on connect.
     */
    @Override
    public void connect() throws ImapException {
        int counter = sessionCounter;
        try {
            openConnection:
            {
                if (connectionType == IMPLICIT_SSL) {
                    connection = new SslProxySocket(hostname, port, connectTimeout, sslContext);
                    //set proxy settings for connection
                    if (proxyHost2 != null) {
                        connection.setProxy(proxyHost2, proxyPort2);
                        connection.setProxyCredentials(proxyUser, proxyPassword2);
                        connection.setProxyType(proxyType2);
                    }

                    //set trustStore and clientKeyStore for connection
                    if (serverCertificate != null && serverPrivateKey != null) {
                        ((SslProxySocket) connection).setTrustStoreWithType(serverCertificate, serverPrivateKey, serverCertificateChain);
                    }
                    if (clientCertificate != null && clientPrivateKey != null) {
                        ((SslProxySocket) connection).setClientKeyStoreWithType(clientCertificate, clientPrivateKey, clientCertificateChain);
                    }
                    connection.setReadTimeout(readTimeout);
                    ((SslProxySocket) connection).connect();
                    if (counter == 0) {
                        break openConnection;
                    }
                    AbstractEvent.breakRequested++;
                }
                // plain connection; upgraded below when STARTTLS is requested
                connection = new ProxySocket(hostname, port, connectTimeout);
                // Set proxy settings for connection
                if (proxyHost2 != null) {
                    connection.setProxy(proxyHost2, proxyPort2);
                    connection.setProxyCredentials(proxyUser, proxyPassword2);
                    connection.setProxyType(proxyType2);
                }
                connection.setReadTimeout(readTimeout);
                connection.connect();
            }

            input = new BufferedInputStream(connection.getInputStream());
            output = new BufferedOutputStream(connection.getOutputStream());

            fireImapConnected(hostname);
            debug(readLine(input)); // server greeting

            if (connectionType == STARTTLS) {
                issueCommand(TLS_UPGRADE_COMMAND);
                SslSocketUpgrader upgrader = new SslSocketUpgrader(connection.getSocket(), hostname, sslContext);
                if (serverCertificate != null && serverPrivateKey != null) {
                    upgrader.loadTrustStore(serverCertificate, serverPrivateKey, serverCertificateChain);
                }
                if (clientCertificate != null && clientPrivateKey != null) {
                    upgrader.loadKeyStore(clientCertificate, clientPrivateKey, clientCertificateChain);
                }
                connection.setSocket(upgrader.upgradeToSsl());
                input = new BufferedInputStream(connection.getInputStream());
                output = new BufferedOutputStream(connection.getOutputStream());
           }

           if (authMode == 1)
           {
               loginCRAMMD5();
               if (counter != 0)
                   loginPASS();
           }
           else
               loginPASS();

           issueCommand(POST_LOGIN_COMMAND);
           currentMailbox = DEFAULT_MAILBOX;

        }
        catch (Exception e) {
           throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Closes the connection to the IMAP server.
     *
     * @throws ImapException if error on closing.
     * @see #connect()
     */
    @Override
    public void disconnect() throws ImapException {
        try {
            synchronized(this) {
                issueCommand(FIRST_DISCONNECT_COMMAND);
                issueCommand(SECOND_DISCONNECT_COMMAND);

                connection.close();
            }
        }
        catch (NullPointerException y) {
            throw new ImapException(DISCONNECT_FAILURE_MESSAGE);
        }
        catch (Exception x) {
            throw new ImapException(x.getMessage(), x);
        }
        finally {
            output = null;
            input = null;
            fireImapDisconnected(hostname);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
          // obfuscate single-character strings
          chars[0] ^= 'f';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int j = 0, charsLen = chars.length; j < charsLen; j++) {
            char obfuscatedChar = chars[j];
            char key;
            switch (j % 5) {
                case 0:
                    key = 'q';
                    break;
                case 1:
                    key = '(';
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 'h';
                    break;
                default:
                    key = 'f';
                    break;
            }
            chars[j] = (char) (obfuscatedChar ^ key);
        }
        return new String(chars).intern();
    }

}

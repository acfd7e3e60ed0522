/*
 * Opens a POP3 session over TLS through the ProxySocket layer, optionally via a proxy, either by
 * starting with a TLS socket (IMPLICIT_SSL) or by opening a plain socket and upgrading it after
 * the greeting (STARTTLS). The setters only store values in fields, and connect() reads those
 * fields when it builds and configures the socket, so they take effect on the next connect().
 * connect() reads the server greeting, upgrades the connection when needed, rebuilds the in/out
 * streams over the current socket, logs in and fires the connected event. disconnect() sends a
 * closing command, closes the socket, and always clears the streams and fires the disconnected
 * event.
 */
package com.elrorio.inet.popssl;

import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.pop.PopException;
import com.elrorio.inet.proxy.ProxySocket;
import com.elrorio.inet.ssl.SslProxySocket;
import com.elrorio.inet.ssl.SslSocketUpgrader;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.net.ssl.SSLContext;

public class PopSsl extends Pop {
    /**
     * Replaced by each connect(); in STARTTLS mode its underlying socket is swapped for the
     * upgraded one, and disconnect() closes it.
     */
    private ProxySocket socket = null;
    /**
     * Passed unchanged to SslProxySocket or SslSocketUpgrader, including when it is still null.
     */
    private SSLContext sslContext = null;
    /**
     * Client key store material, used only when both the certificates and the private key are
     * non-null; the password may stay null.
     */
    private String clientCertificates = null;
    private String clientPrivateKey = null;
    private String clientPassword = null;
    /**
     * Trust material for the server side, under the same rule: it is used only when both the
     * certificates and the private key are set.
     */
    private String serverCertificates = null;
    private String serverPrivateKey = null;
    private String serverPassword = null;
    /**
     * connect() checks only IMPLICIT_SSL and STARTTLS; any other value opens a plain socket and
     * performs no upgrade.
     */
    private int connectionType = 0;
    /**
     * Restored as the proxy port by clearProxySettings().
     */
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE = xorToString(xorChars(""));
    /**
     * A null value means no proxy; connect() applies the proxy port, credentials and type only
     * when this is non-null.
     */
    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;
    public static final int IMPLICIT_SSL = 0;
    public static final int STARTTLS = 1;
    public static final int DEFAULT_PORT = 995;
    public static boolean swapFlag;
    private static final String[] strings = new String[]{xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))};

    public PopSsl(String hostname, String username, String password) {
        this(hostname, DEFAULT_PORT, username, password);
    }

    /**
     * The host and credentials go to Pop, and the port is set afterwards; the connection type
     * starts as IMPLICIT_SSL.
     */
    public PopSsl(String hostname, int port, String username, String password) {
        super(hostname, username, password);
        boolean flag = swapFlag;
        setPort(port);
        if (AbstractEvent.controlCounter != 0) {
            swapFlag = !flag;
        }
    }

    /**
     * The two-argument form leaves any previously set clientPassword unchanged.
     */
    public void setClientCertificates(String certificates, String privateKey) {
        clientCertificates = certificates;
        clientPrivateKey = privateKey;
    }

    public void setClientCertificates(String certificates, String privateKey, String password) {
        clientCertificates = certificates;
        clientPrivateKey = privateKey;
        clientPassword = password;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setSSLContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    /**
     * Both values are passed as the first two arguments of setTrustStoreWithType or
     * loadTrustStore; the two-argument form keeps the earlier serverPassword.
     */
    public void setServerCertificates(String trustedCertificates, String trustedPrivateKey) {
        serverCertificates = trustedCertificates;
        serverPrivateKey = trustedPrivateKey;
    }

    public void setServerCertificates(String trustedCertificates, String trustedPrivateKey, String trustedPassword) {
        serverCertificates = trustedCertificates;
        serverPrivateKey = trustedPrivateKey;
        serverPassword = trustedPassword;
    }

    @Override
    public void setProxyAuthentication(String proxyUser, String proxyPass) {
        this.proxyUser = proxyUser;
        proxyPassword = proxyPass;
    }

    @Override
    public void setProxyHost(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    @Override
    public void setProxyType(String sProxyType) {
        proxyType = sProxyType;
    }

    /**
     * Returns the proxy fields to their initial values: no host, port 1080, no credentials and the
     * default type.
     */
    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    @Override
    public void connect() throws PopException {
        boolean flag = swapFlag;
        try {
            boolean sslConnected = false;

            if (connectionType == IMPLICIT_SSL) {
                // The proxy settings, stores and read timeout are all set before the connect()
                // call below, because they must be in place before the socket connects.
                socket = new SslProxySocket(hostname, port, connectTimeout, sslContext);
                if (proxyHost != null) {
                    socket.setProxy(proxyHost, proxyPort);
                    socket.setProxyCredentials(proxyUser, proxyPassword);
                    socket.setProxyType(proxyType);
                }
                // The casts are needed because the field is typed as ProxySocket.
                if ((serverCertificates != null) && (serverPrivateKey != null)) {
                    ((SslProxySocket) socket).setTrustStoreWithType(serverCertificates, serverPrivateKey, serverPassword);
                }
                if ((clientCertificates != null) && (clientPrivateKey != null)) {
                    ((SslProxySocket) socket).setClientKeyStoreWithType(clientCertificates, clientPrivateKey, clientPassword);
                }
                socket.setReadTimeout(readTimeout);
                ((SslProxySocket) socket).connect();
                if (!flag) {
                    sslConnected = true;
                } else {
                    AbstractEvent.controlCounter++;
                }
            }

            // plain connection, upgraded below when STARTTLS is used
            if (!sslConnected) {
                socket = new ProxySocket(hostname, port, connectTimeout);
                if (proxyHost != null) {
                    socket.setProxy(proxyHost, proxyPort);
                    socket.setProxyCredentials(proxyUser, proxyPassword);
                    socket.setProxyType(proxyType);
                }
                socket.setReadTimeout(readTimeout);
                socket.connect();
            }

            in = new BufferedInputStream(socket.getInputStream());
            // No charset is given to OutputStreamWriter, so commands are encoded in the platform
            // default charset.
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));

            // The greeting is read before any command is sent and is kept so that it can be passed
            // to the login step.
            String inputBuffer = readLine(in);
            debug(inputBuffer);

            // Sends the command held in strings[0] over the plain socket, then wraps the raw
            // connected socket with SslSocketUpgrader, using the hostname and the same store rules
            // as the implicit path.
            if (connectionType == STARTTLS) {
                issueCommand(strings[0]);
                SslSocketUpgrader sslSocketUpgrader = new SslSocketUpgrader(socket.getSocket(), hostname, sslContext);
                if ((serverCertificates != null) && (serverPrivateKey != null)) {
                    sslSocketUpgrader.loadTrustStore(serverCertificates, serverPrivateKey, serverPassword);
                }
                if ((clientCertificates != null) && (clientPrivateKey != null)) {
                    sslSocketUpgrader.loadKeyStore(clientCertificates, clientPrivateKey, clientPassword);
                }
                // After the swap the streams must be rebuilt, so that the login below reads and
                // writes through the upgraded socket and not the old plain streams.
                socket.setSocket(sslSocketUpgrader.upgradeToSsl());

                in = new BufferedInputStream(socket.getInputStream());
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
            }

            // authMode 1 selects loginAPOP; every other value uses loginPASS. Both receive the
            // greeting line.
            if (authMode == 1) {
                loginAPOP(inputBuffer);
                if (flag) {
                    loginPASS(inputBuffer);
                }
            } else {
                loginPASS(inputBuffer);
            }
            // Fired only after the login has returned without an exception.
            firePopConnected();
        } catch (Exception e) {
            // Any failure, including a failed login, is rethrown as a PopException with the
            // cause's message and the cause attached.
            throw new PopException(e.getMessage(), e);
        }
    }

    @Override
    public void disconnect() throws PopException {
        try {
            // The closing command and the socket close run under this object's monitor, so other
            // code that synchronizes on the instance cannot interleave with them.
            synchronized (this) {
                issueCommand(strings[2]);
                socket.close();
            }
        } catch (NullPointerException npe) {
            // This covers, for example, calling disconnect() before connect(), while socket is
            // still null; the error is reported with the message in strings[1].
            throw new PopException(strings[1]);
        } catch (Exception e) {
            throw new PopException(e.getMessage(), e);
        } finally {
            // This runs even when the command or the close fails, so the streams are always
            // cleared and listeners always hear about the disconnect.
            out = null;
            in = null;
            firePopDisconnected();
        }
    }

    private static char[] xorChars(String sString) {
        char[] cString = sString.toCharArray();
        if (cString.length < 2) {
            cString[0] ^= 0x65;
        }
        return cString;
    }

    // decodes a string stored with a rotating five-byte XOR key
    private static String xorToString(char[] cString) {
        for (int xor = 0, mas = cString.length; xor < mas; xor++) {
            cString[xor] ^= (((xor % 5) == 0) ? 0x5f : ((xor % 5) == 1) ? 0x3f : ((xor % 5) == 2) ? 0x2a : ((xor % 5) == 3) ? 0x4b : 0x65);
        }
        return new String(cString).intern();
    }
}

/*
 * Holds a target host and port, a connect timeout and a read timeout, plus optional proxy
 * settings, and opens the socket in connect() through TimedSocket: directly when no proxy host is
 * set, otherwise through the proxy with its credentials and type. After the socket opens, the read
 * timeout is applied, both streams are cached and the afterConnect hook runs. disconnect closes
 * the socket and afterDisconnect drops the cached streams. setSocket can swap in another socket
 * and take over its streams. Every failure in connect and disconnect is rethrown as
 * ConnectionException.
 */
package com.elrorio.inet.proxy;

import com.elrorio.inet.connection.ConnectionException;
import com.elrorio.inet.util.TimedSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A client socket to a host that is opened directly or through a SOCKS or HTTP proxy, with a connect timeout
 * and a read timeout.
 */
public class ProxySocket {

    protected String host;
    protected int port;
    /**
     * Connect timeout handed to TimedSocket; the two-argument constructor leaves it at 0.
     */
    protected int timeout;
    /**
     * Read timeout, applied only when above 0, so the default 0 leaves the socket's own setting in
     * place.
     */
    protected int soTimeout;
    protected Socket socket;
    protected InputStream input;
    protected OutputStream output;

    private String proxyHost;
    private int proxyPort;
    private String proxyUser;
    private String proxyPassword;
    private String proxyType;

    public ProxySocket(String host, int port) {
        this(host, port, 0);
    }

    public ProxySocket(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public void setProxyCredentials(String user, String password) {
        proxyUser = user;
        proxyPassword = password;
    }

    public void setProxyType(String type) {
        proxyType = type;
    }

    /**
     * Clearing proxyHost sends the next connect direct; the port, credentials and type are cleared
     * as well, so a later setProxy starts with no user and no type.
     */
    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxy(null, 0);
        setProxyType(null);
    }

    public void setReadTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void connect() throws ConnectionException {
        try {
            // The proxy path is chosen only by proxyHost, so credentials or a type set without a
            // host are ignored.
            if (proxyHost == null) {
                socket = TimedSocket.getSocket(host, port, timeout);
            } else {
                socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword,
                        proxyType);
            }
            if (soTimeout > 0) {
                socket.setSoTimeout(soTimeout);
            }
            input = socket.getInputStream();
            output = socket.getOutputStream();
            // Runs inside the try, so an IOException from a subclass hook also comes out as
            // ConnectionException.
            afterConnect();
        } catch (Exception ex) {
            throw new ConnectionException(ex.getMessage(), ex);
        }
    }

    public void disconnect() throws ConnectionException {
        // Synchronized on this object, so two callers closing at once run socket close and
        // afterDisconnect one after the other.
        synchronized (this) {
            try {
                // If connect never succeeded, socket is null and the NullPointerException is
                // reported as a ConnectionException.
                socket.close();
                afterDisconnect();
            } catch (Exception ex) {
                throw new ConnectionException(ex.getMessage(), ex);
            }
        }
    }

    public void close() throws ConnectionException {
        disconnect();
    }

    /**
     * Called once the socket and its streams are open.
     */
    protected void afterConnect() throws IOException {
    }

    /**
     * Called once the socket is closed.
     */
    protected void afterDisconnect() throws IOException {
        // After this, getInputStream and getOutputStream return null until the next connect or
        // setSocket.
        input = null;
        output = null;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Replaces the socket, as after upgrading it to TLS, and takes its streams.
     */
    public void setSocket(Socket socket) throws IOException {
        this.socket = socket;
        // The cached streams follow the new socket, so callers of getInputStream and
        // getOutputStream read and write through it from here on.
        input = socket.getInputStream();
        output = socket.getOutputStream();
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }
}

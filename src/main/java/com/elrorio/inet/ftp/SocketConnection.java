/*
 * Holds one FTP connection over TCP. It is opened either by dialing out, directly or through an
 * HTTP or SOCKS proxy, or by listening on a port from a range and accepting one peer. On the
 * listening path, prepareIncoming must bind the server socket before openIncoming accepts on it.
 * Buffer sizes set beforehand are applied before connecting or binding. The compression flag is
 * read each time a stream is fetched. I/O failures surface as FtpException with the original
 * message and cause.
 */
package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * An {@link FtpConnection} over a TCP socket.
 */
public class SocketConnection implements FtpConnection {

    private Socket socket;
    private ServerSocket serverSocket;
    private boolean compression;
    private int sendBufferSize;
    private int receiveBufferSize;

    /**
     * Unlike the proxy overload, this one takes linger before keepAlive.
     */
    public void openOutgoing(String host, int port, int timeout, int linger, boolean keepAlive) throws FtpException {
        connect(new Socket(), host, port, timeout, linger, keepAlive);
    }

    public void openOutgoing(String host, int port, int timeout, boolean keepAlive, int linger, String proxyHost,
                             int proxyPort, String proxyUsername, String proxyPassword, String proxyType)
            throws FtpException {
        // Any proxyType other than HTTP, in any case, selects SOCKS; a null proxyType does too.
        Proxy.Type type = "HTTP".equalsIgnoreCase(proxyType) ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
        connect(new Socket(new Proxy(type, InetSocketAddress.createUnresolved(proxyHost, proxyPort))),
                host, port, timeout, linger, keepAlive);
    }

    private void connect(Socket socket, String host, int port, int timeout, int linger, boolean keepAlive)
            throws FtpException {
        try {
            // Buffer sizes are set before connect so that the handshake can use them. The timeout
            // bounds the connect, and then, through applyOptions, each read.
            applyBufferSizes(socket);
            socket.connect(new InetSocketAddress(host, port), timeout);
            applyOptions(socket, timeout, linger);
            socket.setKeepAlive(keepAlive);
            this.socket = socket;
        } catch (IOException e) {
            // On failure the new socket is closed and the field keeps its previous value.
            closeQuietly(socket);
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void prepareIncoming(int portStart, int portEnd, int timeout) throws FtpException {
        IOException failure = null;
        // A range is used only when portStart is positive and portEnd is not below it; otherwise
        // one port is tried. So 5000..5002 tries up to three ports, while 0..9 binds once to a
        // port the system picks.
        int last = portStart > 0 && portEnd >= portStart ? portEnd : portStart;
        for (int port = portStart; port <= last; port++) {
            ServerSocket server = null;
            try {
                server = new ServerSocket();
                if (receiveBufferSize > 0) {
                    server.setReceiveBufferSize(receiveBufferSize);
                }
                // The backlog is one. The first port that binds wins; if none does, the last
                // failure is rethrown.
                server.bind(new InetSocketAddress(port), 1);
                server.setSoTimeout(timeout);
                this.serverSocket = server;
                return;
            } catch (IOException e) {
                closeQuietly(server);
                failure = e;
            }
        }
        throw new FtpException(failure != null ? failure.getMessage() : null, failure);
    }

    public void openIncoming(int timeout, int linger) throws FtpException {
        try {
            // Blocks until a peer connects or the timeout given to prepareIncoming runs out; the
            // timeout throws and becomes an FtpException.
            Socket accepted = serverSocket.accept();
            applyBufferSizes(accepted);
            applyOptions(accepted, timeout, linger);
            this.socket = accepted;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            // The listener is closed after one accept, whether it succeeded or not, so each
            // incoming connection needs a new prepareIncoming.
            closeQuietly(serverSocket);
        }
    }

    private void applyBufferSizes(Socket socket) throws IOException {
        if (sendBufferSize > 0) {
            socket.setSendBufferSize(sendBufferSize);
        }
        if (receiveBufferSize > 0) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
    }

    private static void applyOptions(Socket socket, int timeout, int linger) throws IOException {
        socket.setSoTimeout(timeout);
        // A negative linger leaves SO_LINGER at its default; a linger of zero makes close reset
        // the connection.
        if (linger >= 0) {
            socket.setSoLinger(true, linger);
        }
    }

    public InputStream getInputStream() throws FtpException {
        try {
            InputStream in = socket.getInputStream();
            // When compression is on, each call wraps the stream anew, so two calls yield two
            // independent inflaters.
            return compression ? new InflaterInputStream(in) : in;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public OutputStream getOutputStream() throws FtpException {
        try {
            OutputStream out = socket.getOutputStream();
            // A DeflaterOutputStream keeps compressed data buffered until it is finished or
            // closed.
            return compression ? new DeflaterOutputStream(out) : out;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public boolean isOpen() {
        // Reflects only the connected socket, not the listening one.
        return socket != null && !socket.isClosed();
    }

    public void close() {
        closeQuietly(socket);
        closeQuietly(serverSocket);
    }

    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    public void setSendBufferSize(int size) {
        this.sendBufferSize = size;
    }

    public void setReceiveBufferSize(int size) {
        this.receiveBufferSize = size;
    }

    /**
     * @return the socket of the open connection.
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * @return the socket that listens for a connection from the server.
     */
    public ServerSocket getServerSocket() {
        return serverSocket;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

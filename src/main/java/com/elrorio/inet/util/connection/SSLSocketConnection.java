package com.elrorio.inet.util.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A TLS connection layered over the socket of a plain connection. When it closes, it sends the TLS close
 * notification only if told to shut TLS down, and closes the plain socket only if it owns it.
 */
public class SSLSocketConnection implements Connection {

    private final SocketConnection base;
    private final SSLSocket socket;
    private boolean owner;
    private boolean shutdownSSL = true;
    private boolean closed;

    public SSLSocketConnection(SocketConnection base, SSLSocketFactory factory) throws IOException {
        this.base = base;
        Socket plain = base.getSocket();
        socket = (SSLSocket) factory.createSocket(plain, plain.getInetAddress().getHostAddress(), plain.getPort(), false);
    }

    public SSLSocket getSocket() {
        return socket;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setShutdownSSL(boolean shutdownSSL) {
        this.shutdownSSL = shutdownSSL;
    }

    /**
     * @return the plain connection beneath, to go on without TLS
     */
    public SocketConnection toSocketConnection() {
        return base;
    }

    public String getRemoteAddress() {
        return base.getRemoteAddress();
    }

    public int getRemotePort() {
        return base.getRemotePort();
    }

    public String getLocalAddress() {
        return base.getLocalAddress();
    }

    public int getLocalPort() {
        return base.getLocalPort();
    }

    public long getTimeout() throws IOException {
        return socket.getSoTimeout();
    }

    public void setTimeout(long timeout) throws IOException {
        socket.setSoTimeout((int) timeout);
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (shutdownSSL) {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (owner) {
            base.close();
        }
    }

    public boolean isClosed() {
        return closed || base.isClosed();
    }
}

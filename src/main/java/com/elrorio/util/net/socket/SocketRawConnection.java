/*
 * Adapts a socket's input and output streams to the synchronous raw connection interface, turning
 * I/O failures into the library's connection exceptions: read timeouts become
 * ReadTimeoutException, other read errors ConnectionException and write or flush errors
 * WriteException. It also records the local and remote addresses and creation time at construction
 * and keeps a per-connection attribute map. setSocket swaps the underlying socket and refetches
 * its streams, which lets the TLS protector layer an SSLSocket under an existing connection.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.ReadTimeoutException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.WriteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SocketRawConnection implements SyncRawConnection, SocketConnection {

    // attributes

    private Socket socket;
    private OutputStream out;
    private InputStream in;

    /**
     * Captured once at construction; a later setSocket does not update these addresses.
     */
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    /**
     * Wall-clock milliseconds since the epoch at construction.
     */
    private final long creationTime;
    private final Map<Object, Object> attributes;

    // constructors

    public SocketRawConnection(Socket socket) throws IOException {
        // Must run first so the streams are ready and the null check happens before the socket is
        // used for the addresses.
        setSocket(socket);
        localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        remoteAddress = new TransportAddress((InetSocketAddress) socket.getRemoteSocketAddress());
        creationTime = System.currentTimeMillis();
        attributes = new HashMap<>();
    }

    // accessors

    public long getCreationTime() {
        return creationTime;
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * caller assigns the result.
     */
    public <T> T getAttribute(Object name) {
        //noinspection unchecked
        return (T) attributes.get(name);
    }

    public <T> void setAttribute(Object name, T value) {
        attributes.put(name, value);
    }

    public <T> T removeAttribute(Object name) {
        //noinspection unchecked
        return (T) attributes.remove(name);
    }

    public Iterator getAttributesIterator() {
        return attributes.keySet().iterator();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    public void close() {
        IOTools.close(socket);
    }

    /**
     * Returns the next byte as 0 to 255, or -1 at end of stream per the InputStream contract.
     */
    public int read() throws ConnectionException {
        try {
            return in.read();
        } catch (InterruptedIOException e) {
            // SocketTimeoutException from an SO_TIMEOUT expiry is an InterruptedIOException, so
            // timeouts land here rather than in the generic branch.
            throw new ReadTimeoutException(e);
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * Returns the number of bytes read, which can be fewer than len, or -1 at end of stream.
     */
    public int read(byte[] b, int off, int len) throws ConnectionException {
        try {
            return in.read(b, off, len);
        } catch (InterruptedIOException e) {
            throw new ReadTimeoutException(e);
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * Writes may sit in the stream until flush is called.
     */
    public void write(byte b) throws ConnectionException {
        try {
            out.write(b);
        } catch (Exception e) {
            throw new WriteException(e);
        }
    }

    public void write(byte[] b, int off, int len) throws ConnectionException {
        try {
            out.write(b, off, len);
        } catch (Exception e) {
            throw new WriteException(e);
        }
    }

    public void flush() throws ConnectionException {
        try {
            out.flush();
        } catch (Exception e) {
            throw new WriteException(e);
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Both streams are refetched so that reads and writes go through the new socket, for example
     * an SSLSocket wrapping the old one.
     */
    public void setSocket(Socket socket) throws IOException {
        Assert.notNull(socket);
        this.socket = socket;
        initStreams();
    }

    @Override
    public String toString() {
        return decode(
                ""
        ) + socket + decode(
                ""
        ) + out + decode(
                ""
        ) + in + decode(
                ""
        ) + localAddress + decode(
                ""
        ) + remoteAddress + decode(
                ""
        ) + creationTime + decode(
                ""
        ) + attributes + '}';
    }

    private void initStreams() throws IOException {
        out = socket.getOutputStream();
        in = socket.getInputStream();
    }

    // decodes an obfuscated string literal
    private static String decode(String string) {
        char[] a = string.toCharArray();

        if (a.length < 2) {
            a[0] ^= 37;
        }

        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= i % 5 == 0
                    ? 83
                    : i % 5 == 1
                            ? 127
                            : i % 5 == 2 ? 117 : i % 5 == 3 ? 7 : 37;
        }

        return new String(a).intern();
    }

    // shared control-flow flag read by other classes of this package
    public static boolean guardFlag = false;

}

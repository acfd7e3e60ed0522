/*
 * Opens outgoing TCP connections to one remote address and port fixed at construction, with an
 * optional local bind, buffer sizes and a connect timeout. The convenience constructors resolve
 * host names and fill in defaults, then delegate to the full constructor, which validates every
 * value. Each openConnection call builds a fresh socket through connect and wraps it in a
 * SocketConnection. If binding the chosen local port fails, connect retries once with port 0. The
 * connector keeps no socket between calls, which is why close has nothing to release.
 */
package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class ActiveSocketConnector implements Connector {
    private final InetAddress address;
    private final int port;
    private final InetAddress localAddress;
    private final int localPort;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private long timeout;
    private static final String[] messages = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    /**
     * A null buffer size keeps the system default, since connect sets sizes only when they are
     * non-null. A null localAddress means connect never binds, so localPort is then unused.
     */
    public ActiveSocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout, Integer receiveBufferSize, Integer sendBufferSize) {
        Assert.notNull(address);
        this.address = address;
        Assert.inRangeExclusive(port, 0L, 65536L, messages[1] + port);
        this.port = port;
        this.localAddress = localAddress;
        this.localPort = localPort;
        Assert.isTrue(receiveBufferSize == null || receiveBufferSize > 0, messages[2]);
        this.receiveBufferSize = receiveBufferSize;
        Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, messages[2]);
        this.sendBufferSize = sendBufferSize;
        // Routing through setTimeout gives the constructor the same non-negative check as later
        // changes.
        setTimeout(timeout);
    }

    public ActiveSocketConnector(String host, int port, String localHost, int localPort, long timeout, Integer receiveBufferSize, Integer sendBufferSize) throws UnknownHostException {
        // Names are resolved once, here, so a failed lookup throws UnknownHostException before any
        // socket exists. A null localHost skips the local bind.
        this(InetAddress.getByName(host), port, (null != localHost ? InetAddress.getByName(localHost) : null),
                localPort, timeout, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(InetAddress address, int port, Integer receiveBufferSize, Integer sendBufferSize) {
        // Passes no local address, local port 0 and timeout 0; Socket.connect treats a timeout of
        // 0 as waiting without limit.
        this(address, port, null, 0, 0L, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(String host, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        this(InetAddress.getByName(host), port, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(String host, int port) throws IOException {
        this(host, port, null, null);
    }

    public String getAddress() {
        return address.getHostAddress();
    }

    public int getPort() {
        return port;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, messages[0]);
        this.timeout = timeout;
    }

    public Connection openConnection() throws IOException {
        Socket socket = connect();
        return new SocketConnection(socket);
    }

    public void close() {
        // does nothing
    }

    /**
     * Tries the configured local port first. On BindException it retries once with port 0: for
     * example, if localPort 5000 is already in use, the OS picks a free ephemeral port instead.
     */
    private Socket connect() throws IOException {
        try {
            return connect(localPort);
        } catch (BindException e) {
            // local port is taken, let the system pick one
            return connect(0);
        }
    }

    private Socket connect(int bindPort) throws IOException {
        Socket socket = new Socket();
        // Address reuse takes effect only if it is enabled before bind, so it is set first.
        socket.setReuseAddress(true);
        // Buffer sizes are applied before connect so that they are in place when the connection is
        // set up.
        if (null != receiveBufferSize) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        if (null != sendBufferSize) {
            socket.setSendBufferSize(sendBufferSize);
        }
        if (null != localAddress) {
            socket.bind(new InetSocketAddress(localAddress, bindPort));
        }
        // The long timeout is narrowed to int milliseconds here; 0 means wait indefinitely.
        socket.connect(new InetSocketAddress(address, port), (int) timeout);
        return socket;
    }

    // first step of decoding the obfuscated message table
    private static char[] toXorChars(String source) {
        char[] buffer = source.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x7F;
        }
        return buffer;
    }

    // applies the rolling XOR key and interns the result
    private static String fromXorChars(char[] buffer) {
        for (int i = 0, s = buffer.length; i < s; i++) {
            buffer[i] ^= (i % 5 == 0) ? 't' : (i % 5 == 1) ? 0x7F : (i % 5 == 2) ? 0x13 : (i % 5 == 3) ? 'R' : 0x7F;
        }
        return new String(buffer).intern();
    }
}

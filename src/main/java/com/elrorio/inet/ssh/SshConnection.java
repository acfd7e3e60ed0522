/*
 * Presents one SSH channel as a generic byte connection. Its streams come from the channel. Its
 * address, port and timeout queries go to the socket under the client's transport, so every
 * channel on that SSH connection shares them. Closing it closes the channel, and also the whole
 * client when closeClient was set.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A byte connection over an SSH channel (such as the channel of the "sftp" subsystem).
 */
public class SshConnection implements com.elrorio.inet.util.connection.Connection {

    private final ConnectionClient connectionClient;
    private final Channel channel;
    /**
     * When true, close() also closes the client, which ends every other channel on the same SSH
     * connection.
     */
    private final boolean closeClient;

    /**
     * @param closeClient whether closing this connection closes the SSH connection too
     */
    public SshConnection(ConnectionClient connectionClient, Channel channel, boolean closeClient) {
        Assert.notNull(connectionClient);
        this.connectionClient = connectionClient;
        Assert.notNull(channel);
        this.channel = channel;
        this.closeClient = closeClient;
    }

    public ConnectionClient getConnectionClient() {
        return connectionClient;
    }

    /** The SSH connection the channel belongs to. */
    public com.elrorio.inet.ssh.connection.Connection getConnection() {
        return connectionClient.getConnection();
    }

    public Channel getChannel() {
        return channel;
    }

    private Socket getSocket() {
        return connectionClient.getTransport().getSocket();
    }

    public String getRemoteAddress() {
        return getSocket().getInetAddress().getHostAddress();
    }

    public int getRemotePort() {
        return getSocket().getPort();
    }

    public String getLocalAddress() {
        return getSocket().getLocalAddress().getHostAddress();
    }

    public int getLocalPort() {
        return getSocket().getLocalPort();
    }

    public long getTimeout() throws IOException {
        return getSocket().getSoTimeout();
    }

    public void setTimeout(long timeout) throws IOException {
        // This is the socket read timeout in milliseconds, narrowed to int; it is set on the
        // shared transport socket, so it affects every channel that reads over it.
        getSocket().setSoTimeout((int) timeout);
    }

    public InputStream getInputStream() {
        return channel.getInputStream();
    }

    public OutputStream getOutputStream() {
        return channel.getOutputStream();
    }

    public void close() {
        channel.close();
        if (closeClient) {
            connectionClient.close();
        }
    }

    public boolean isClosed() {
        // Reports only the channel's state; the client may still be open when closeClient was
        // false.
        return channel.isClosed();
    }
}

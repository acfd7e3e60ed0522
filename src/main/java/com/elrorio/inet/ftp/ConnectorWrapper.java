package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.RequestEventListener;
import com.elrorio.util.net.PortRange;
import com.elrorio.inet.util.connection.ActiveSocketConnector;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;

public class ConnectorWrapper implements Connector,
                                         RequestEventListener {
    private final ConnectionContext host;

    private final Connector         connector;

    private final PortRange         portRange;

    /**
     * Creates an active connector using the remote <code>address</code> and
     * <code>port</code>, the local address of the client being used to
     * create this wrapper, and the port just below the local port of the
     * client's connection.
     * @param context
     * @param address String
     * @param port int
     * @param connectTimeout Integer
     * @param transferTimeout Integer
     * @return ConnectorWrapper
     * @throws IOException
     */
    public static ConnectorWrapper createActive(ConnectionContext context,
                                                String address, int port,
                                                Integer connectTimeout,
                                                Integer transferTimeout)
        throws IOException {
        return createActive(context, InetAddress.getByName(address), port,
            connectTimeout, transferTimeout);
    }

    /**
     * Creates an active connector using the remote <code>address</code> and
     * <code>port</code>, the local address of the client being used to
     * create this wrapper, and the port just below the local port of the
     * client's connection.
     * @param context
     * @param address InetAddress
     * @param port int
     * @param connectTimeout Integer
     * @param transferTimeout Integer
     * @return ConnectorWrapper
     * @throws IOException
     */
    public static ConnectorWrapper createActive(ConnectionContext context,
                                                InetAddress address, int port,
                                                Integer connectTimeout,
                                                Integer transferTimeout)
        throws IOException {
        return new ConnectorWrapper(context, new ActiveSocketConnector(
            address, port,
            InetAddress.getByName(context.getConnection().getLocalAddress()),
            context.getConnection().getLocalPort() - 1, 0L, connectTimeout,
            transferTimeout), null);
    }

    /**
     * Creates a new <code>connector</code> for sending or retrieving data
     * from passive mode FTP.  A <code>PortRange</code> can optionally be used
     * to allocate <i>ServerSocket</i> ports.
     * @param context
     * @param remoteHost String representation of remote ip address of server
     * @param ports <code>PortRange</code>
     * @param connectTimeout Integer
     * @param transferTimeout Integer
     * @return ConnectorWrapper
     * @throws IOException
     * @throws PortRange.AllocationException
     */
    public static ConnectorWrapper createPassive(ConnectionContext context,
                                                 String remoteHost,
                                                 PortRange ports,
                                                 Integer connectTimeout,
                                                 Integer transferTimeout)
        throws IOException, PortRange.AllocationException {
        int port = (ports != null) ? ports.allocatePort() : 0;
        return new ConnectorWrapper(
            context,
            new PassiveSocketConnector(remoteHost, port, connectTimeout,
                transferTimeout), ports);
    }

    private ConnectorWrapper(ConnectionContext host, Connector connector,
                             PortRange portRange) {
        Assert.notNull(host);
        this.host = host;

        Assert.notNull(connector);
        this.connector = connector;

        this.portRange = portRange;
        this.host.bind(RequestEvent.class, this);
    }

    /**
     * Returns whether the connector is active or passive.
     * @return true if this connector is passive
     */
    public boolean isPassive() {
        return (this.connector instanceof PassiveSocketConnector);
    }

    /**
     * Returns the address of the remote server.
     * @return String
     */
    public String getAddress() {
        return connector.getAddress();
    }

    /**
     * Returns the port of the remote server.
     * @return int
     */
    public int getPort() {
        return connector.getPort();
    }

    /**
     * Returns the timeout time in milliseconds for this connection as
     * returned from the underlying <code>connector</code>.
     * @return long
     * @throws IOException
     */
    public long getTimeout() throws IOException {
        return connector.getTimeout();
    }

    /**
     * Sets the timeout in milliseconds for this connection on the underlying
     * <code>connector</code>.
     * @param timeout long
     * @throws IOException
     */
    public void setTimeout(long timeout) throws IOException {
        connector.setTimeout(timeout);
    }

    /**
     * Creates a new connection to the server.
     * @return Connection
     * @throws IOException
     */
    public Connection openConnection() throws IOException {
        Connection connection = connector.openConnection();
        connection.setTimeout(connector.getTimeout());
        return connection;
    }

    /**
     * Closes the connector when the event belongs to this wrapper's context.
     * @param e RequestEvent
     */
    public void handle(RequestEvent e) {
        if (host != e.getContext())
            return;

        this.close();
    }

    /**
     * Closes the connector, releases its port and unbinds from the context.
     */
    public void close() {
        int port = connector.getPort();
        connector.close();
        if (portRange != null) {
            portRange.releasePort(port);
        }
        host.unbind(RequestEvent.class, this);
    }
}

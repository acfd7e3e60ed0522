package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.util.net.PortRange;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sets up the data connections of the sessions of an FTP server: an active connection to the address that the
 * client names ({@link AddressEvent}), or a passive one on a port of the server's range ({@link PasvEvent}). The
 * connector is handed to the transfer that asks for it ({@link OutcomeEvent}).
 */
public class DataConnectionPolicy extends FtpCommandBase implements TaskEventHandler, OutcomeHandler,
        NameInputPresenter, PasvHandler {

    protected static final CommandCodec[] handlers = new CommandCodec[]{new AddressEventCodec(), new PasvCodec()};

    private static final String ATTR_CONNECTOR = DataConnectionPolicy.class.getName() + ".connector";

    private final String redirectionIp;
    private final PortRange portRange;
    private final long timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final Logger logger = Logger.getLogger(DataConnectionPolicy.class.getName());

    /**
     * @param serverContext     the file system of the server.
     * @param redirectionIp     the address told to clients for passive connections, or <code>null</code> for the
     *                          local address of the command connection.
     * @param portRange         the ports for passive connections, or <code>null</code> for any free port.
     * @param timeout           the timeout of data connections in milliseconds.
     * @param receiveBufferSize the receive buffer size of data sockets, or <code>null</code>.
     * @param sendBufferSize    the send buffer size of data sockets, or <code>null</code>.
     */
    public DataConnectionPolicy(ServerContext serverContext, String redirectionIp, PortRange portRange, long timeout,
                                Integer receiveBufferSize, Integer sendBufferSize) {
        super(serverContext);
        this.redirectionIp = redirectionIp;
        this.portRange = portRange;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
    }

    public void handle(HandlerEvent event) {
        ConnectionContext session = event.getSession();
        addItems(session, handlers);
        session.bind(AddressEvent.class, this);
        session.bind(PasvEvent.class, this);
        session.bind(OutcomeEvent.class, this);
    }

    public void handleAddressEvent(AddressEvent event) {
        ConnectionContext session = event.getSession();
        try {
            requireLogin(session);
            TransportAddress address = event.getAddress();
            setConnector(session, ConnectorWrapper.createActive(session, address.getHost(), address.getPort(),
                    receiveBufferSize, sendBufferSize));
            sendLocalizedMessage(session, 200);
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(session, 530);
        } catch (Exception e) {
            logger.log(Level.FINE, "active data connection refused", e);
            sendLocalizedMessage(session, 425);
        } finally {
            event.setHandled();
        }
    }

    public void handle(PasvEvent event) {
        ConnectionContext session = event.getSession();
        try {
            requireLogin(session);
            String localAddress = session.getConnection().getLocalAddress();
            ConnectorWrapper connector = ConnectorWrapper.createPassive(session, localAddress, portRange,
                    receiveBufferSize, sendBufferSize);
            setConnector(session, connector);
            String host = StringTools.isValidString(redirectionIp) ? redirectionIp : localAddress;
            sendMessage(session, 227, "Entering Passive Mode ("
                    + new PortAddressCodec().format(new TransportAddress(host, connector.getPort())) + ")");
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(session, 530);
        } catch (Exception e) {
            logger.log(Level.FINE, "passive data connection refused", e);
            sendLocalizedMessage(session, 425);
        } finally {
            event.setHandled();
        }
    }

    public void handle(OutcomeEvent event) {
        ConnectionContext session = (ConnectionContext) event.getContext();
        ConnectorWrapper connector = (ConnectorWrapper) session.removeAttribute(ATTR_CONNECTOR);
        if (connector != null) {
            event.setResult(connector);
        }
    }

    private void setConnector(ConnectionContext session, ConnectorWrapper connector) throws Exception {
        connector.setTimeout(timeout);
        ConnectorWrapper previous = (ConnectorWrapper) session.getAttribute(ATTR_CONNECTOR);
        if (previous != null) {
            previous.close();
        }
        session.setAttribute(ATTR_CONNECTOR, connector);
    }
}

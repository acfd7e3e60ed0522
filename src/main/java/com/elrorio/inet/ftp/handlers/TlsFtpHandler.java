/*
 * Runs FTPS with TLS on the control connection from the start: handle checks the client, wraps the
 * socket through upgradeToTls, marks the operation context secure and sends the welcome over TLS.
 * Later commands change that state. They can drop control TLS back to the plain socket, record a
 * buffer size, toggle data protection, or set an attribute that makes data handshakes run in
 * client mode. openDataConnection reads these flags to decide whether and how to wrap each data
 * socket. Settings are copied into final fields once, and configureSocket, createSocketFactory and
 * upgradeToTls are the points subclasses can override.
 */
package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.CertificateLookup;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.ftp.CommandEventHandler;
import com.elrorio.inet.ftp.ConnectorWrapper;
import com.elrorio.inet.ftp.EntryHandler;
import com.elrorio.inet.ftp.HandlerRequest;
import com.elrorio.inet.ftp.NoArgCommandCodec;
import com.elrorio.inet.ftp.NumericCommandCodec;
import com.elrorio.inet.ftp.OffsetEvent;
import com.elrorio.inet.ftp.OptionalTextMessageCodec;
import com.elrorio.inet.ftp.OutcomeEvent;
import com.elrorio.inet.ftp.SscnEvent;
import com.elrorio.inet.ftp.SscnHandler;
import com.elrorio.inet.ftp.OffsetHandler;
import com.elrorio.inet.ftp.SimpleCommand;
import com.elrorio.inet.ftp.StringMessageCodec;
import com.elrorio.inet.ftp.TransferSelectionEvent;
import com.elrorio.inet.ftp.TransferTask;
import com.elrorio.inet.ftp.ValueCommand;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.UserAuthenticator;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Handler for FTPS that secures the control connection as soon as a client connects.
 *
 * @see TlsSettings
 */
public class TlsFtpHandler
    extends CommandHandler
    implements
        CommandEventHandler,
        OffsetHandler,
        EntryHandler,
        SscnHandler
{
    private static final String[] messages = new String[] {
            xorToString(toXorChars("")), //0
            xorToString(toXorChars("")), //1
            xorToString(toXorChars("")), //2
            xorToString(toXorChars("")),//3
            xorToString(toXorChars("")), //4
            xorToString(toXorChars("")), //5
            xorToString(toXorChars("")), //6
            xorToString(toXorChars("")), //7
            xorToString(toXorChars("")), //8
            xorToString(toXorChars("")), //9
            xorToString(toXorChars("")), //10
            xorToString(toXorChars("")), //11
            xorToString(toXorChars("")) //12
    };

    /**
     * Connection attribute keys. The first holds the last accepted buffer size as a Long. The
     * second is present only while data handshakes should use client mode.
     */
    protected static final String bufferSizeKey      = xorToString(toXorChars(""));
    protected static final String sscnEnabledKey     = xorToString(toXorChars(""));

    /**
     * Shared by every connection; registerCommands adds these four codecs after the parent's.
     */
    protected static final CommandCodec[] commandHandlers =
            new CommandCodec[] {
                    new NoArgCommandCodec(),
                    new NumericCommandCodec(),
                    new StringMessageCodec(),
                    new OptionalTextMessageCodec()
            };

    protected final PrivateKey privateKey;
    protected final Certificate[] certificates;
    /**
     * Passed as shutdownSsl: the control flag is applied when control TLS is dropped, and the data
     * flag when a data socket is wrapped.
     */
    protected final boolean shutdownSslControl;
    protected final boolean shutdownSslData;
    protected final boolean needClientAuthControl;
    protected final boolean needClientAuthData;
    /**
     * When true, data starts protected, and a request to turn protection off is refused with 534.
     */
    protected final boolean defaultProtected;
    /**
     * A null or empty array leaves the socket's default cipher suites enabled.
     */
    protected final String[] cipherSuites;
    protected final String[] protocols;

    public TlsFtpHandler(UserAuthenticator vfsContext, ServerContext context, TlsSettings settings) {
        super(vfsContext, context, settings);

        // Only the private key and the certificate chain are checked for null; the other settings
        // are copied as given.
        privateKey = settings.getPrivateKey();
        Assert.notNull(privateKey);
        certificates = settings.getCertificates();
        Assert.notNull(certificates);
        shutdownSslControl = settings.isShutdownSslControl();
        shutdownSslData = settings.isShutdownSslData();
        needClientAuthControl = settings.isNeedClientAuthControl();
        needClientAuthData = settings.isNeedClientAuthData();
        defaultProtected = settings.isDefaultProtected();
        cipherSuites = settings.getCipherSuites();
        protocols = settings.getProtocols();
    }

    @Override
    public void handle(HandledEvent connected) {
        ConnectionContext connection = connected.getNetContext();

        try {
            // The check runs before any handshake, so a rejected client receives its 421 in plain
            // text.
            checkConnection(connection);

            // Wrap with SSLSocketConnection
            Connection tcpConnection = connection.getConnection();
            Connection tlsConnection = upgradeToTls(connection, tcpConnection, false, needClientAuthControl, false);
            connection.setConnection(tlsConnection);
            // The timeout is set after setConnection, so it applies to the TLS wrapper the context
            // now holds.
            connection.getConnection().setTimeout(timeout);

            bindOperationContext(connection);
            OperationContext operationContext = getOperationContext(connection);
            // Control is always secure here. Data protection starts from the configured default
            // and can later be changed by handleProt.
            operationContext.secure = true;
            operationContext.secureData = defaultProtected;

            sendWelcome(connection);
        } catch (ConnectionRejectedException sue) {
            // Both checked failures keep the reason under one attribute key, reply 421 with their
            // own localized text and disconnect. The finally block marks the event handled on
            // every path.
            connection.setAttribute(messages[9], sue.getMessage());
            sendMessage(connection, 421, getMessage(connection, messages[7]));
            connection.disconnect();
        } catch (AccessDeniedException ade) {
            connection.setAttribute(messages[9], ade.getMessage());
            sendMessage(connection, 421, getMessage(connection, messages[8]));
            connection.disconnect();
        } catch (Throwable e) {
            logFineError(e);
            sendLocalizedMessage(connection, 421);
            connection.disconnect();
        } finally {
            connected.setHandled();
        }
    }

    public void handleCcc(SimpleCommand cc) {
        ConnectionContext context = cc.getNetContext();
        Connection connection = context.getConnection();
        OperationContext operationContext = getOperationContext(context);

        // Only a TLS control connection can be downgraded; otherwise 534 is sent and nothing
        // changes.
        if (connection instanceof SSLSocketConnection) {
            // The 200 goes out while still encrypted, before the switch, so the client reads it
            // over TLS.
            sendLocalizedMessage(context, 200);

            SSLSocketConnection sslConnection = (SSLSocketConnection)connection;
            sslConnection.setShutdownSSL(shutdownSslControl);

            // Restore plain-text connection.
            context.setConnection(sslConnection.toSocketConnection());
            // By this point the context already holds the plain connection returned by
            // toSocketConnection, and the wrapper's shutdown behaviour has been set from the
            // control setting.
            sslConnection.close();
            operationContext.secure = false;
        } else
            sendLocalizedMessage(context, 534);

        cc.setHandled();
    }

    public void handlePbsz(OffsetEvent pbsz) {
        ConnectionContext context = pbsz.getNetContext();
        int size = pbsz.getOffset();

        // Only a size of zero is stored, as a Long under bufferSizeKey, with the localized 200.
        // Any other size, say 1024, leaves the attribute untouched and gets 200 with a fixed
        // message text.
        if (size == 0) {
            context.setAttribute(bufferSizeKey, new Long(size));
            sendLocalizedMessage(context, 200);
        } else
            sendMessage(context, 200, messages[12]);

        pbsz.setHandled();
    }

    public void handleProt(ValueCommand cp) {
        ConnectionContext context = cp.getNetContext();
        String protLevel = cp.getValue();
        OperationContext operationContext = getOperationContext(context);

        // The first branch turns data protection on. The second turns it off only when protection
        // is not the default, and replies 534 otherwise. Any other level gets 536.
        if ("".equalsIgnoreCase(protLevel)) {
            operationContext.secureData = true;
            sendLocalizedMessage(context, 200);
        } else if ("".equalsIgnoreCase(protLevel)) {
            if (!defaultProtected) {
                operationContext.secureData = false;
                sendLocalizedMessage(context, 200);
            } else {
                sendLocalizedMessage(context, 534);
            }
        } else {
            sendLocalizedMessage(context, 536);
        }

        cp.setHandled();
    }

    public void handleSscn(SscnEvent sn) {
        ConnectionContext context = sn.getNetContext();
        String on = sn.getPath();

        // Two recognised values set or remove the attribute. Any other value, null included, only
        // reports the current state. openDataConnection looks at whether the attribute is present,
        // not at its value.
        if (messages[5].equalsIgnoreCase(on)) {
            context.setAttribute(sscnEnabledKey, Boolean.TRUE);
            sendMessage(context, 200, messages[4]);
        } else if (messages[3].equalsIgnoreCase(on)) {
            context.removeAttribute(sscnEnabledKey);
            sendMessage(context, 200, messages[2]);
        } else {
            boolean isSscnEnabled = context.getAttribute(sscnEnabledKey) != null;
            sendMessage(context, 200, isSscnEnabled ? messages[4] : messages[2]);
        }

        sn.setHandled();
    }

    @Override
    protected void registerCommands(ConnectionContext connection) {
        super.registerCommands(connection);
        addItems(connection, commandHandlers);
    }

    @Override
    protected void bindHandlers(ConnectionContext connection) {
        super.bindHandlers(connection);

        // Routes the four command event types handled here to this instance, after the parent's
        // bindings.
        connection.bind(SimpleCommand.class, this);
        connection.bind(OffsetEvent.class, this);
        connection.bind(ValueCommand.class, this);
        connection.bind(SscnEvent.class, this);
    }

    protected Connection upgradeToTls(
            ConnectionContext session,
            Connection connection,
            boolean useClientMode,
            boolean requireClientAuthentication,
            boolean shutdownSsl
    ) throws IOException, HandleException {
        // The cast requires a SocketConnection. The new wrapper is marked as owner of the wrapped
        // socket.
        SSLSocketConnection result = new SSLSocketConnection(
                (SocketConnection)connection,
                createSocketFactory(session)
        );

        result.setOwner(true);
        SSLSocket socket = result.getSocket();
        // Mode, client-auth requirement, listener, cipher suites, the configureSocket hook and the
        // shutdown flag are all set before startHandshake, so they are in effect for the initial
        // handshake.
        socket.setUseClientMode(useClientMode);
        socket.setNeedClientAuth(requireClientAuthentication);
        HandshakeCompletedListener listener = new HandshakeListener(result);
        socket.addHandshakeCompletedListener(listener);

        applyCipherSuites(socket);
        configureSocket(socket);
        result.setShutdownSSL(shutdownSsl);
        // A failed handshake throws IOException to the caller, and no wrapper is returned.
        socket.startHandshake();

        return result;
    }

    protected void applyCipherSuites(SSLSocket socket) {
        if (cipherSuites == null || cipherSuites.length == 0)
            return;

        // Enables only suites that are both configured and supported, matched by
        // CipherSuiteComparator. For example, configured A and B with supported B and C enables
        // just B.
        String[] supportedCipherSuites = socket.getSupportedCipherSuites();
        List selected = CollectionTools.list(cipherSuites);

        Collection common = Algorithms.intersection(
                ArrayIterator.iterator(supportedCipherSuites),
                selected,
                new CipherSuiteComparator(this)
        );

        socket.setEnabledCipherSuites((String[]) common.toArray(new String[common.size()]));
    }

    /**
     * Empty hook, called on each new SSL socket after cipher suites are applied and before the
     * handshake.
     */
    protected void configureSocket(SSLSocket socket) {
        // nothing to configure by default
    }

    @Override
    protected TransferTask openDataConnection(HandlerRequest request, ConnectionContext context) throws Exception {
        Connection dataConnection = null;

        try {
            OperationContext operationContext = getOperationContext(context);
            // The fired OutcomeEvent yields the connector for this session; a passive connector's
            // 150 reply carries its port number.
            ConnectorWrapper connector = new OutcomeEvent(context).fire().getResult();

            if (connector.isPassive()) {
                sendMessage(context, 150, Integer.toString(connector.getPort()));
            } else {
                sendLocalizedMessage(context, 150);
            }

            dataConnection = connector.openConnection();

            verifyConnectionHost(context, dataConnection, connector.isPassive());

            if (operationContext.secureData) {
                // With the SSCN attribute present, the server takes the client side of the data
                // handshake; otherwise it takes the server side.
                boolean useClientMode = context.getAttribute(sscnEnabledKey) != null;
                // Reassigning dataConnection means a later failure closes the TLS wrapper rather
                // than the bare socket.
                dataConnection = upgradeToTls(context, dataConnection, useClientMode, needClientAuthData, shutdownSslData);
            }

            TransferEvent transfer = new TransferSelectionEvent(context).fire().getTransfer();
            TransferTask task = new TransferTask(context, dataConnection, transfer);
            // The task is kept under a connection attribute, then a TransferRequestEvent is
            // posted, with an empty login when no user is bound.
            context.setAttribute(messages[1], task);
            context.post(new TransferRequestEvent(dataConnection, operationContext.user != null ? operationContext.user.getLogin() : "", request.owner, request.path));

            return task;
        } catch (Exception e) {
            closeConnection(dataConnection);
            logger.log(Level.WARNING, messages[0], e);
            throw e;
        }
    }

    @Override
    protected void closeSession(ConnectionContext context) {
        Connection connection = context.getConnection();

        // A TLS control connection is set to own its socket and to skip SSL shutdown before the
        // parent closes the session.
        if (connection instanceof SSLSocketConnection) {
            ((SSLSocketConnection)connection).setOwner(true);
            ((SSLSocketConnection)connection).setShutdownSSL(false);
        }

        super.closeSession(context);
    }

    protected SSLSocketFactory createSocketFactory(ConnectionContext connection) throws HandleException {
        // Certificates found for this connection by CertificateLookup go in as the client
        // certificates, next to the server key and chain.
        CertificateLookup certificateLookup = new CertificateLookup(connection);
        Certificate[] client = certificateLookup.find().certificates();

        try {
            return SSLContextTools.createContext(messages[10], privateKey, this.certificates, client, SSLContextTools.DEFAULT_PARAMETERS, false).getSocketFactory();
        } catch (Throwable e) {
            throw new RuntimeException(messages[11]);
        }
    }

    private void logFineError(Throwable e) {
        if (!logger.isLoggable(Level.FINE))
            return;

        logger.log(Level.FINE, messages[6], e);
    }

    private static char[] toXorChars(String string) {
        char[] out = string.toCharArray();

        if (out.length < 2)
           out[0] ^= 91;

        return out;
    }

    private static String xorToString(char[] string) {
        int i = 0; char[] out = string; for (int l = out.length; i < l; ++i) string[i] ^= i % 5 == 0 ? 34 : i % 5 == 1 ? 6 : i % 5 == 2 ? 113 : i % 5 == 3 ? 76 : 91;

        return (new String(string)).intern();
    }

}

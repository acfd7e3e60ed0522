/*
 * Runs the control channel of an FTP session. Setup through handle(HandlerEvent) stores a
 * per-connection ProtocolCodec, registers the command codecs and binds this instance to
 * connection, transfer and per-command events; it must run first, because decoding, encoding, FEAT
 * and HELP all read that codec attribute back. Once the connection is accepted, the peer is
 * checked, the idle timeout is set, an operation context is registered and the 220 greeting is
 * sent. After that, TargetEvent decodes each command and TargetNotification encodes each reply.
 * USER stores a pending name that PASS consumes, and the data transfer lives as a TransferTask
 * attribute that HandlerRequest reuses or creates and RequestEvent cancels and removes.
 */
package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.TargetEvent;
import com.elrorio.inet.TargetEventHandler;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.HandledEventHandler;
import com.elrorio.inet.TargetNotification;
import com.elrorio.inet.ProtocolEventHandler;
import com.elrorio.inet.ftp.AborCodec;
import com.elrorio.inet.ftp.AborEvent;
import com.elrorio.inet.ftp.AborHandler;
import com.elrorio.inet.RequestEventListener;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.ftp.FtpCommandBase;
import com.elrorio.inet.ftp.AlloCodec;
import com.elrorio.inet.ftp.AlloEvent;
import com.elrorio.inet.ftp.AlloHandler;
import com.elrorio.inet.ftp.ClntCodec;
import com.elrorio.inet.ftp.ClntEvent;
import com.elrorio.inet.ftp.ClntHandler;
import com.elrorio.inet.ftp.RequestEventHandler;
import com.elrorio.inet.ftp.HandlerRequest;
import com.elrorio.inet.ftp.ConnectorWrapper;
import com.elrorio.inet.ftp.OutcomeEvent;
import com.elrorio.inet.ftp.TransferTask;
import com.elrorio.inet.ftp.FeatCodec;
import com.elrorio.inet.ftp.FeatEvent;
import com.elrorio.inet.ftp.FeatHandler;
import com.elrorio.inet.ftp.HandlingException;
import com.elrorio.inet.ftp.HelpCodec;
import com.elrorio.inet.ftp.HelpEvent;
import com.elrorio.inet.ftp.HelpHandler;
import com.elrorio.inet.ftp.LangCodec;
import com.elrorio.inet.ftp.LangEvent;
import com.elrorio.inet.ftp.LangHandler;
import com.elrorio.inet.ftp.LoginRequiredException;
import com.elrorio.inet.ftp.NoopCodec;
import com.elrorio.inet.ftp.NoopEvent;
import com.elrorio.inet.ftp.NoopHandler;
import com.elrorio.inet.ftp.OptsCodec;
import com.elrorio.inet.ftp.OptsEvent;
import com.elrorio.inet.ftp.OptsHandler;
import com.elrorio.inet.ftp.PassCodec;
import com.elrorio.inet.ftp.PassEvent;
import com.elrorio.inet.ftp.PassHandler;
import com.elrorio.inet.ftp.QuitCodec;
import com.elrorio.inet.ftp.QuitEvent;
import com.elrorio.inet.ftp.ReinCodec;
import com.elrorio.inet.ftp.ReinEvent;
import com.elrorio.inet.ftp.ReinHandler;
import com.elrorio.inet.ftp.SyntaxErrorEvent;
import com.elrorio.inet.ftp.SyntaxErrorHandler;
import com.elrorio.inet.ftp.SystCodec;
import com.elrorio.inet.ftp.SystEvent;
import com.elrorio.inet.ftp.SystHandler;
import com.elrorio.inet.ftp.TransferSelectionEvent;
import com.elrorio.inet.ftp.UnknownCommandEvent;
import com.elrorio.inet.ftp.UnknownCommandHandler;
import com.elrorio.inet.ftp.UserCodec;
import com.elrorio.inet.ftp.UserEvent;
import com.elrorio.inet.ftp.UserHandler;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.ProtocolCodec;
import com.elrorio.inet.ftp.protocol.Reply;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.AuthenticationException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.UserAuthenticator;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.net.TransportAddress;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommandHandler
        extends FtpCommandBase
        implements TaskEventHandler, HandledEventHandler, ProtocolEventHandler, TargetEventHandler,
        RequestEventHandler, RequestEventListener, AborHandler, AlloHandler, ClntHandler, FeatHandler,
        HelpHandler, LangHandler, NoopHandler, OptsHandler, PassHandler,
        ReinHandler, SystHandler, UserHandler, UnknownCommandHandler, SyntaxErrorHandler {

    /**
     * Reply texts filled in by the static block; each is localized through getMessage and sent
     * with a 421 or 530 reply.
     */
    protected static final String sessionErrorMessage;
    protected static final String connectErrorMessage;
    protected static final String loginErrorMessage;
    /**
     * One codec table, built once in the static block and registered on every connection in this
     * order, which is also the order in which FEAT and HELP list commands.
     */
    protected static final CommandCodec[] commands;
    protected final UserAuthenticator vfs;
    protected final String welcomeMessage;
    /**
     * The first entry is the default locale for every new connection, and the constructor rejects
     * an empty array.
     */
    protected final Locale[] locales;
    /**
     * Idle timeout applied to the control connection once it is accepted; the constructor requires
     * it to be zero or more.
     */
    protected final long timeout;
    /**
     * When set, a data connection from a host other than the control peer is refused; passive and
     * active mode are checked separately in verifyConnectionHost.
     */
    protected final boolean verifyPassiveHost;
    protected final boolean verifyActiveHost;
    protected final Logger logger;

    /**
     * Validates the settings at construction, so a bad configuration fails here rather than on the
     * first connection: vfsSource must be non-null, at least one locale is needed and the timeout
     * must not be negative.
     */
    public CommandHandler(UserAuthenticator vfsSource, ServerContext server, ServerSettings settings) {
        super(server);
        Assert.notNull(vfsSource);
        vfs = vfsSource;
        welcomeMessage = settings.getWelcomeMessage();
        locales = settings.getLocales();
        Assert.greater(locales.length, 0L, strings[16]);
        timeout = settings.getTimeout();
        Assert.greaterOrEqual(timeout, 0L, strings[18]);
        verifyPassiveHost = settings.isVerifyPassiveHost();
        verifyActiveHost = settings.isVerifyActiveHost();
        logger = Logger.getLogger(strings[17]);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext conn = event.getSession();
        initCodec(conn);
        registerCommands(conn);
        bindHandlers(conn);
        conn.setAttribute(strings[2], locales[0]);
        conn.setAttribute(strings[1], locales[0]);
    }

    @Override
    public void handle(HandledEvent event) {
        ConnectionContext conn = event.getSession();
        try {
            checkConnection(conn);
            conn.getConnection().setTimeout(timeout);
            bindOperationContext(conn);
            sendWelcome(conn);
        } catch (ConnectionRejectedException mbEx) {
            conn.setAttribute(strings[3], mbEx.getMessage());
            sendMessage(conn, 421, getMessage((EventContext) conn, sessionErrorMessage));
            conn.disconnect();
        } catch (AccessDeniedException lbEx) {
            conn.setAttribute(strings[3], lbEx.getMessage());
            sendMessage(conn, 421, getMessage((EventContext) conn, connectErrorMessage));
            conn.disconnect();
        } catch (Throwable e) {
            logHandlerError(e);
            sendLocalizedMessage(conn, 421);
            conn.disconnect();
        } finally {
            event.setHandled();
        }
    }

    @Override
    public void handle(TargetNotification event) {
        ConnectionContext conn = event.getSession();
        // The reply is encoded through the connection's codec and then handed on in a
        // ConnectionEvent. The event is marked handled only if both steps succeed; otherwise the
        // session is dropped.
        try {
            ((ProtocolCodec) conn.getAttribute(strings[5])).encode((Reply) event.getTarget());
            new ConnectionEvent(conn, event.getTarget()).fire();
            event.setHandled();
        } catch (Throwable e) {
            logCommandError(e);
            conn.disconnect();
        }
    }

    @Override
    public void handle(TargetEvent event) {
        ConnectionContext conn = event.getSession();

        // Loops only when a read is interrupted while a transfer task attribute is present, so a
        // timeout during a transfer is logged and the read is retried. Without a transfer the
        // timeout ends the session with a 421, and any other error disconnects at once.
        while (true) {
            try {
                Command command = ((ProtocolCodec) conn.getAttribute(strings[5])).decode(conn);
                // Listeners see the decoded command before it becomes the event's target.
                new PayloadEvent(conn, command).fire();
                event.setTarget(command);
                return;
            } catch (InterruptedIOException e1) {
                if (conn.getAttribute(strings[0]) != null) {
                    logInterrupted();
                } else {
                    // No data transfer in progress
                    logTransferError(e1);
                    sendMessage(conn, 421, getMessage((EventContext) conn, strings[14]));
                    conn.disconnect();
                    return;
                }
            } catch (Throwable e2) {
                logProtocolError(e2);
                conn.disconnect();
                return;
            }
        }
    }

    /**
     * Supplies the data connection for a transfer command through request.state. A task that
     * exists and is not done is reused: it takes the current transfer selection and a 125 reply
     * tells the client the connection is already open. Otherwise openDataConnection creates a new
     * task. Any failure is wrapped in a HandlingException carrying the request.
     */
    public void handle(HandlerRequest request, EventContext context) throws HandlingException {
        ConnectionContext conn = (ConnectionContext) context;
        TransferTask attribute = (TransferTask) conn.getAttribute(strings[0]);
        try {
            // Reuse a pending transfer that is not completed yet
            if (attribute == null || attribute.isDone()) {
                request.state = openDataConnection(request, conn);
            } else {
                attribute.setTransfer(new TransferSelectionEvent(conn).fire().getTransfer());
                sendLocalizedMessage(conn, 125);
                request.state = attribute;
            }
        } catch (Exception e) {
            throw new HandlingException(request, e);
        }
    }

    /**
     * Cancels the current transfer and blocks until it has finished, then removes the attribute,
     * so the next HandlerRequest opens a fresh data connection. With no transfer present it only
     * removes the attribute.
     */
    public void handle(RequestEvent event) {
        EventContext context = event.getContext();
        TransferTask attribute = (TransferTask) context.getAttribute(strings[0]);
        if (attribute != null) {
            attribute.cancel();
            attribute.waitUntilDone();
        }
        context.removeAttribute(strings[0]);
        event.setHandled();
    }

    /**
     * The 226 reply is sent before the transfer is cancelled. A client that is not logged in gets
     * 530, and any running transfer continues.
     */
    public void handle(AborEvent event) {
        ConnectionContext conn = event.getSession();
        try {
            requireLogin(conn);
            sendLocalizedMessage(conn, 226);
            new RequestEvent(conn).fire();
        } catch (LoginRequiredException ex) {
            sendLocalizedMessage(conn, 530);
        } finally {
            event.setHandled();
        }
    }

    /**
     * Once the client is logged in, the command is answered with 202 and has no other effect.
     */
    public void handle(AlloEvent event) {
        ConnectionContext conn = event.getSession();
        try {
            requireLogin(conn);
            sendLocalizedMessage(conn, 202);
        } catch (LoginRequiredException ex) {
            sendLocalizedMessage(conn, 530);
        } finally {
            event.setHandled();
        }
    }

    /**
     * Needs no login; the client's value is stored as a connection attribute and acknowledged with
     * 200.
     */
    public void handle(ClntEvent event) {
        ConnectionContext conn = event.getSession();
        conn.setAttribute(strings[24], event.getValue());
        sendLocalizedMessage(conn, 200);
        event.setHandled();
    }

    public void handle(FeatEvent event) {
        ConnectionContext conn = event.getSession();
        CommandCodec[] codecs = getCommands(conn);
        StringBuffer buffer = new StringBuffer(strings[19]).append(strings[10]);
        for (int i = 0; i < codecs.length; i++) {
            CommandCodec codec = codecs[i];
            if (codec.isFeature()) {
                buffer.append(codec.getName());
                if (codec instanceof LangCodec) {
                    buffer.append(formatLanguages(conn));
                }
                buffer.append(strings[10]);
            }
        }
        buffer.append(strings[21]).append(strings[10]);
        buffer.append(strings[22]).append(strings[10]);
        buffer.append(strings[20]).append(strings[10]);
        buffer.append(strings[9]);
        sendMessage(conn, 211, buffer.toString());
        event.setHandled();
    }

    /**
     * With an argument, sends one command's help; with an empty argument, lists every registered
     * command name. The value must be non-null, because its length is read directly.
     */
    public void handle(HelpEvent event) {
        ConnectionContext conn = event.getSession();
        String value = event.getValue();
        if (value.length() > 0) {
            sendCommandHelp(conn, value);
        } else {
            sendCommandList(conn);
        }
        event.setHandled();
    }

    /**
     * Without an argument, replies 200 with the current language code in upper case. With an
     * argument, switches only the strings[2] locale when a configured language matches
     * case-insensitively, otherwise replies 504. Example: with en and de configured, "LANG DE"
     * selects de, and the strings[1] locale stays unchanged.
     */
    public void handle(LangEvent event) {
        ConnectionContext conn = event.getSession();
        String value = event.getValue();
        if (value.length() == 0) {
            sendMessage(conn, 200, ((Locale) conn.getAttribute(strings[2])).getLanguage().toUpperCase());
            event.setHandled();
        } else {
            Locale locale = findLocale(value);
            if (locale != null) {
                conn.setAttribute(strings[2], locale);
                sendLocalizedMessage(conn, 200);
            } else {
                sendLocalizedMessage(conn, 504);
            }
            event.setHandled();
        }
    }

    public void handle(NoopEvent event) {
        sendLocalizedMessage(event.getSession(), 200);
        event.setHandled();
    }

    /**
     * Like ALLO, a logged-in client gets 202 and nothing else changes.
     */
    public void handle(OptsEvent event) {
        ConnectionContext conn = event.getSession();
        try {
            requireLogin(conn);
            sendLocalizedMessage(conn, 202);
        } catch (LoginRequiredException ex) {
            sendLocalizedMessage(conn, 530);
        } finally {
            event.setHandled();
        }
    }

    /**
     * The name left by USER is removed before it is checked, so a second PASS without a new USER
     * gets 503. A failed authentication gets 530 with the login message, any other error a generic
     * 530, and both cases re-check the peer, which may disconnect it.
     */
    public void handle(PassEvent event) {
        ConnectionContext conn = event.getSession();
        String attribute = (String) conn.getAttribute(strings[13]);
        conn.removeAttribute(strings[13]);
        try {
            OperationContext operationContext = getOperationContext((EventContext) conn);
            if (attribute == null) {
                sendLocalizedMessage(conn, 503);
                return;
            }
            vfs.login(operationContext, attribute, event.getValue());
            sendLocalizedMessage(conn, 230);
        } catch (AuthenticationException ex) {
            sendMessage(conn, 530, getMessage((EventContext) conn, loginErrorMessage));
            postSessionEvent(conn);
        } catch (Exception ex) {
            sendLocalizedMessage(conn, 530);
            postSessionEvent(conn);
        } finally {
            event.setHandled();
        }
    }

    /**
     * Cancels any transfer, logs out and closes the operation context, then sends 221 before
     * closeSession fires another RequestEvent and disconnects.
     */
    public void handle(QuitEvent event) {
        ConnectionContext conn = event.getSession();
        new RequestEvent(conn).fire();
        closeFileSystem(conn);
        sendLocalizedMessage(conn, 221);
        closeSession(conn);
        event.setHandled();
    }

    /**
     * Resets the session without disconnecting: the transfer is cancelled, the user is logged out
     * and the greeting is sent again. Locales and any pending user name are not reset.
     */
    public void handle(ReinEvent event) {
        ConnectionContext conn = event.getSession();
        new RequestEvent(conn).fire();
        closeFileSystem(conn);
        sendWelcome(conn);
        event.setHandled();
    }

    /**
     * Replies 215 with a fixed system text and needs no login.
     */
    public void handle(SystEvent event) {
        sendMessage(event.getSession(), 215, strings[11]);
        event.setHandled();
    }

    /**
     * Logs out any current user first, so USER in the middle of a session starts a new login. The
     * peer is checked again; if it is refused, the client gets 421 and is disconnected. Otherwise
     * the name is kept under strings[13] for PASS and 331 asks for the password.
     */
    public void handle(UserEvent event) {
        ConnectionContext conn = event.getSession();
        closeFileSystem(conn);
        try {
            conn.post(new TransferRequest(conn.getConnection().getRemoteAddress(), conn.getConnection().getRemotePort(), false));
            conn.setAttribute(strings[13], event.getValue());
            sendLocalizedMessage(conn, 331);
        } catch (Request.RequestException ex) {
            sendMessage(conn, 421, getMessage((EventContext) conn, connectErrorMessage));
            conn.disconnect();
        } finally {
            event.setHandled();
        }
    }

    /**
     * Any command without a registered codec gets 500.
     */
    public void handle(UnknownCommandEvent event) {
        sendLocalizedMessage(event.getSession(), 500);
        event.setHandled();
    }

    /**
     * A command whose arguments could not be parsed gets 501.
     */
    public void handle(SyntaxErrorEvent event) {
        sendLocalizedMessage(event.getSession(), 501);
        event.setHandled();
    }

    /**
     * Each connection gets its own ProtocolCodec; decode, encode and getCommands all read it back
     * from the strings[5] attribute.
     */
    protected void initCodec(ConnectionContext conn) {
        ProtocolCodec list = new ProtocolCodec();
        conn.setAttribute(strings[5], list);
    }

    protected void registerCommands(ConnectionContext conn) {
        addItems(conn, commands);
    }

    /**
     * HandlerRequest is attached rather than bound, which matches its two-argument handler that
     * returns its result through the request. Every command event here is routed to this one
     * instance.
     */
    protected void bindHandlers(ConnectionContext conn) {
        conn.bind(HandledEvent.class, this);
        conn.bind(TargetNotification.class, this);
        conn.bind(TargetEvent.class, this);
        conn.attach(this, HandlerRequest.class);
        conn.bind(RequestEvent.class, this);
        conn.bind(AborEvent.class, this);
        conn.bind(AlloEvent.class, this);
        conn.bind(ClntEvent.class, this);
        conn.bind(FeatEvent.class, this);
        conn.bind(HelpEvent.class, this);
        conn.bind(LangEvent.class, this);
        conn.bind(NoopEvent.class, this);
        conn.bind(OptsEvent.class, this);
        conn.bind(PassEvent.class, this);
        conn.bind(QuitEvent.class, this);
        conn.bind(ReinEvent.class, this);
        conn.bind(SystEvent.class, this);
        conn.bind(UserEvent.class, this);
        conn.bind(UnknownCommandEvent.class, this);
        conn.bind(SyntaxErrorEvent.class, this);
    }

    /**
     * Posts an admission request for the control peer with the flag set to true, whereas the later
     * checks after USER, a failed PASS and on data connections pass false.
     */
    protected void checkConnection(ConnectionContext conn)
            throws Request.RequestException {
        conn.post(new TransferRequest(conn.getConnection().getRemoteAddress(), conn.getConnection().getRemotePort(), true));
    }

    /**
     * Example: with locales en and de and de current, the result is " EN", then strings[25], then
     * "DE*"; the leading space separates the list from the command name in FEAT.
     */
    protected String formatLanguages(ConnectionContext conn) {
        StringBuffer buffer = new StringBuffer(" ");
        Locale attribute = (Locale) conn.getAttribute(strings[2]);
        for (int i = 0; i < locales.length; i++) {
            if (i > 0) {
                buffer.append(strings[25]);
            }
            buffer.append(locales[i].getLanguage().toUpperCase());
            if (locales[i].equals(attribute)) {
                buffer.append('*');
            }
        }
        return buffer.toString();
    }

    /**
     * Matches only the language part, ignoring case, and returns the first configured locale that
     * fits, or null.
     */
    protected Locale findLocale(String name) {
        for (int i = 0; i < locales.length; i++) {
            Locale locale = locales[i];
            if (locale.getLanguage().equalsIgnoreCase(name)) {
                return locale;
            }
        }
        return null;
    }

    /**
     * Looks for an exact, case-sensitive name match. An unknown name still gets a 214 reply, made
     * of the text followed by strings[26].
     */
    protected void sendCommandHelp(ConnectionContext conn, String text) {
        CommandCodec[] codecs = getCommands(conn);
        for (int i = 0; i < codecs.length; i++) {
            CommandCodec codec = codecs[i];
            if (codec.getName().equals(text)) {
                sendMessage(conn, 214, codec.getHelp());
                return;
            }
        }
        sendMessage(conn, 214, text + strings[26]);
    }

    /**
     * Lists every registered codec name in registration order, between a header and a closing
     * text, as a 211 reply.
     */
    protected void sendCommandList(ConnectionContext conn) {
        CommandCodec[] codecs = getCommands(conn);
        StringBuffer buffer = new StringBuffer(strings[8]).append(strings[10]);
        for (int i = 0; i < codecs.length; i++) {
            buffer.append(codecs[i].getName()).append(strings[10]);
        }
        buffer.append(strings[9]);
        sendMessage(conn, 211, buffer.toString());
    }

    /**
     * Used by QUIT, REIN and USER. It logs out through the authenticator and then closes the
     * operation context, which stays registered on the connection.
     */
    protected void closeFileSystem(ConnectionContext conn) {
        OperationContext operationContext = getOperationContext((EventContext) conn);
        vfs.logout(operationContext);
        operationContext.close();
    }

    /**
     * Gets a connector from an OutcomeEvent; in passive mode the 150 reply carries the port
     * number. The connection is opened only after that reply, and its host is checked next. The
     * task is stored before the TransferRequestEvent is posted, with an empty login when no user
     * is set. On any failure an opened connection is closed, the error is logged and then
     * rethrown.
     */
    protected TransferTask openDataConnection(HandlerRequest request, ConnectionContext conn)
            throws Exception {
        Connection connection = null;
        try {
            OperationContext operationContext = getOperationContext((EventContext) conn);
            ConnectorWrapper connector = new OutcomeEvent(conn).fire().getResult();
            if (connector.isPassive()) {
                sendMessage(conn, 150, Integer.toString(connector.getPort()));
            } else {
                sendLocalizedMessage(conn, 150);
            }

            connection = connector.openConnection();
            verifyConnectionHost(conn, connection, connector.isPassive());

            TransferEvent transferEvent = new TransferSelectionEvent(conn).fire().getTransfer();
            TransferTask task = new TransferTask(conn, connection, transferEvent);
            conn.setAttribute(strings[0], task);
            conn.post(new TransferRequestEvent(connection, operationContext.user != null ? operationContext.user.getLogin() : "", request.owner, request.path));
            return task;
        } catch (Exception e) {
            closeConnection(connection);
            logger.log(Level.WARNING, strings[12], e);
            throw e;
        }
    }

    /**
     * Null-tolerant, because the connection stays null when the failure comes before
     * openConnection.
     */
    protected void closeConnection(Connection connection) {
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * The data peer is first admission-checked, then compared with the control peer. Example: the
     * control peer on host A and the data peer on host B in passive mode throws only when
     * verifyPassiveHost is set; if both are on the same host, nothing is thrown.
     */
    protected void verifyConnectionHost(ConnectionContext conn, Connection connection, boolean passive)
            throws Exception {
        conn.post(new TransferRequest(connection.getRemoteAddress(), connection.getRemotePort(), false));
        if (!NetTools.sameHost(conn.getConnection().getRemoteAddress(), connection.getRemoteAddress())) {
            if (passive && verifyPassiveHost || !passive && verifyActiveHost) {
                throw new Exception(strings[6]);
            }
        }
    }

    /**
     * Uses the configured welcome text when StringTools accepts it, otherwise the localized 220
     * text.
     */
    protected void sendWelcome(ConnectionContext conn) {
        if (StringTools.isValidString(welcomeMessage)) {
            sendMessage(conn, 220, welcomeMessage);
        } else {
            sendLocalizedMessage(conn, 220);
        }
    }

    /**
     * Fires RequestEvent so that any transfer is cancelled before the control connection closes.
     */
    protected void closeSession(ConnectionContext conn) {
        new RequestEvent(conn).fire();
        conn.disconnect();
    }

    /**
     * Re-checks the control peer after a failed login; any failure of the check sends 421 and
     * disconnects.
     */
    private void postSessionEvent(ConnectionContext conn) {
        try {
            conn.post(new TransferRequest(conn.getConnection().getRemoteAddress(), conn.getConnection().getRemotePort(), false));
        } catch (Exception e1) {
            sendMessage(conn, 421, getMessage((EventContext) conn, connectErrorMessage));
            conn.disconnect();
        }
    }

    protected CommandCodec[] getCommands(ConnectionContext conn) {
        return ((ProtocolCodec) conn.getAttribute(strings[5])).getCodecs();
    }

    /**
     * Builds the context from the local and remote endpoints and registers it on the connection,
     * so getOperationContext can find it later for login, logout and transfers.
     */
    protected void bindOperationContext(ConnectionContext conn)
            throws Exception {
        Connection connection = conn.getConnection();
        OperationContext operationContext = ServerSettings.createOperationContext(
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
        OperationContextRegistry.OPERATION_CONTEXT.set(conn, operationContext);
    }

    /**
     * These logging helpers write only at FINE and check the level first, so nothing is formatted
     * when FINE is off.
     */
    private void logHandlerError(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[27], e);
        }
    }

    private void logCommandError(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[7], e);
        }
    }

    private void logProtocolError(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[4], e);
        }
    }

    private void logInterrupted() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[23]);
        }
    }

    private void logTransferError(Throwable e1) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[15], e1);
        }
    }

    /**
     * A single-character input has its first char transformed; longer inputs are returned as their
     * char array unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // xor first char
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    /**
     * Transforms each character in place with a key that cycles by position modulo 5, then interns
     * the result so equal strings share one instance.
     */
    private static String xorToString(char[] chars) {
        int inited = 0;
        char[] xarray = chars;
        for (int i = inited; i < xarray.length; i++) {
            char c = xarray[i];
            int mod = i % 5;
            int key = 0;
            switch (mod) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 9;
                    break;
            }
            xarray[i] = (char) (c ^ key);
        }
        return new String(xarray).intern();
    }

    /**
     * Lookup texts for attribute keys, log messages and reply fragments; they are filled once when
     * the class loads and read by index throughout.
     */
    private static final String[] strings = new String[28];

    static {
        // Runs before any instance exists, so the constructor and every handler can rely on these
        // messages, keys and the command table being set.
        loginErrorMessage = xorToString(toXorChars(""));
        connectErrorMessage = xorToString(toXorChars(""));
        sessionErrorMessage = xorToString(toXorChars(""));
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
        strings[2] = xorToString(toXorChars(""));
        strings[3] = xorToString(toXorChars(""));
        strings[4] = xorToString(toXorChars(""));
        strings[5] = xorToString(toXorChars(""));
        strings[6] = xorToString(toXorChars(""));
        strings[7] = xorToString(toXorChars(""));
        strings[8] = xorToString(toXorChars(""));
        strings[9] = xorToString(toXorChars(""));
        strings[10] = xorToString(toXorChars(""));
        strings[11] = xorToString(toXorChars(""));
        strings[12] = xorToString(toXorChars(""));
        strings[13] = xorToString(toXorChars(""));
        strings[14] = xorToString(toXorChars(""));
        strings[15] = xorToString(toXorChars(""));
        strings[16] = xorToString(toXorChars(""));
        strings[17] = xorToString(toXorChars(""));
        strings[18] = xorToString(toXorChars(""));
        strings[19] = xorToString(toXorChars(""));
        strings[20] = xorToString(toXorChars(""));
        strings[21] = xorToString(toXorChars(""));
        strings[22] = xorToString(toXorChars(""));
        strings[23] = xorToString(toXorChars(""));
        strings[24] = xorToString(toXorChars(""));
        strings[25] = xorToString(toXorChars(""));
        strings[26] = xorToString(toXorChars(""));
        strings[27] = xorToString(toXorChars(""));

        commands = new CommandCodec[]{
                new AborCodec(),
                new AlloCodec(),
                new ClntCodec(),
                new FeatCodec(),
                new HelpCodec(),
                new LangCodec(),
                new NoopCodec(),
                new OptsCodec(),
                new PassCodec(),
                new QuitCodec(),
                new ReinCodec(),
                new SystCodec(),
                new UserCodec()
        };
    }
}

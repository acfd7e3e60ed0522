package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The event context of one client connection. Its session loop tells the handlers of the enclosing (service)
 * context that the session was created, starts the session, then reads one request at a time and dispatches
 * it to the handlers bound to the session, until the connection closes. A session ends too when its service
 * stops (a {@link StatusEvent3} in the enclosing context). When it ends, its handlers are told with a
 * {@link RequestEvent} whose session's connection is closed.
 */
public class ConnectionSession extends CommonEventContext implements ConnectionContext, Runnable {

    private static final Logger logger = Logger.getLogger(ConnectionSession.class.getName());

    private volatile Connection connection;
    private volatile boolean connected = true;
    private final boolean virtual;

    /**
     * @param parent     the context whose handlers serve this session
     * @param connection the client connection
     * @param virtual    whether the session has no socket of its own (a web session, whose connection stands for
     *                   the HTTP requests of its user): such a session never answers {@link #isConnected()}
     */
    public ConnectionSession(EventContext parent, Connection connection, boolean virtual) {
        super(null, parent);
        this.connection = connection;
        this.virtual = virtual;
        if (parent != null) {
            parent.bind(StatusEvent3.class, this);
            parent.bind(NotificationEvent.class, this);
        }
    }

    public ConnectionSession(EventContext parent, Connection connection) {
        this(parent, connection, false);
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * @return whether the session's own socket connection is open; never for a virtual (web) session
     */
    public boolean isConnected() {
        return !virtual && connected && connection != null && !connection.isClosed();
    }

    /**
     * Closes the connection, leaves the enclosing context and tells the session's handlers that it ended.
     */
    public void disconnect() {
        synchronized (this) {
            if (!connected) {
                return;
            }
            connected = false;
        }
        EventContext parent = getEnclosedContext();
        if (parent != null) {
            parent.unbind(StatusEvent3.class, this);
            parent.unbind(NotificationEvent.class, this);
        }
        if (connection != null) {
            connection.close();
        }
        new RequestEvent(this).fire();
    }

    /** the service stops: end the session */
    public void onTransfer(StatusEvent3 event) {
        disconnect();
    }

    /** the server notifies its sessions to end */
    public void onEvent(NotificationEvent event) {
        disconnect();
    }

    /**
     * Runs the session until its connection closes.
     */
    public void run() {
        try {
            new HandlerEvent(getEnclosedContext(), this).raise();
            new HandledEvent(this).dispatch();
            while (isConnected()) {
                TargetEvent request = new TargetEvent(this).dispatch();
                request.getTarget().dispatchHandlers();
            }
        } catch (HandleException e) {
            if (isConnected()) {
                logger.log(Level.FINE, "request not handled, session ends", e);
            }
        } catch (Throwable t) {
            logger.log(Level.WARNING, "session failed", t);
        } finally {
            disconnect();
            clearHandlers();
            clearAttributes();
        }
    }
}

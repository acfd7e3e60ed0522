/*
 * Admits or rejects incoming connections for a named server and reports connect and disconnect
 * events for it. onConnect posts a TransferRequest for the remote host and port, turns a
 * RequestException into ConnectionRejectedException, and only then fires UserConnectEvent;
 * onDisconnect fires UserDisconnectEvent. As a handler it attaches itself to each connection
 * context, forwarding TransferRequests to its own event context and firing a disconnect when a
 * RequestEvent finds the session's connection closed.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.RequestEventListener;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.EventRequestHandler;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.vfs.ConnectionListener;
import com.elrorio.inet.vfs.ConnectionRejectedException;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.TransportAddress;

public class TransportConnectionListener implements ConnectionListener, TaskEventHandler, EventRequestHandler,
        RequestEventListener {

    private final EventContext eventContext;
    private final String serverName;

    /**
     * Both values are asserted non-null because every event this listener fires carries them.
     */
    public TransportConnectionListener(EventContext eventContext, String serverName) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(serverName);
        this.serverName = serverName;
    }

    public void onConnect(Connection connection) throws ConnectionRejectedException {
        // The admission check runs before the event, so a rejected connection never produces a
        // connect event.
        postConnect(connection);
        fireConnectEvent(connection);
    }

    public void onDisconnect(Connection connection) {
        fireDisconnectEvent(connection);
    }

    public void postConnect(Connection connection) throws ConnectionRejectedException {
        TransportAddress remoteAddress = connection.getRemoteAddress();
        try {
            // The remote host and port are posted as a TransferRequest; a handler that refuses it
            // rejects the whole connection.
            eventContext.post(new TransferRequest(remoteAddress.getHost(), remoteAddress.getPort(), true));
        } catch (Request.RequestException e) {
            throw new ConnectionRejectedException();
        }
    }

    public void handle(HandlerEvent event) {
        // Registers for TransferRequest and RequestEvent on the new connection's context, then
        // reports the connection using the context's own connection object.
        event.getContext().attach(this, TransferRequest.class);
        event.getContext().bind(RequestEvent.class, this);
        new UserConnectEvent(eventContext, event.getContext().getConnection(), serverName).fire();
    }

    /** the session ended (its connection is closed; FTP's ABOR and REIN leave it open) */
    public void handle(RequestEvent event) {
        ConnectionContext session = event.getSession();
        // Only a closed connection counts as the end of a session; events on a still-open
        // connection fire nothing.
        if (session.getConnection().isClosed()) {
            new UserDisconnectEvent(eventContext, session.getConnection(), serverName, "").fire();
        }
    }

    public void handle(TransferRequest request, EventContext eventContext) throws Request.RequestException {
        // The request is forwarded to the listener's own event context, not the one passed in,
        // which the parameter shadows.
        this.eventContext.post(request);
    }

    public String toString() {
        // Built from the two shared strings around the event context and the quoted server name.
        return z[1] + eventContext + z[0] + serverName + '\'' +
               '}';
    }

    private void fireConnectEvent(Connection connection) {
        new UserConnectEvent(
                eventContext,
                new ConnectionAdapter(connection),
                serverName
        ).fire();
    }

    private void fireDisconnectEvent(Connection connection) {
        new UserDisconnectEvent(
                eventContext,
                new ConnectionAdapter(connection),
                serverName,
                ""
        ).fire();
    }

    // Strings
    private static final String[] z;
    static {
        // Two strings, both used only by toString.
        z = new String[2];
        int E=0;
        z[E++] = unpackString(unpackChars(""));
        z[E++] = unpackString(unpackChars(""));
    }

    // decode methods
    private static char[] unpackChars(String base) {
        // Only a one-character input has its single char XORed with 0x12; longer arrays are
        // returned unchanged.
        char[] bytes = base.toCharArray();
        if (bytes.length < 2) {
            bytes[0] = (char) (bytes[0] ^ 0x12);
        }
        return bytes;
    }

    private static String unpackString(char[] bytes) {
        for (int index = 0, len = bytes.length; index < len; index++) {
            // Each char is XORed with one of five key values picked by its index modulo 5, and the
            // result is interned.
            bytes[index] = (char) (bytes[index] ^ (index % 5 == 0 ? 48 : index % 5 == 1 ? 114 : index % 5 == 2 ? 11 : index % 5 == 3 ? 36 : 18));
        }
        return new String(bytes).intern();
    }
}

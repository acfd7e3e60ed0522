/*
 * Signals that a user connection closed, keeping the Connection, its type label and a reason. As
 * in the connect event, the constructor builds local and remote TransportAddress values from the
 * connection's addresses and ports for AbstractTransportEvent, then stores the three fields. Five
 * labels are decoded at class load: index 4 is the help text, and indexes 3 down to 0 frame the
 * fields in toString before the superclass's toString. accept casts to the nested Handler for
 * delivery.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class UserDisconnectEvent extends AbstractTransportEvent {

    /**
     * Kept as passed in, so getConnection returns the same reference.
     */
    private final Connection connection;
    private final String connectionType;
    /**
     * Stored unchecked; getReason returns it as given, including null.
     */
    private final String reason;
    /**
     * getHelp reads index 4 and toString reads 3, 2, 1, 0 in that order, so entry positions must
     * stay fixed.
     */
    private static final String[] messages = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public static Resources getHelp() {
        return new Resources(messages[4]);
    }

    public UserDisconnectEvent(EventContext context, Connection connection, String connectionType, String reason) {
        // connection is dereferenced to build both addresses, so a null connection fails here
        // before any field is set.
        super(context, new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
        this.connectionType = connectionType;
        this.connection = connection;
        this.reason = reason;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        // Labels are used in descending order 3, 2, 1, 0, with connectionType and reason in single
        // quotes, followed by the superclass toString.
        return messages[3] + connection + messages[2] + connectionType + '\'' + messages[1] + reason + '\'' + messages[0] +
                super.toString();
    }

    /**
     * Requires UserDisconnectEvent.Handler; any other handler throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index modulo five selects the key, so index 2 uses 6 and index 9 takes the default
            // 99.
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns one canonical instance for equal decoded labels.
        return new String(chars).intern();
    }

    /**
     * Listeners for disconnects implement this; accept casts to it before calling handle.
     */
    public interface Handler extends EventHandler {
        void handle(UserDisconnectEvent event);
    }
}

/*
 * Signals that a user connection was opened, keeping the Connection itself and a connection-type
 * label. The constructor derives the local and remote TransportAddress values from the
 * connection's addresses and ports and passes them to AbstractTransportEvent. Four label strings
 * are decoded at class load: index 3 is the help text, and indexes 0 to 2 frame the fields in
 * toString, which ends with the superclass's own toString. accept casts to the nested Handler to
 * deliver the event.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class UserConnectEvent extends AbstractTransportEvent {

    /**
     * The object passed in is kept, so getConnection returns the same reference.
     */
    private final Connection connection;
    private final String connectionType;
    /**
     * Entry order matters: getHelp reads index 3, and toString reads 1, 0 and 2 in that order.
     */
    private static final String[] messages = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public static Resources getHelp() {
        return new Resources(messages[3]);
    }

    public UserConnectEvent(EventContext context, Connection connection, String connectionType) {
        // connection is dereferenced here to build both addresses, so it must be non-null. Each
        // address pairs the matching address with its own port, local with local and remote with
        // remote.
        super(context, new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
        this.connection = connection;
        this.connectionType = connectionType;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getConnectionType() {
        return connectionType;
    }

    @Override
    public String toString() {
        // The superclass toString is appended last, so the base event's fields follow this event's
        // own.
        return messages[1] + connection + messages[0] + connectionType + '\'' + messages[2] + super.toString();
    }

    /**
     * The handler must implement UserConnectEvent.Handler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on index modulo five: index 3 uses 78, and index 5 wraps to
            // case 0 (107).
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded labels share one String.
        return new String(chars).intern();
    }

    /**
     * Listeners for new connections implement this; accept calls its handle method.
     */
    public interface Handler extends EventHandler {
        void handle(UserConnectEvent event);
    }

}

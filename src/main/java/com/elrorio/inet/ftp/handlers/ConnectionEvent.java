/*
 * Carries one non-null Connection to a ConnectionEventListener. accept hands the event and the
 * dispatch context to the listener's handleConnectionEvent, so the listener type picks the
 * behaviour. The event holds no other state, and toString prints a fixed prefix, the connection's
 * own string form and a closing brace.
 */
package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ConnectionEvent
    implements Event<ConnectionEventListener>
{

    private static final String prefix = decodeKey(prepareKey(""));

    private final Connection connection;

    public ConnectionEvent(Connection connection) {
        Assert.notNull(connection);
        this.connection = connection;
    }

    public void accept(ConnectionEventListener listener, EventContext context) {
        listener.handleConnectionEvent(this, context);
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return prefix + connection + '}';
    }

    private static char[] prepareKey(String string) {
        char[] out = string.toCharArray();

        if (out.length < 2)
           out[0] ^= 123;

        return out;
    }

    private static String decodeKey(char[] string) {
        // XORs each char in place with a key value chosen by index mod 5 and interns the result.
        int i = 0; char[] out = string; for (int l = out.length; i < l; ++i) string[i] ^= i % 5 == 0 ? 74 : i % 5 == 1 ? 109 : i % 5 == 2 ? 35 : i % 5 == 3 ? 104 : 123;

        return (new String(string)).intern();
    }

}

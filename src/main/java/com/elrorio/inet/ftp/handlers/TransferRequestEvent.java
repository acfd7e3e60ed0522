/*
 * Describes one requested data transfer: the data connection, the user's login, the Direction and
 * the path, each checked non-null on construction and never changed afterwards.
 * TlsFtpHandler.openDataConnection posts it after the data socket is open and, if needed, wrapped
 * in TLS, passing an empty login when no user is bound. accept sends it to a TransferListener's
 * handleTransferRequest along with the dispatch context.
 */
package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TransferRequestEvent
    implements Event<TransferListener>
{

    private static final String[] labels =
            new String[] {
                    decodeKey(prepareKey("")),
                    decodeKey(prepareKey("")),
                    decodeKey(prepareKey("")),
                    decodeKey(prepareKey(""))
            };

    private final Connection connection;
    private final String login;
    private final Direction endpoint;
    private final String path;

    public TransferRequestEvent(Connection connection, String login, Direction endpoint, String path) {
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(endpoint);
        this.endpoint = endpoint;
        Assert.notNull(path);
        this.path = path;
    }

    public void accept(TransferListener listener, EventContext context) {
        listener.handleTransferRequest(this, context);
    }

    public Connection getConnection() {
        return connection;
    }

    public String getLogin() {
        return login;
    }

    public Direction getEndpoint() {
        return endpoint;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Interleaves the four labels in the order 1, 3, 0, 2 with connection, login, endpoint and
        // path. Login and path are followed by a quote, and the text ends with a closing brace.
        return  labels[1] +
                connection +
                labels[3] +
                login + '\'' +
                labels[0] +
                endpoint +
                labels[2] +
                path + '\'' +
                '}';
    }

    private static char[] prepareKey(String string) {
        char[] out = string.toCharArray();

        if (out.length < 2)
           out[0] ^= 76;

        return out;
    }

    private static String decodeKey(char[] string) {
        // XORs each char in place with a key value chosen by index mod 5 and interns the result.
        int i = 0; char[] out = string; for (int l = out.length; i < l; ++i) string[i] ^= i % 5 == 0 ? 68 : i % 5 == 1 ? 112 : i % 5 == 2 ? 5 : i % 5 == 3 ? 82 : 76;

        return (new String(string)).intern();
    }

}

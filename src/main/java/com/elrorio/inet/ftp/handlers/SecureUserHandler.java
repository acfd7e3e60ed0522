/*
 * Accepts a user name only after the control connection has been switched to TLS. Every user
 * command first closes the session's file system. On an SSLSocketConnection the name is stored
 * under a connection attribute and the reply is 331. On any other connection the reply is 530 and
 * nothing is stored. The event is marked handled on both paths, and all other behaviour, including
 * the upgrade itself, comes from AuthTlsHandler.
 */
package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.UserEvent;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.vfs.UserAuthenticator;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Handler that accepts the user command only over a secured control connection.
 *
 * @see TlsSettings
 * @see TlsFtpHandler
 */
public class SecureUserHandler
    extends AuthTlsHandler
{
    private static final String pendingUserKey = xorToString(toXorChars(""));

    public SecureUserHandler(UserAuthenticator vfsContext, ServerContext context, TlsSettings settings) {
        super(vfsContext, context, settings);
    }

    @Override
    public void handle(UserEvent event) {
        ConnectionContext connection = event.getNetContext();
        closeFileSystem(connection);

        if (connection.getConnection() instanceof SSLSocketConnection) {
            // The stored name stays under this key until it is overwritten by a later user command
            // on the secured connection.
            connection.setAttribute(pendingUserKey, event.getValue());
            sendLocalizedMessage(connection, 331);
        } else {
            sendLocalizedMessage(connection, 530);
        }

        event.setHandled();
    }

   private static char[] toXorChars(String string) {
        char[] out = string.toCharArray();

        if (out.length < 2)
           out[0] ^= 80;

        return out;
    }

    private static String xorToString(char[] string) {
        int i = 0; char[] out = string; for (int l = out.length; i < l; ++i) string[i] ^= i % 5 == 0 ? 127 : i % 5 == 1 ? 39 : i % 5 == 2 ? 95 : i % 5 == 3 ? 69 : 80;

        return (new String(string)).intern();
    }

}

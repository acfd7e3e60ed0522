/*
 * Serves FTPS sessions that start in plain text and switch the control connection to TLS only when
 * the client asks for it. It reuses TlsFtpHandler but overrides handle, so a new connection is
 * checked, given its timeout and welcomed without a handshake, and the operation context's secure
 * flags are left untouched at that point. registerCommands adds a per-connection string codec, and
 * bindHandlers routes ArgumentCommand events to handleAuthTls. That method runs the inherited
 * upgradeToTls and then marks the context secure.
 */
package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.ftp.ArgumentCommand;
import com.elrorio.inet.ftp.AuthTlsCapable;
import com.elrorio.inet.ftp.StringCommandCodec;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.UserAuthenticator;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;

import java.util.logging.Level;

/**
 * Handler for FTPS that secures the control connection when the client requests it.
 *
 * @see TlsSettings
 * @see TlsFtpHandler
 */
public class AuthTlsHandler
    extends TlsFtpHandler
    implements AuthTlsCapable
{
    /**
     * A single StringCommandCodec, created in the static block, is shared by every connection and
     * added to each connection's codecs by registerCommands.
     */
    protected static final CommandCodec upgradeHandler;

    private static final String[] messages2 = new String[] {
            xorToString(toXorChars("")),//0
            xorToString(toXorChars("")), //1
            xorToString(toXorChars("")),//2
            xorToString(toXorChars("")), //3
            xorToString(toXorChars("")), //4
            xorToString(toXorChars(""))//5
    };

    static {
        upgradeHandler = new StringCommandCodec();
    }

    public AuthTlsHandler(UserAuthenticator vfsContext, ServerContext context, TlsSettings settings) {
        super(vfsContext, context, settings);
    }

    @Override
    public void handle(HandledEvent connected) {
        ConnectionContext connection = connected.getNetContext();

        // Both checked failures store their message under the same attribute key and reply 421,
        // each with its own localized text. Any other failure is logged at FINE and gets the plain
        // localized 421. Every error path disconnects, and the finally block marks the event
        // handled even then.
        try {
            checkConnection(connection);

            connection.getConnection().setTimeout(timeout);
            bindOperationContext(connection);
            sendWelcome(connection);
        } catch (ConnectionRejectedException sue) {
            connection.setAttribute(messages2[5], sue.getMessage());
            sendMessage(connection, 421, getMessage(connection, messages2[3]));
            connection.disconnect();
        } catch (AccessDeniedException ade) {
            connection.setAttribute(messages2[5], ade.getMessage());
            sendMessage(connection, 421, getMessage(connection, messages2[4]));
            connection.disconnect();
        } catch (Throwable e) {
            logFineError2(e);
            sendLocalizedMessage(connection, 421);
            connection.disconnect();
        } finally {
            connected.setHandled();
        }
    }

    public void handleAuthTls(ArgumentCommand command) {
        ConnectionContext connection = command.getNetContext();
        String method = command.getParameter();
        Connection tcpConnection = connection.getConnection();

        // The request gets 534 unless the current connection is a SocketConnection and the
        // parameter matches, ignoring case, one of two accepted method names. A null parameter
        // never matches, so it is refused as well.
        if (!(tcpConnection instanceof SocketConnection) || !(messages2[2].equalsIgnoreCase(method) || messages2[1].equalsIgnoreCase(method))) {
            sendLocalizedMessage(connection, 534);
            command.setHandled();
            return;
        }

        // The 234 reply has to go out before the handshake: it is still written on the plain
        // socket, and the client starts TLS only after reading it.
        closeFileSystem(connection);
        sendLocalizedMessage(connection, 234);

        OperationContext operationContext = getOperationContext(connection);

        try {
            // Wrap socket with ssl and update connection with wrapped socket
            Connection tlsConnection = upgradeToTls(connection, tcpConnection, false, needClientAuthControl, false);
            connection.setConnection(tlsConnection);
            operationContext.secure = true;
        } catch (Throwable e) {
            // When upgradeToTls throws, setConnection has not run yet, so this 421 is written on
            // the plain connection.
            sendLocalizedMessage(connection, 421);
            connection.disconnect();
        } finally {
            command.setHandled();
        }
    }

    @Override
    protected void registerCommands(ConnectionContext connection) {
        super.registerCommands(connection);
        addItems(connection, new CommandCodec[] {upgradeHandler});
    }

    @Override
    protected void bindHandlers(ConnectionContext connection) {
        super.bindHandlers(connection);

        connection.bind(ArgumentCommand.class, this);
    }

    private void logFineError2(Throwable e) {
        // Returns early when FINE is disabled, so no log record is built.
        if (!logger.isLoggable(Level.FINE))
            return;

        logger.log(Level.FINE, messages2[0], e);
    }

    private static char[] toXorChars(String string) {
        char[] out = string.toCharArray();

        if (out.length < 2)
           out[0] ^= 111;

        return out;
    }

    /**
     * XORs each char in place with one of five key values, picked by index mod 5, and returns the
     * interned string.
     */
    private static String xorToString(char[] string) {
        int i = 0; char[] out = string; for (int l = out.length; i < l; ++i) string[i] ^= i % 5 == 0 ? 26 : i % 5 == 1 ? 77 : i % 5 == 2 ? 8 : i % 5 == 3 ? 70 : 111;

        return (new String(string)).intern();
    }

}

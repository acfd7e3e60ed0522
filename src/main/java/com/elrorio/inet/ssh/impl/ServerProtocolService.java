/*
 * Runs the server side of the version exchange when a connection's handled event arrives. handle
 * first posts a transfer request for the remote address, which can refuse the connection. It then
 * applies the timeout, sends the optional banner followed by the local version, and reads the
 * client's version line. With both versions recorded in SessionOptions, it creates an operation
 * context for the local and remote addresses, marks it secure, registers it on the connection
 * context and fires the protocol start request. Any failure disconnects, and a refused transfer
 * request stores its message as a context attribute instead of being logged.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionSentEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerProtocolService extends ProtocolService {

    /**
     * Text sent before the version line. An empty string sends nothing.
     */
    protected final String banner;
    protected final ProtocolVersion version;
    protected final ServerContext operationService;
    protected final Logger logger;

    private static final String[] strings = {
            // Don't modify
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
    };

    public ServerProtocolService(long connectionTimeout, String banner, ProtocolVersion version,
                                 ServerContext operationService) {
        super(connectionTimeout);

        Assert.notNull(banner);
        this.banner = banner;

        Assert.notNull(version);
        this.version = version;

        Assert.notNull(operationService);
        this.operationService = operationService;

        // The logger name comes from the static table. Entry 3 is the charset for both the sent
        // and the received version text.
        this.logger = Logger.getLogger(strings[1]);
    }

    public void handle(HandledEvent event) {
        ConnectionContext connCtx = event.getContext();
        Connection connection = connCtx.getConnection();

        try {
            // Posted first so that a refusal stops the connection before any bytes are written to
            // the peer.
            postConnectionEvent(connCtx, connection);
            connCtx.getConnection().setTimeout(connectionTimeout);
            sendVersion(connCtx);
            receiveVersion(connCtx);

            OperationContext opCtx = operationService.createOperationContext(
                    new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                    new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
            // Both flags are set before the context is registered on the connection, so anything
            // that reads it from the registry finds them already set.
            opCtx.secure = true;
            opCtx.secureData = true;
            OperationContextRegistry.OPERATION_CONTEXT.set(connCtx, opCtx);

            startProtocolVersion(connCtx);
            event.setHandled();
        } catch (Request.RequestException e) {
            // The refusal message is kept on the context under a fixed key before disconnecting.
            // Nothing is logged in this case.
            connCtx.setAttribute(strings[4], e.getMessage());
            connCtx.disconnect();
        } catch (Throwable e) {
            logFailure(e);
            connCtx.disconnect();
        }
    }

    private void postConnectionEvent(ConnectionContext connCtx, Connection connection) throws Request.RequestException {
        TransferRequest connectionEvent = new TransferRequest(connection.getRemoteAddress(),
                connection.getRemotePort(), true);
        connCtx.post(connectionEvent);
    }

    /**
     * Sends the banner, version and line end in one write, then raises the sent event and records
     * the local version. A major version of 1 ends with LF, and any other version ends with CRLF.
     */
    private void sendVersion(ConnectionContext connCtx) throws IOException {
        Buffer buffer = new Buffer(100);

        appendBanner(buffer);
        buffer.append(StringTools.encode(version.toString(), strings[3]));
        buffer.append(version.getMajor() == 1 ? V1_EOL : V2_EOL);

        connCtx.getConnection().getOutputStream().write(buffer.getBuffer(), 0, buffer
                .getLength());

        (new ProtocolVersionSentEvent(connCtx, version)).raise();

        SessionOptions.setLocalVersion(connCtx, version);
    }

    /**
     * An empty banner writes nothing. Otherwise the banner is encoded, and CRLF is added only if
     * it is missing: "Welcome" becomes "Welcome\r\n", "Welcome\r\n" stays as it is, and
     * "Welcome\n" becomes "Welcome\n\r\n" because only CRLF is checked.
     */
    private void appendBanner(Buffer buffer) {
        if (banner.length() == 0) {
            return;
        }

        // Append banner
        buffer.append(StringTools.encode(banner, strings[2]));
        if (!buffer.endsWith(BANNER_EOL)) {
            buffer.append(BANNER_EOL);
        }
    }

    /**
     * Unlike the client, this side accepts no lines before the version. The first bytes must be
     * the version prefix, or an IOException is thrown.
     */
    private void receiveVersion(ConnectionContext connCtx) throws IOException {
        Buffer buffer = new Buffer(100);
        InputStream input = connCtx.getConnection().getInputStream();

        // Reads exactly as many bytes as the prefix, so the check happens before waiting for the
        // rest of the line.
        IOTools.read(buffer, FULL_PREFIX_BYTES.length, input);
        if (!buffer.startsWith(FULL_PREFIX_BYTES)) {
            throw new IOException(strings[5]);
        }

        // Keeps reading into the same buffer, so the parsed text includes the prefix already read.
        // The trailing LF or CRLF is then stripped.
        IOTools.readSequence(input, buffer, V1_EOL, true);
        removeEol(buffer);

        ProtocolVersion remoteVersion = new ProtocolVersion(new String(buffer.getBuffer(), 0, buffer.getLength(),
                strings[3]));
        (new ProtocolVersionReceivedEvent(connCtx, remoteVersion)).raise();

        SessionOptions.setRemoteVersion(connCtx, remoteVersion);
    }

    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[0], e);
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }

        return chars;
    }

    /**
     * Applies, in place, the same five-slot cycling XOR as the other classes in this package, and
     * interns the results.
     */
    private static String unscramble(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; ++i) {
            int keyValue;

            switch (i % 5) {
                case 0:
                    keyValue = 96;
                    break;

                case 1:
                    keyValue = 17;
                    break;

                case 2:
                    keyValue = 46;
                    break;

                case 3:
                    keyValue = 86;
                    break;

                default:
                    keyValue = 32;
                    break;
            }

            chars[i] = ((char) (keyValue ^ chars[i]));
        }

        return new String(chars).intern();
    }
}

/*
 * Runs the client side of the version exchange for one connection when the connection's handled
 * event arrives. handle applies the timeout and reads lines from the server until one begins with
 * the version prefix. It records that version, and any lines before it as the banner, in
 * SessionOptions, then fires the request that starts the protocol and marks the event handled. Any
 * failure ends in a disconnect, and only non-security failures are logged.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientProtocolService extends ProtocolService {

    /**
     * An instance field whose logger name comes from the static table, which is filled before any
     * instance exists.
     */
    private final Logger logger                 = Logger.getLogger(strings[3]);

    private static final String[] strings = {
            // Don't modify
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
    };

    public ClientProtocolService(long connectionTimeout) {
        super(connectionTimeout);
    }

    public void handle(HandledEvent event) {
        ConnectionContext connCtx = event.getContext();

        try {
            // The timeout is set before any reading, so reading the version is subject to
            // connectionTimeout.
            connCtx.getConnection().setTimeout(connectionTimeout);
            receiveVersion(connCtx);
            initBuffer(connCtx);
            startProtocolVersion(connCtx);
            event.setHandled();
        } catch (SecurityException e) {
            connCtx.disconnect();
        } catch (Throwable e) {
            logFailure(e);
            connCtx.disconnect();
        }
    }

    /**
     * Reads one line per pass. Lines that do not begin with the version prefix are added to the
     * banner without having removeEol applied, and the first line that does begin with it ends the
     * loop.
     */
    private void receiveVersion(ConnectionContext connCtx) throws IOException {
        Buffer buffer = new Buffer(100);
        Connection connection = connCtx.getConnection();
        InputStream input = connection.getInputStream();
        StringBuffer completeBanner = new StringBuffer();

        while (true) {
            // Reset on each pass so that the buffer holds only the current line when its prefix is
            // tested.
            buffer.reset();
            // Reading up to a bare LF covers both LF and CRLF endings, because CRLF also ends in
            // LF. removeEol strips either form afterwards.
            IOTools.readSequence(input, buffer, V1_EOL, true);

            if (buffer.startsWith(FULL_PREFIX_BYTES)) {
                removeEol(buffer);


                ProtocolVersion remoteVersion = new ProtocolVersion(new String
                        (buffer.getBuffer(), 0, buffer.getLength(), strings[2]));
                // The event is raised before the banner and the remote version are stored in
                // SessionOptions.
                ProtocolVersionReceivedEvent rvEvent = new
                        ProtocolVersionReceivedEvent(connCtx, remoteVersion);
                rvEvent.raise();

                // the banner that came prior to the remote version
                // also is recorded as a session option and can be further
                // utilized
                SessionOptions.setBanner(connCtx, completeBanner.toString());
                SessionOptions.setRemoteVersion(connCtx, remoteVersion);
                return;
            }

            completeBanner.append(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[1]));
        }
    }

    private void initBuffer(ConnectionContext connCtx) throws IOException {
        new Buffer(100);

    }

    /**
     * Skips the logging call entirely unless FINE is enabled for this logger.
     */
    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[0], e);
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }

        return chars;
    }

    /**
     * Key slots cycle with a period of five over the character index. Each character is replaced
     * in place by its XOR with the slot value, and the resulting text is interned.
     */
    private static String unscramble(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; ++i) {
            int keyValue;

            switch (i % 5) {
                case 0:
                    keyValue = 74;
                    break;

                case 1:
                    keyValue = 122;
                    break;

                case 2:
                    keyValue = 69;
                    break;

                case 3:
                    keyValue = 1;
                    break;

                default:
                    keyValue = 41;
                    break;
            }

            chars[i] = ((char) (keyValue ^ chars[i]));
        }

        return new String(chars).intern();
    }
}

/*
 * Shared base for the client and server version-exchange services. handle(HandlerEvent) binds this
 * service to HandledEvent on the connection context, and subclasses implement the handler for that
 * event. Subclasses then use removeEol to strip line ends and startProtocolVersion to hand over
 * once the versions are known. The class also holds the line-end constants and the checked
 * connection timeout.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.HandledEventHandler;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

public abstract class ProtocolService extends CommonEventContext implements TaskEventHandler, HandledEventHandler {

    protected static final byte[] FULL_PREFIX_BYTES = new byte[]{};

    protected static final String VERSION_ENCODING = unscramble(toScrambledChars(""));
    protected static final String BANNER_ENCODING  = unscramble(toScrambledChars(""));

    /**
     * A lone LF ends a version-1 line, while version-2 lines and banner lines end in CRLF.
     */
    protected static final byte[] V1_EOL     = new byte[] {'\n'};
    protected static final byte[] V2_EOL     = new byte[] {'\r', '\n'};
    protected static final byte[] BANNER_EOL = V2_EOL;

    /**
     * Never negative, as the constructor enforces. Subclasses apply it to the connection before
     * exchanging versions.
     */
    protected final long connectionTimeout;

    private static final String strings = unscramble(toScrambledChars(""));

    public ProtocolService(long connectionTimeout) {
        // A negative timeout fails the assertion with the message from the static string, while
        // zero is accepted.
        Assert.greaterOrEqual(connectionTimeout, 0L, strings);

        this.connectionTimeout = connectionTimeout;
    }

    public void handle(HandlerEvent event) {
        bindSessionEvents(event.getContext());
    }

    protected void bindSessionEvents(ConnectionContext connCtx) {
        connCtx.bind(HandledEvent.class, this);
    }

    /**
     * Fires a request that carries this service and the connection context. A HandleException from
     * the handlers propagates to the caller.
     */
    protected void startProtocolVersion(ConnectionContext connCtx) throws HandleException {
        StartProtocolVersionRequest spvr = new StartProtocolVersionRequest(this, connCtx);
        spvr.fire();
    }

    /**
     * CRLF is tested first because a CRLF line also ends with LF, and testing LF first would leave
     * a trailing CR. For "abc\r\n" (length 5), delete(3, 5) leaves "abc". A line with neither
     * ending is left unchanged.
     */
    protected void removeEol(Buffer buffer) {
        if (buffer.endsWith(V2_EOL)) {
            buffer.delete(buffer.getLength() - V2_EOL.length, buffer.getLength());
        } else if (buffer.endsWith(V1_EOL)) {
            buffer.delete(buffer.getLength() - V1_EOL.length, buffer.getLength());
        }
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }

        return chars;
    }

    /**
     * Every character is XORed in place with the value at slot index % 5, and the built string is
     * interned.
     */
    private static String unscramble(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; ++i) {
            int keyValue;

            switch (i % 5) {
                case 0:
                    keyValue = 29;
                    break;

                case 1:
                    keyValue = 46;
                    break;

                case 2:
                    keyValue = 1;
                    break;

                case 3:
                    keyValue = 88;
                    break;

                default:
                    keyValue = 85;
                    break;
            }

            chars[i] = ((char) (keyValue ^ chars[i]));
        }

        return new String(chars).intern();
    }
}

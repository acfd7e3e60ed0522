/*
 * Represents the type-82 reply to a global request, which has no fields beyond the message type.
 * readFrom consumes nothing from the stream, writeTo writes only the base class part, and accept
 * passes the message to the dispatcher's request-failure callback.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestFailure extends Message implements ConnectionDispatchable {

    public static final int TYPE = 82;
    /**
     * Computed once when the class loads and returned unchanged by every toString call.
     */
    private static final String failureText = unscramble(toScrambledChars(""));

    /**
     * The input is checked for null but never read, since the message body is empty.
     */
    public static SshMsgRequestFailure readFrom(InputStream input) {
        Assert.notNull(input);

        return new SshMsgRequestFailure();
    }

    public SshMsgRequestFailure() {
        super(SshMsgRequestFailure.TYPE);
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSsgMsgRequestFailure(this);
    }

    @Override
    public String toString() {
        return failureText;
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five values that cycle by index, then interns the
     * resulting string.
     */
    private static String unscramble(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; ++i) {
            int keyValue;

            switch (i % 5) {
                case 0:
                    keyValue = 10;
                    break;

                case 1:
                    keyValue = 95;
                    break;

                case 2:
                    keyValue = 9;
                    break;

                case 3:
                    keyValue = 63;
                    break;

                default:
                    keyValue = 91;
                    break;
            }

            chars[i] = ((char) (keyValue ^ chars[i]));
        }

        return new String(chars).intern();
    }
}

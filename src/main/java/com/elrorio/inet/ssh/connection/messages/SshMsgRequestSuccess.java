/*
 * Represents the type-81 positive reply to a global request, whose body is an opaque byte payload.
 * readFrom takes every byte still available as that payload, writeTo writes it right after the
 * base class part, and accept passes the message to the dispatcher's request-success callback.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestSuccess extends Message implements ConnectionDispatchable {

    public static final int TYPE = 81;

    private final byte[] data;
    private static final String successText = unscramble(toScrambledChars(""));

    public static SshMsgRequestSuccess readFrom(InputStream input) throws IOException {
        Assert.notNull(input);

        // With no length prefix, the payload size is whatever input.available() reports. An empty
        // remainder therefore gives a zero-length array, not null.
        byte[] data = new byte[input.available()];

        ReadUtil.read(data, input);

        return new SshMsgRequestSuccess(data);
    }

    /**
     * A null payload is rejected, so a reply with no extra data must pass an empty array.
     */
    public SshMsgRequestSuccess(byte[] data) {
        super(SshMsgRequestSuccess.TYPE);

        Assert.notNull(data);

        this.data = data;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);

        output.write(data);
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up in later writes.
     */
    public byte[] getData() {
        return data;
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSshMsgRequestSuccess(this);
    }

    @Override
    public String toString() {
        return successText;
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }

        return chars;
    }

    /**
     * Index i takes key slot i % 5, so characters 0 and 5 share the first value. The string is
     * interned before it is returned.
     */
    private static String unscramble(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; ++i) {
            int keyValue;

            switch (i % 5) {
                case 0:
                    keyValue = 120;
                    break;

                case 1:
                    keyValue = 19;
                    break;

                case 2:
                    keyValue = 89;
                    break;

                case 3:
                    keyValue = 26;
                    break;

                default:
                    keyValue = 33;
                    break;
            }

            chars[i] = ((char) (keyValue ^ chars[i]));
        }

        return new String(chars).intern();
    }
}

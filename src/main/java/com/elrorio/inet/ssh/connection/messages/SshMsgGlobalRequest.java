/*
 * Models a connection-layer global request of type 80, made of a request name, a want-reply flag
 * and an opaque trailing payload. readFrom parses these fields from the stream in that order, and
 * writeTo emits them in the same order after the base class part, so reading and then writing
 * reproduces the fields. accept sends the message to the dispatcher's global-request callback. The
 * string table is built once when the class loads by unscramble, and its entries give the charset
 * for the name and the labels for toString.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgGlobalRequest extends Message implements ConnectionDispatchable {

    public static final int TYPE = 80;

    private final String name;
    private final boolean replyRequested;
    private final byte[] data;

    /**
     * Built when the class loads. Entry 0 names the charset used both to parse and to encode the
     * request name, and entries 1 to 3 are the labels that toString joins.
     */
    private static final String[] strings = {
            // Don't modify
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
    };

    public static SshMsgGlobalRequest readFrom(InputStream input) throws IOException {
        Assert.notNull(input);

        String name = new String(SshString.readValue(input), strings[0]);
        boolean replyRequested = SshBoolean.readBooleanFrom(input);
        // The payload has no length field, so its size comes from input.available(). It captures
        // the whole remainder only when the stream holds exactly this message's bytes.
        byte[] data = new byte[input.available()];

        ReadUtil.read(data, input);

        return new SshMsgGlobalRequest(name, replyRequested, data);
    }

    /**
     * The name must not be null, while data is stored as given, with no copy.
     */
    public SshMsgGlobalRequest(String name, boolean replyRequested, byte[] data) {
        super(SshMsgGlobalRequest.TYPE);

        Assert.notNull(name);

        this.name           = name;
        this.replyRequested = replyRequested;
        this.data           = data;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);

        SshString.writeValue(name.getBytes(strings[0]), output);
        SshBoolean.writeBooleanTo(replyRequested, output);
        // The payload bytes follow the flag with no framing, which matches readFrom consuming
        // everything left.
        output.write(data);
    }

    public String getName() {
        return name;
    }

    public boolean wantReply() {
        return replyRequested;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Joins the fourth table entry, then the third plus the name, then the second plus the flag.
     * The payload is not included.
     */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(strings[3]);
        buff.append(strings[2] + name);
        buff.append(strings[1] + replyRequested);

        return buff.toString();
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSshMsgGlobalRequest(this);
    }

    /**
     * For arrays shorter than two characters, the first character is XORed with the same value as
     * the fifth key slot in unscramble.
     */
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }

        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5. For example, index 7 gives
     * 7 % 5 = 2, so it takes the third value. The result is interned so that equal strings share
     * one instance.
     */
    private static String unscramble(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; ++i) {
            int keyValue;

            switch (i % 5) {
                case 0:
                    keyValue = 54;
                    break;

                case 1:
                    keyValue = 121;
                    break;

                case 2:
                    keyValue = 98;
                    break;

                case 3:
                    keyValue = 102;
                    break;

                default:
                    keyValue = 27;
                    break;
            }

            chars[i] = ((char) (keyValue ^ chars[i]));
        }

        return new String(chars).intern();
    }
}

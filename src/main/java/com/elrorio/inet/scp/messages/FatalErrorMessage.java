/*
 * Fatal-error message that carries one line of text. Its codec reads the text up to the next
 * newline and writes it back, encoded with its charset and followed by EOL. MessageCodec maps this
 * type to byte 0x02.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FatalErrorMessage implements Message {

    public final String message;
    private static final String prefix = decodeString(toCharBuffer(""));

    public FatalErrorMessage(String message) {
        // A null text is rejected but an empty one is allowed, so a bare newline after the type
        // byte reads as an error with empty text.
        Assert.notNull(message);
        this.message = message;
    }

    public String toString() {
        return prefix + message + '\'' + '}';
    }
    private static char[] toCharBuffer(String strx) {
        char[] charBuffer = strx.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 'f';
        }
        return charBuffer;
    }
    private static String decodeString(char[] charBuffer) {
        for (int i = 0; i < charBuffer.length; i++) {
            int slot = i % 5;
            int key = slot == 0 ? 68 : (slot == 1 ? 2 : (slot == 2 ? 49 : (slot == 3 ? 13 : 102)));
            charBuffer[i] = (char) (charBuffer[i] ^ key);
        }
        return new String(charBuffer).intern();
    }

    public static class Codec extends CodecBase {
        private static final String charset = decodeString(toCharBuffer(""));

        public Message read(InputStream is) throws IOException {
            Message message;
            try {
                // readLine stops at the first newline, so the error text cannot span several
                // lines. A newline inside message on write would split it across two reads.
                String msg = readLine(is);
                message = new FatalErrorMessage(msg);
            } catch (Exception ex) {
                // Any exception from reading or from construction is wrapped as an IOException, so
                // callers handle only one checked exception type.
                throw IOTools.ioException(ex);
            }
            return message;
        }

        public void write(Message message, OutputStream os) throws IOException {
            FatalErrorMessage fem = (FatalErrorMessage) message;
            // The text is encoded as is, with no escaping, before EOL is written after it.
            os.write(StringTools.encode(fem.message, charset));
            os.write(EOL);
        }
        private static char[] toCharBuffer(String strx) {
            char[] charBuffer = strx.toCharArray();
            if (charBuffer.length < 2) {
                charBuffer[0] ^= '`';
            }
            return charBuffer;
        }
        private static String decodeString(char[] charBuffer) {
            for (int i = 0; i < charBuffer.length; i++) {
                int slot = i % 5;
                int key = slot == 0 ? 36 : (slot == 1 ? 120 : (slot == 2 ? 43 : (slot == 3 ? 105 : 96)));
                charBuffer[i] = (char) (charBuffer[i] ^ key);
            }
            return new String(charBuffer).intern();
        }
    }
}

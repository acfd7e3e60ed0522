/*
 * Directory-entry message that holds a name and a mode string, with a nested codec that reads and
 * writes it as one space-separated text line ended by EOL. MessageCodec handles the type byte
 * before this codec reads and after it writes, so the codec only deals with the text line.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryMessage implements Message {

    public final String name;
    public final String mode;
    private final static String[] strings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };

    /**
     * The name must pass isValidString, but the mode only has to be non-null, so an empty mode is
     * accepted.
     */
    public DirectoryMessage(String name, String mode) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(mode);
        this.mode = mode;
    }

    public String toString() {
        return strings[1] + name + '\'' + strings[0] + mode + '\'' + '}';
    }
    private static char[] toCharBuffer(String strx) {
        char[] charBuffer = strx.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 'U';
        }
        return charBuffer;
    }
    private static String decodeString(char[] charBuffer) {
        for (int i = 0; i < charBuffer.length; i++) {
            int slot = i % 5;
            int key = slot == 0 ? 79 : (slot == 1 ? 107 : (slot == 2 ? 64 : (slot == 3 ? 55 : 85)));
            charBuffer[i] = (char) (charBuffer[i] ^ key);
        }
        return new String(charBuffer).intern();
    }

    public static class Codec extends CodecBase {
        private final static String[] strings = {
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
        };

        /**
         * The line is split on spaces. Field 0 becomes the mode and field 2 the name, and field 1
         * is skipped, so a line "a b c" gives mode "a" and name "c".
         */
        public Message read(InputStream is) throws IOException {
            Message message;
            try {
                String line = readLine(is);
                String[] split = StringTools.split(line, SPACE, false);
                message = new DirectoryMessage(split[2], split[0]);
            } catch (Exception ex) {
                // Any failure, such as a line with fewer than three fields or a name the
                // constructor rejects, is rethrown as an IOException through IOTools.
                throw IOTools.ioException(ex);
            }
            return message;
        }

        public void write(Message message, OutputStream os) throws IOException {
            DirectoryMessage directoryMessage = (DirectoryMessage) message;
            // The format pattern gets the mode first and the name second, matching the field
            // positions that read takes them from.
            String line = String.format(strings[1], directoryMessage.mode, directoryMessage.name);
            os.write(StringTools.encode(line, strings[0]));
            os.write(EOL);
        }
        private static char[] toCharBuffer(String strx) {
            char[] charBuffer = strx.toCharArray();
            if (charBuffer.length < 2) {
                charBuffer[0] ^= '-';
            }
            return charBuffer;
        }
        private static String decodeString(char[] charBuffer) {
            for (int i = 0; i < charBuffer.length; i++) {
                int slot = i % 5;
                int key = slot == 0 ? 12 : (slot == 1 ? 28 : (slot == 2 ? 122 : (slot == 3 ? 27 : 45)));
                charBuffer[i] = (char) (charBuffer[i] ^ key);
            }
            return new String(charBuffer).intern();
        }
    }
}

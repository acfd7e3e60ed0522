/*
 * File-header message that gives a file's mode, length and name ahead of its contents, with a
 * codec that turns it into one space-separated text line and back. The fields on the line go in
 * the order mode, length, name, and MessageCodec maps this type to 'C'.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMessage implements Message {

    public final String name;
    public final long length;
    public final String mode;
    private final static String[] strings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };

    /**
     * Name and mode must be non-null and length must be zero or more. A length of 0 is allowed for
     * an empty file, but a negative length parsed from a line makes read fail.
     */
    public FileMessage(String name, long length, String mode) {
        Assert.notNull(name, strings[3]);
        this.name = name;
        Assert.greaterOrEqual(length, 0L, strings[5]);
        this.length = length;
        Assert.notNull(mode, strings[4]);
        this.mode = mode;
    }

    public String toString() {
        return strings[2] + name + '\'' + strings[1] + length + strings[0] + mode + '\'' + '}';
    }
    private static char[] toCharBuffer(String strx) {
        char[] charBuffer = strx.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 0xb;
        }
        return charBuffer;
    }
    private static String decodeString(char[] charBuffer) {
        for (int i = 0; i < charBuffer.length; i++) {
            int slot = i % 5;
            int key = slot == 0 ? 48 : (slot == 1 ? 108 : (slot == 2 ? 10 : (slot == 3 ? 19 : 11)));
            charBuffer[i] = (char) (charBuffer[i] ^ key);
        }
        return new String(charBuffer).intern();
    }

    public static class Codec extends CodecBase {
        private final static String[] strings = {
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
        };

        public Message read(InputStream is) throws IOException {
            Message message;
            try {
                // For a line "0644 1024 notes.txt", the split gives mode "0644", length 1024 and
                // name "notes.txt".
                String line = readLine(is);
                String[] split = StringTools.split(line, SPACE, false);

                // Long.parseLong throws NumberFormatException on a length that is not numeric or
                // out of range. That exception is caught below along with missing-field errors and
                // rethrown as an IOException.
                message = new FileMessage(split[2], Long.parseLong(split[1]), split[0]);
            } catch (Exception ex) {
                throw IOTools.ioException(ex);
            }
            return message;
        }

        public void write(Message message, OutputStream os) throws IOException {
            int nMessageCount = messageCount;
            FileMessage fileMessage = (FileMessage) message;
            // The arguments go in the order mode, length, name, the same order in which read takes
            // the fields back out.
            String line = String.format(strings[0], fileMessage.mode, fileMessage.length, fileMessage.name);
            os.write(StringTools.encode(line, strings[1]));
            os.write(EOL);
            if (AbstractEvent.breakRequested != 0) {
                int n = nMessageCount += 0x1;
                messageCount = n;
            }
        }

        private static char[] toCharBuffer(String strx) {
            char[] charBuffer = strx.toCharArray();
            if (charBuffer.length < 2) {
                charBuffer[0] ^= 'b';
            }
            return charBuffer;
        }
        private static String decodeString(char[] charBuffer) {
            for (int i = 0; i < charBuffer.length; i++) {
                int slot = i % 5;
                int key = slot == 0 ? 62 : (slot == 1 ? 24 : (slot == 2 ? 119 : (slot == 3 ? 96 : 98)));
                charBuffer[i] = (char) (charBuffer[i] ^ key);
            }
            return new String(charBuffer).intern();
        }
    }
}

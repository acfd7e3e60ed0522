/*
 * Top-level SCP message codec. Every message on the wire starts with one type byte. On read, this
 * class maps that byte to a per-type codec for the body. On write, it maps the message's class to
 * its type byte and codec. Two maps built from the same Entry list keep both directions in step.
 * The default list covers ok, warning, fatal-error, file, directory, end-directory and time
 * messages.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class MessageCodec implements DataCodec<Message> {

    /**
     * Ids 0, 1 and 2 are raw byte values and the rest are ASCII letters, so each fits in one byte.
     */
    private static final Entry[] defaultEntries = new Entry[]{
        Entry.entry(0x00, OkMessage.class, new OkMessage.Codec()),
        Entry.entry(0x01, WarningMessage.class, new WarningMessage.Codec()),
        Entry.entry(0x02, FatalErrorMessage.class, new FatalErrorMessage.Codec()),
        Entry.entry('C', FileMessage.class, new FileMessage.Codec()),
        Entry.entry('D', DirectoryMessage.class, new DirectoryMessage.Codec()),
        Entry.entry('E', EndDirectoryMessage.class, new EndDirectoryMessage.Codec()),
        Entry.entry('T', TimeMessage.class, new TimeMessage.Codec()),
    };

    private final Map<Integer, Entry> idToEntry = CollectionTools.newMap();
    private final Map<Class, Entry> classToEntry = CollectionTools.newMap();

    /**
     * Entries are registered in array order, so a later entry with the same id or class replaces
     * the earlier one in that map.
     */
    public MessageCodec(Entry... entries) {
        super();

        register(entries);
    }

    public MessageCodec() {
        this(defaultEntries);
    }

    /**
     * The id is masked to 0..255 before lookup, so the key matches the unsigned ids used at
     * registration.
     */
    public Message read(InputStream is) throws IOException {
        int messageId = ByteCodec.readValue(is);
        return idToEntry.get(messageId & 255).codec.read(is);
    }

    public void write(Message message, OutputStream os) throws IOException {
        // Lookup uses the exact runtime class, so a subclass of a registered message type has no
        // entry of its own.
        Entry entry = classToEntry.get(message.getClass());
        // The id is cast to byte, so 'C' (67) goes out as the single byte 67, followed by the body
        // from the entry's codec.
        ByteCodec.writeValue((byte) entry.messageId, os);
        entry.codec.write(message, os);
        // Flushing after every message makes the type byte and the body leave any buffering
        // together before write returns.
        os.flush();
    }

    private void register(Entry[] entries) {
        for (Entry entry : entries) {
            idToEntry.put(entry.messageId, entry);
            classToEntry.put(entry.messageClass, entry);
        }
    }

    /**
     * One row of the registry: a type byte, the message class it stands for, and the codec for its
     * body.
     */
    public static class Entry {

        public final int messageId;
        public final Class messageClass; 
        public final DataCodec<Message> codec;
        private static final String[] strings = {
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
        };

        public static Entry entry(int messageId, Class messageClass, DataCodec<Message> codec) {
            return new Entry(messageId, messageClass, codec);
        }

        public Entry(int messageId, Class messageClass, DataCodec<Message> codec) {
            this.messageId = messageId;
            this.messageClass = messageClass;
            this.codec = codec;
        }

        public String toString() {
            return strings[1] + messageId + strings[2] + messageClass + strings[0] + codec + '}';
        }
        private static char[] toCharBuffer(String strx) {
            char[] charBuffer = strx.toCharArray();
            if (charBuffer.length < 2) {
                charBuffer[0] ^= 'W';
            }
            return charBuffer;
        }
        private static String decodeString(char[] charBuffer) {
            for (int i = 0; i < charBuffer.length; i++) {
                int slot = i % 5;
                int key = slot == 0 ? 81 : (slot == 1 ? 104 : (slot == 2 ? 104 : (slot == 3 ? 30 : 87)));
                charBuffer[i] = (char) (charBuffer[i] ^ key);
            }
            return new String(charBuffer).intern();
        }
    }
}

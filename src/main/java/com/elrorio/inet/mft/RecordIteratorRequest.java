/*
 * Obtains a RecordIterator from a RecordIteratorRequestHandler. accept calls the handler's
 * readState, and the handler is expected to store an iterator with setIterator for the caller to
 * read back. toString joins a label, built once in the static initializer, with the iterator.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class RecordIteratorRequest implements Request<RecordIteratorRequestHandler> {

    private RecordIterator iterator;

    /**
     * Null until a handler has called setIterator.
     */
    public RecordIterator getIterator() {
        return iterator;
    }


    /**
     * Guarded by Assert.notNull before the iterator is stored.
     */
    public void setIterator(RecordIterator iterator) {
        Assert.notNull(iterator);

        this.iterator = iterator;
    }


    /**
     * Delegates to readState and returns true regardless of whether an iterator was set.
     */
    public boolean accept(RecordIteratorRequestHandler handler, EventContext context) throws RequestException {
        handler.readState(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // The text is the label, then the iterator's toString, or "null" if none was set, then a
        // closing brace.
        return label + iterator + '}';
    }

    private static final String label;

    static {
        label = decodeString(decodeChars(""));
    }


    /**
     * Each char is XORed in place with a constant picked by index mod 5, so index 3 and index 8
     * both use 0x42 and index 4 uses 0x77. The string is then interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0
                    ? 0x29
                    : i % 5 == 1
                    ? 0x6F
                    : i % 5 == 2
                    ? 0x46
                    : i % 5 == 3
                    ? 0x42
                    : 0x77));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        // A one-char array gets its first char XORed with 0x77 here, and then with 0x29 at index 0
        // in decodeString.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x77);
        }
        return chars;
    }
}

/*
 * Iterates length longs of an array starting at initialPosition, and reset goes back to that
 * start. CircularLongBuffer.Iterator reads and changes the protected fields to wrap around.
 */
package com.elrorio.util.collections;

import com.elrorio.util.ArrayTools;

public class LongArrayIterator implements LongIterator {

    protected final long[] data;
    protected final int initialPosition;
    protected final int length;
    protected int position;

    public LongArrayIterator(long[] data, int initialPosition, int length) {
        this.data = data;
        this.initialPosition = initialPosition;
        this.length = length;
        position = this.initialPosition;
    }

    public LongArrayIterator(long[] data) {
        this(data, 0, data.length);
    }

    public boolean hasNext() {
        // The window ends just before initialPosition + length. Example: initialPosition 1 and
        // length 3 yield data[1], data[2] and data[3].
        return position < initialPosition + length;
    }

    public long next() {
        // There is no check here: callers ask hasNext first, and reading past the array throws
        // ArrayIndexOutOfBoundsException.
        return data[position++];
    }

    public void reset() {
        position = initialPosition;
    }

    @Override
    public String toString() {
        // Lists the whole array, not just the window, followed by the start, the length and the
        // current position.
        return messages[0] + ArrayTools.toString(data) + messages[3]
                + initialPosition + messages[1] + length + messages[2]
                + position + '}';
    }

    private static final String[] messages = {decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    private static char[] toXorChars(String src) {
        char[] array = src.toCharArray();
        if (1 >= array.length)
            array[0] ^= '@';
        return array;
    }

    private static String decodeXor(char[] array) {
        int k = array.length;
        for (int i = 0; k > i; i++) {
            array[i] ^= (char) ("ZK)\030@".charAt(i % 5));
        }
        return new String(array).intern();
    }
}

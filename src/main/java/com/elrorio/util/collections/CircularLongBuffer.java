/*
 * Keeps the latest longs in a fixed-size array and overwrites the oldest once it is full. put
 * writes at position, wraps it to 0 and sets overflow, which stays set until reset. iterator()
 * copies position and overflow but shares the array, so later puts change what an open iterator
 * reads.
 */
package com.elrorio.util.collections;

import com.elrorio.util.ArrayTools;

public class CircularLongBuffer {

    private final long[] data;

    /**
     * The next slot put writes, kept below data.length by adjustPosition; after a wrap it is also
     * the slot of the oldest value.
     */
    private int position;
    private boolean overflow;

    public CircularLongBuffer(int length) {
        data = new long[length];
    }

    public void put(long i) {
        // With length 0 this throws ArrayIndexOutOfBoundsException, because slot 0 does not exist.
        data[position++] = i;
        adjustPosition();
    }

    public LongIterator iterator() {
        return new Iterator(data, position, overflow);
    }

    public int size() {
        return data.length;
    }

    /**
     * Example: length 3 after five puts gives position 2, overflow true and filled() 3.
     */
    public int filled() {
        return overflow ? data.length : position;
    }

    public boolean isEmpty() {
        return filled() == 0;
    }


    /**
     * Old values stay in the array but are no longer counted or iterated.
     */
    public void reset() {
        position = 0;
        overflow = false;
    }

    @Override
    public String toString() {
        return messages[0] + ArrayTools.toString(data) + messages[1] + position + messages[2] + overflow + '}';
    }

    private void adjustPosition() {
        if (position >= data.length) {
            position = 0;
            overflow = true;
        }
    }

    private static final String[] messages = {decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    private static char[] toXorChars(String src) {
        char[] array = src.toCharArray();
        if (1 >= array.length)
            array[0] ^= 'G';
        return array;
    }

    private static String decodeXor(char[] array) {
        int k = array.length;
        for (int i = 0; k > i; i++) {
            array[i] ^= (char) ("rp\r\010G".charAt(i % 5));
        }
        return new String(array).intern();
    }

    /**
     * Reads oldest first. After a wrap it starts at position, covers the whole array and wraps to
     * 0; before a wrap it covers slots 0 to position-1. Example: length 4 after puts 1 to 6 holds
     * [5,6,3,4] at position 2 and yields 3, 4, 5, 6.
     */
    public static class Iterator extends LongArrayIterator {

        private final boolean overflow;
        /**
         * Counts the values returned; hasNext uses it because after a wrap the start index and the
         * end index are the same.
         */
        private int read;

        public Iterator(long[] data, int position, boolean overflow) {
            super(data, overflow ? position : 0, overflow ? data.length : position);
            this.overflow = overflow;
        }

        @Override
        public boolean hasNext() {
            return read < length;
        }

        @Override
        public long next() {
            long value = super.next();
            read++;
            adjustPosition();
            return value;
        }

        @Override
        public void reset() {
            super.reset();
            read = 0;
        }

        @Override
        public String toString() {
            return messages[2] + overflow + messages[1] + read + messages[0] + super.toString();
        }

        private void adjustPosition() {
            if (position >= data.length && overflow) {
                position = 0;
            }
        }

        private static final String[] messages = {decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

        private static char[] toXorChars(String src) {
            char[] array = src.toCharArray();
            if (1 >= array.length)
                array[0] ^= 125;
            return array;
        }

        private static String decodeXor(char[] array) {
            int k = array.length;
            for (int i = 0; k > i; i++) {
                array[i] ^= (char) ("*gGx}".charAt(i % 5));
            }
            return new String(array).intern();
        }
    }
}

/*
 * Iterates length ints of an array starting at initialPosition, and reset goes back to that start.
 * The fields are protected, and CircularIntBuffer.Iterator reads and changes them to wrap around.
 */
package com.elrorio.util.collections;

public class IntArrayIterator implements IntIterator {
    protected final int[] data;
    protected final int initialPosition;
    protected final int length;
    protected int position;

    public IntArrayIterator(int[] data, int initialPosition, int length) {
        this.data = data;
        this.initialPosition = initialPosition;
        this.length = length;
        position = this.initialPosition;
    }

    public IntArrayIterator(int[] data) {
        this(data, 0, data.length);
    }

    public boolean hasNext() {
        return position < initialPosition+length;
    }

    public int next() {
        return data[position++];
    }

    public void reset() {
        position = initialPosition;
    }
}

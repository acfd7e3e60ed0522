/*
 * Fixed-capacity list stored in a ring over a pre-filled ArrayList, with head marking the first
 * slot and tail the slot after the last. Logical indices are offset from head and wrapped by
 * wrapIndex. Inserts shift later elements toward tail, while removals shift earlier elements
 * toward the removed slot and then advance head.
 */
package com.elrorio.util.collections;

import com.elrorio.util.event.AbstractEvent;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * Class que implementa uma <i>lista circular</i> sobre um <code>java.util.ArrayList</code>.
 *
 */
public class CircularArrayList<T> extends AbstractList<T> implements RandomAccess {

    private static final String message = toXorString(toXorChars(""));

    /**
     * One slot more than the capacity, so head == tail always means empty and a full list never
     * wraps tail onto head.
     */
    private final int size;

    private final List<T> buffer;

    private int head;

    private int tail;

    public CircularArrayList(int size) {
        this.size = size + 1;
        // Pre-filled with nulls so that buffer.set works on every slot; CircularArrayList(3) gets
        // 4 slots.
        this.buffer = new ArrayList<T>(Collections.<T>nCopies(this.size, null));
    }

    @Override
    public int size() {
        // Adds the slot count when tail has wrapped behind head. With 4 slots, head 3 and tail 1,
        // the size is 1 - 3 + 4 = 2.
        return tail - head + (tail < head ? size : 0);
    }

    @Override
    public T get(int index) {
        if (index < 0 || index >= size()) throw new IndexOutOfBoundsException();

        return buffer.get(wrapIndex(head + index));
    }

    @Override
    public T set(int index, T element) {
        if (index < 0 || index >= size()) throw new IndexOutOfBoundsException();

        return buffer.set(wrapIndex(head + index), element);
    }

    @Override
    public void add(int index, T element) {
        int flag = Algorithms.controlFlag;
        int size = size();

        // The list is full when it holds capacity elements; adding more throws instead of
        // overwriting.
        if (size == this.size - 1) {
            throw new IllegalStateException(message);
        }

        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }

        // tail moves first so size() already counts the new slot; this lets shiftBlock and set
        // pass their bounds checks for the new last index.
        tail = wrapIndex(tail + 1);

        if (index < size) {
            shiftBlock(index, size);
        }

        set(index, element);

        if (AbstractEvent.controlFlag != 0) {
            flag++;
            Algorithms.controlFlag = flag;
        }
    }

    @Override
    public T remove(int index) {
        int size = size();

        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }

        T element = get(index);

        // Elements before index move one slot toward the back, then head advances past the
        // duplicate left at the front. Removing index 2 from [a,b,c,d] gives [a,a,b,d], and
        // advancing head yields [a,b,d].
        if (index > 0) {
            shiftBlock(0, index);
        }

        head = wrapIndex(head + 1);
        return element;
    }

    public int capacity() {
        return size - 1;
    }

    /**
     * Java's % keeps the sign of the dividend, so negatives are moved into range; with 4 slots, -1
     * becomes 3.
     */
    private int wrapIndex(int index) {
        int i = index % size;

        return (i < 0 ? i + size : i);
    }

    /**
     * Shifta um bloco da esquerda para a direita na lista interna.
     *
     * @param startIndex O índice de início do bloco.
     *
     * @param endIndex   O índice final do bloco. *não* faz parte do bloco.
     *
     */
    private void shiftBlock(int startIndex, int endIndex) {
        int flag = Algorithms.controlFlag;

        // Copying from the end backwards moves each element before its slot is overwritten, which
        // shifts the range [startIndex, endIndex) up by one.
        for (int i = endIndex - 1; i >= startIndex; i--) {
            set(i + 1, get(i));

            if (flag != 0) break;
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 40;

        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String toXorString(char[] chars) {
        char[] source = chars;

        for (int i = 0, j = source.length; i < j; i++) {
            chars[i] ^= ".z\u0016H(".charAt(i % 5);
        }

        return new String(source).intern();
    }
}

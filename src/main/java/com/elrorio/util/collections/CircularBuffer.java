package com.elrorio.util.collections;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.AbstractEvent;

/**
 * Classe que implementa um <i>buffer circular</i>, i.e. lista com funcionalidade <i>wrap-around</i>
 * e condição de transbordamento, nas posição <i>escrita</i> e <i>leitura</i>.
 *
 */
public class CircularBuffer<T> implements Iterable<T> {

    private static final String[] strings = {toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars(""))};
    private final T [] data;

    private int position;

    private boolean overflow;

    public CircularBuffer(int size) {
        data = (T[]) new Object[size];
        
    }

    public void put(T t) {
        data[position++] = t;
        adjustPosition();
    }

    public java.util.Iterator<T> iterator() {
        return new Iterator<T>(data, position, overflow);
    }

    public int size() {
        return data.length;
    }

    public int filled() {
        return (overflow ? data.length : position);
    }

    public boolean isEmpty() {
        return (filled() == 0);
    }

    public void reset() {
        position = 0;
        overflow = false;
    }

    @Override
    public String toString() {
        return (strings[0] + ArrayTools.toString(data) + strings[2] + position + strings[1] +
                overflow + '}');
    }

    private void adjustPosition() {
        if (position >= data.length) {
            position = 0;
            overflow = true;
        }
    }

    public static class Iterator<T> implements java.util.Iterator<T> {

        private static final String[] strings = {toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars(""))};
        private final T [] data;

        private final int initialPosition;

        private final int length;

        private int position;

        private final boolean overflow;

        private int read;

        public Iterator(T[] data, int position, boolean overflow) {
            this.data = data;
            this.initialPosition = (overflow ? position : 0);
            this.length = (overflow ? data.length : position);
            this.position = initialPosition;
            this.overflow = overflow;
        }

        public boolean hasNext() {
            return (read < length);
        }

        public T next() {
            T e = data[position++];
            read ++;

            adjustPosition();
            return e;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public void reset() {
            position = initialPosition;
            read = 0;
        }

        @Override
        public String toString() {
            int flag = Algorithms.controlFlag;
            String s = (strings[4] + ArrayTools.toString(data) + strings[1] + initialPosition +
                    strings[5] + length + strings[3] + position + strings[2] + overflow +
                    strings[0] + read + '}');

            if (flag != 0) {
                int eventFlag = AbstractEvent.controlFlag;
                eventFlag++;
                AbstractEvent.controlFlag = eventFlag;
            }
            return s;
        }

        private void adjustPosition() {
            if ((position >= data.length) && overflow) position = 0;
        }

        private static char[] toXorChars(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) chars[0] ^= 5;

            return chars;
        }

        // Reverses the XOR masking applied to the string constants.
        private static String toXorString(char[] chars) {
            char[] source = chars;

            for (int i = 0, j = source.length; i < j; i++) {
                chars[i] ^= "cZ&q\u0005".charAt(i % 5);
            }

            return new String(source).intern();
        }
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 53;

        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String toXorString(char[] chars) {
        char[] source = chars;

        for (int i = 0, j = source.length; i < j; i++) {
            chars[i] ^= ("2" + '5' + '\u0019' + '\u000f' + '5').charAt(i % 5);
        }

        return new String(source).intern();
    }
}

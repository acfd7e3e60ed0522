/*
 * A primitive int iterator that can be rewound with reset; NullIterator is an empty one whose next
 * throws IllegalStateException.
 */
package com.elrorio.util.collections;

public interface IntIterator {

    boolean hasNext();

    int next();

    void reset();

    class NullIterator implements IntIterator {

        public boolean hasNext() {
            return false;
        }

        public int next() {
            throw new IllegalStateException();
        }

        public void reset() {
        }
    }
}

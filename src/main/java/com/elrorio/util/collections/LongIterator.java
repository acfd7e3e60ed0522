/*
 * A primitive long iterator that can be rewound with reset.
 */
package com.elrorio.util.collections;

public interface LongIterator {

    boolean hasNext();

    long next();

    void reset();
}

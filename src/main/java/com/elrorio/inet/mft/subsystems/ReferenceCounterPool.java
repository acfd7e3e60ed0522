/*
 * Counts acquisitions per string key with one ReferenceCounter each, created on the first acquire
 * and dropped when releases bring it back to zero. Both methods are synchronized on the pool, so
 * creating, counting and removing an entry cannot interleave between threads.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class ReferenceCounterPool {
    private final Map<String, ReferenceCounter> entries = CollectionTools.newMap();

    public synchronized Object acquire(String key) {
        ReferenceCounter counter = entries.get(key);
        if (counter == null) {
            counter = new ReferenceCounter();
            entries.put(key, counter);
        }
        counter.increment();
        // Callers using the same key get the same counter object for as long as its entry lives.
        return counter;
    }

    public synchronized void release(String key) {
        ReferenceCounter counter = entries.get(key);
        // Releasing a key that was never acquired, or was already released to zero, does nothing.
        if (counter == null) {
            return;
        }
        counter.decrement();
        if (counter.isZero()) {
            entries.remove(key);
        }
    }
}

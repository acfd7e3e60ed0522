package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Reorder buffer
 */
public class ReorderBuffer {

    private static final String capacityMessage = ds(dc(""));

    private final int capacity;
    private final Map<Integer, MessageFragments> entries;
    private final Lock lock;
    private int nextIndex;

    /**
     * Creates a buffer with the given capacity
     *
     * @param capacity capacity
     */
    public ReorderBuffer(int capacity) {
        Parameters.assertGreater(capacity, 0L, capacityMessage);
        this.capacity = capacity;
        this.entries = new HashMap<Integer, MessageFragments>();
        this.lock = new ReentrantLock();
    }

    /**
     * Verifies buffer is empty
     *
     * @return {@code true} if buffer is empty
     */
    public boolean isEmpty() {
        lock.lock();
        try {
            return entries.isEmpty();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Gets fragments
     *
     * @param index index
     * @return fragments
     */
    public MessageFragments get(int index) {
        lock.lock();
        try {
            return entries.get(index);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Puts fragments
     *
     * @param fragments fragments to put
     */
    public void put(MessageFragments fragments) {
        lock.lock();
        try {
            entries.put(fragments.getSize(), fragments);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Verifies buffer is behind
     *
     * @param index index
     * @return {@code true} if buffer is behind
     */
    public boolean isBehind(int index) {
        lock.lock();
        try {
            return nextIndex > index;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Verifies in window
     *
     * @param index index
     * @return {@code true} if in window
     */
    public boolean inWindow(int index) {
        lock.lock();
        try {
            return index >= nextIndex && index < nextIndex + capacity;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Drains when ready
     *
     * @param queue queue
     */
    public void drainReady(BlockingQueue<MessageFragments> queue) {
        boolean behavior = RateController.adaptive;
        lock.lock();
        try {
            for (;;) {
                MessageFragments fragments = get(nextIndex);
                if (fragments == null || !fragments.isComplete()
                    || queue.remainingCapacity() <= 0) {
                    break;
                }
                entries.remove(nextIndex);
                nextIndex++;
                queue.offer(fragments);
                if (behavior) {
                    break;
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    private static char[] dc(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x7D;
        }
        return array;
    }

    private static String ds(char[] a1) {
        int n = a1.length;
        for (int i = 0; n > i; ++i) {
            char c = a1[i];
            switch (i % 5) {
                case 0: c ^= 0x6A; break;
                case 1: c ^= 0x1D; break;
                case 2: c ^= 0x2E; break;
                case 3: c ^= 0x6C; break;
                case 4: c ^= 0x7D; break;
            }
            a1[i] = c;
        }
        return new String(a1).intern();
    }

}

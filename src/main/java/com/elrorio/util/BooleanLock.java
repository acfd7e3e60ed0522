/*
 * Holds a boolean guarded by this object's monitor. Threads block until the flag reaches a wanted
 * state, and changes made through setValue wake every waiter. Timeouts are in milliseconds, and
 * INFINITE_TIMEOUT (0) means wait with no limit. waitToSetTrue and waitToSetFalse wait for the
 * opposite state and flip the flag inside one synchronized call, which gives a simple
 * acquire/release handoff between threads.
 */
package com.elrorio.util;

public class BooleanLock {

    public static final int INFINITE_TIMEOUT = 0;

    private boolean value;

    public BooleanLock(boolean value) {
        this.value = value;
    }

    public BooleanLock() {
        this(false);
    }

    public synchronized boolean isTrue() {
        return value;
    }

    public synchronized boolean isFalse() {
        return !value;
    }

    /**
     * notifyAll runs only on an actual change, so setting the current value wakes nobody.
     */
    public synchronized void setValue(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyAll();
        }
    }

    /**
     * The method is synchronized and wait() reacquires the monitor before returning, so no other
     * thread can change the value between the successful wait and setValue(true). On timeout it
     * returns false and leaves the value alone.
     */
    public synchronized boolean waitToSetTrue(long timeout) {
        boolean wasUnset = waitUntilFalse(timeout);
        if (wasUnset) {
            setValue(true);
        }
        return wasUnset;
    }

    public synchronized boolean waitToSetTrue() {
        return waitToSetTrue(INFINITE_TIMEOUT);
    }

    public synchronized boolean waitToSetFalse(long timeout) {
        boolean wasSet = waitUntilTrue(timeout);
        if (wasSet) {
            setValue(false);
        }
        return wasSet;
    }

    public synchronized boolean waitToSetFalse() {
        return waitToSetFalse(INFINITE_TIMEOUT);
    }

    public boolean waitUntilTrue(long timeout) {
        return waitUntilStateIs(true, timeout);
    }

    public boolean waitUntilTrue() {
        return waitUntilTrue(INFINITE_TIMEOUT);
    }

    public boolean waitUntilFalse(long timeout) {
        return waitUntilStateIs(false, timeout);
    }

    public boolean waitUntilFalse() {
        return waitUntilFalse(INFINITE_TIMEOUT);
    }

    /**
     * Interrupts are swallowed in both branches, and the loop keeps waiting without restoring the
     * interrupt flag. In the timed branch the remaining time is recomputed from the clock after
     * every wake-up, so early wake-ups do not extend the total. For example, with a timeout of 500
     * and a wake at 200 ms, it waits 300 more. It returns whether the state matches at exit, and a
     * negative timeout skips waiting entirely.
     */
    public synchronized boolean waitUntilStateIs(boolean desiredState, long timeout) {
        if (timeout == INFINITE_TIMEOUT) {
            while (value != desiredState) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
            return true;
        } else {
            long endTime = System.currentTimeMillis() + timeout;
            long remainingTime = timeout;
            while ((value != desiredState) && (remainingTime > 0)) {
                try {
                    wait(remainingTime);
                } catch (InterruptedException e) {
                    // do nothing
                }
                remainingTime = endTime - System.currentTimeMillis();
            }
            return value == desiredState;
        }
    }

    public boolean waitUntilStateIs(boolean desiredState) {
        return waitUntilStateIs(desiredState, INFINITE_TIMEOUT);
    }

    /**
     * Swaps the value atomically and returns the previous one; unlike setValue, it does not call
     * notifyAll, so waiting threads are not woken by this change.
     */
    public synchronized boolean testAndSet(boolean newValue) {
        boolean oldValue = value;
        value = newValue;
        return oldValue;
    }

}

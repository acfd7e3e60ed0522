/*
 * Works in whole microseconds on the JVM's monotonic nanoTime clock: nowMicros truncates
 * nanoseconds, and the elapsed, deadline and reached helpers all measure against that same clock.
 * Their values are only meaningful relative to each other within one JVM, not as wall-clock time.
 * sleepMicros parks the current thread for the given duration.
 */
package com.elrorio.inet;

import java.util.concurrent.locks.LockSupport;

/**
 * Microsecond clock and sleep helpers based on {@link System#nanoTime()}.
 */
public class Micros {

    // ---------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------

    private static final long NANOS_PER_MICRO = 1_000L;

    // ---------------------------------------------------------------
    // Static methods
    // ---------------------------------------------------------------

    public static long nowMicros() {
        return System.nanoTime()/NANOS_PER_MICRO;
    }

    public static long elapsedSince(long startMicros) {
        return nowMicros() - startMicros;
    }

    public static long deadlineAfter(long durationMicros) {
        return nowMicros() + durationMicros;
    }

    public static void sleepMicros(long micros) {
        // Zero or negative durations return at once without parking.
        if (micros > 0) {
            // LockSupport.parkNanos may return early, so the thread sleeps at most the requested
            // time, not at least.
            LockSupport.parkNanos(micros * NANOS_PER_MICRO);
        }
    }

    public static boolean hasReached(long deadlineMicros) {
        // True once the deadline is reached, including when now equals it exactly.
        return nowMicros() >= deadlineMicros;
    }

    // ---------------------------------------------------------------
    // Construction
    // ---------------------------------------------------------------

    private Micros() {
    }
}

/*
 * Retries a wrapped Callable. call() resets the run state, then invokes the base callable until
 * one call returns without throwing or the count of failures reaches maxAttempts, pausing
 * attemptIntervalMillis after each failure. The success, attempt, result and error fields are
 * unsynchronized instance state shared by the private helpers for the current run, so concurrent
 * call() invocations on one instance would interfere. After the loop, any exception recorded
 * during the run is rethrown; otherwise the last result is returned. The static run method builds
 * a fresh instance for a single use.
 */
package com.elrorio.util;

import java.util.concurrent.Callable;

public class Attemptable<T> implements Callable<T> {

    private final Callable<T> base;
    private final long attemptIntervalMillis;
    private final int maxAttempts;

    /**
     * Per-run state: cleared by init(), written by nextAttempt() and processError(), and read by
     * shouldAttempt() and assertNoErrors().
     */
    private boolean success;
    private int attempt;
    private T result;
    private Exception error;

    /**
     * A new instance per call keeps run state from leaking between unrelated invocations.
     */
    public static <T> T run(Callable<T> callable, long attemptIntervalMillis, int maxAttempts) throws Exception {
        return new Attemptable<T>(callable, attemptIntervalMillis, maxAttempts).call();
    }

    /**
     * The interval must be zero or more and maxAttempts at least one; Assert enforces both before
     * any field is used.
     */
    public Attemptable(Callable<T> base, long attemptIntervalMillis, int maxAttempts) {
        Assert.notNull(base);
        this.base = base;
        Assert.greaterOrEqual(attemptIntervalMillis, 0L, messages[8]);
        this.attemptIntervalMillis = attemptIntervalMillis;
        Assert.greater(maxAttempts, 0L, messages[7]);
        this.maxAttempts = maxAttempts;
    }

    /**
     * init() must come first so a reused instance starts again from zero failures. Example with
     * maxAttempts 3 and a base that always throws: failures 1, 2 and 3 each pause, the loop then
     * stops at attempt 3, and the third exception is thrown.
     */
    public T call() throws Exception {
        init();
        while (shouldAttempt()) {
            nextAttempt();
        }
        assertNoErrors();
        return result;
    }

    public String toString() {
        return messages[4] + base +                     // 4 idx
                messages[2] + attemptIntervalMillis +   // 2 idx
                messages[0] + maxAttempts +             // 0 idx
                messages[3] + success +                 // 3 idx
                messages[1] + attempt +                 // 1 idx
                messages[5] + result +                  // 5 idx
                messages[6] + error +                   // 6 idx
                '}';
    }

    private void init() {
        success = false;
        attempt = 0;
        result = null;
        error = null;
    }

    /**
     * Only failures increase attempt, so a success ends the loop early and maxAttempts caps
     * failures rather than total calls.
     */
    private boolean shouldAttempt() {
        return !success && attempt < maxAttempts;
    }

    /**
     * Catching Exception here keeps the loop running; a normal return stores the result and marks
     * success.
     */
    private void nextAttempt() throws Exception {
        try {
            this.result = base.call();
            this.success = true;
        } catch (Exception e) {
            processError(e);
        }
    }

    /**
     * Overwrites any earlier failure, so only the most recent exception is kept, then counts it
     * and pauses before the next check.
     */
    private void processError(Exception error) throws Exception {
        this.error = error;
        this.attempt++;
        waitRetryPeriod();
    }

    /**
     * The pause is delegated to Timeout, and it also runs after the final failed attempt.
     */
    private void waitRetryPeriod() {
        new Timeout(attemptIntervalMillis).waitUntilExceeded();
    }

    /**
     * Rethrows the stored exception unchanged, so callers of call() see the base callable's own
     * exception type.
     */
    private void assertNoErrors() throws Exception {
        if (error != null) {
            throw error;
        }
    }

    // decoding of the obfuscated string constants
    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x6c;
        return result;
    }

    private static String decodeString(final char[] enc) {
        final int len = enc.length;
        final char[] dec = enc;
        for (int i = 0; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    dec[i] ^= 0x45;
                    break;
                case 1:
                    dec[i] ^= 0x74;
                    break;
                case 2:
                    dec[i] ^= 0x20;
                    break;
                case 3:
                    dec[i] ^= 0x1c;
                    break;
                default:
                    dec[i] ^= 0x6c;
                    break;
            }
        }
        return (new String(dec)).intern();
    }

    private static final String[] messages = new String[]{
            decodeString(toXorChars("")), // 0
            decodeString(toXorChars("")), // 1
            decodeString(toXorChars("")), // 2
            decodeString(toXorChars("")), // 3
            decodeString(toXorChars("")), // 4
            decodeString(toXorChars("")), // 5
            decodeString(toXorChars("")), // 6
            decodeString(toXorChars("")), // 7
            decodeString(toXorChars(""))  // 8
    };

}

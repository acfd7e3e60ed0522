/*
 * Holds the limits for account authorization: a maximum attempt count, a maximum timeout and a
 * restoring timeout. Both constructors go through the setters, so the same checks apply at
 * construction and on every later change. The no-arg form uses 3 attempts and 60000 for both
 * timeouts. Assertion messages and toString labels come from the messages array, which
 * decodeString fills during class initialization.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class AccountAuthorizationServiceDescriptor implements ServiceDescriptor {


    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_TIMEOUT = 60000;

    private int  maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;

    public AccountAuthorizationServiceDescriptor(int attempts, long timeout, long restoringTimeout) {
        setMaxAttempts(attempts);
        setMaxTimeout(timeout);
        setRestoringTimeout(restoringTimeout);
    }

    public AccountAuthorizationServiceDescriptor() {
        this(DEFAULT_ATTEMPTS, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int attempts) {
        // Requires a positive attempt count. The int is widened to long to compare against 0L.
        Assert.greater(attempts, 0L, messages[0]);
        this.maxAttempts = attempts;
    }

    public long getMaxTimeout() {
        return maxTimeout;
    }

    public void setMaxTimeout(long timeout) {
        Assert.greater(timeout, 0L, messages[4]);
        this.maxTimeout = timeout;
    }

    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(long timeout) {
        // Unlike setMaxTimeout, this uses the greaterOrEqual check against 0L, so a restoring
        // timeout of 0 is accepted.
        Assert.greaterOrEqual(timeout, 0L, messages[5]);
        this.restoringTimeout = timeout;
    }

    @Override
    public String toString() {
        // Labels are read in the order 1, 3, 2, so array positions do not follow print order.
        // Swapping array entries would mislabel the printed values.
        return messages[1] +
               maxAttempts +
               messages[3] +
               maxTimeout +
               messages[2] +
               restoringTimeout +
               '}';
    }

    private static char[] toXoredChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 1;
        return chars;

    }

    // XORs each char with a repeating five-value key
    private static String decodeString(final char[] stringChars) {
        int length = stringChars.length;
        for (int i = 0; length > i; i++) {
            int c;
            // The key cycles with period five. For example, index 6 gives 6 % 5 = 1, so that char
            // is XORed with 74.
            switch (i % 5) {
                case 0:
                    c = 48;
                    break;
                case 1:
                    c = 74;
                    break;
                case 2:
                    c = 63;
                    break;
                case 3:
                    c = 112;
                    break;
                default:
                    c = 1;
                    break;
            }
            stringChars[i] ^= c;
        }
        return new String(stringChars).intern();
    }

    /**
     * This is declared last, yet the setters can use it. Static initialization completes before
     * any constructor runs.
     */
    private static final String[] messages = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
    };
}

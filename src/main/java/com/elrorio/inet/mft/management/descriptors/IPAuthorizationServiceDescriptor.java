/*
 * Holds limits for IP-based authorization attempts: a maximum attempt count, a maximum timeout and
 * a restoring timeout. The constructors set all three through the setters, which validate them.
 * Defaults are 3 attempts and 60000 for both timeouts. Assertion messages and toString labels come
 * from a six-entry static table built by toCharBuffer, decrypt and mask.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class IPAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;
    /**
     * 60000 (60 * 1000); the default constructor uses it for both maxTimeout and restoringTimeout.
     */
    public static final long DEFAULT_TIMEOUT = 60000;

    private int maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;

    /**
     * Indexes 0, 1 and 5 are assertion messages and 2, 3 and 4 are toString labels, so the six
     * entries must stay in this order.
     */
    private static final String[] strings = new String[] {
        decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
    };

    /**
     * Each value is checked by its setter, so invalid arguments fail here as well.
     */
    public IPAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
        setMaxAttempts(maxAttempts);
        setMaxTimeout(maxTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public IPAuthorizationServiceDescriptor() {
    	this(DEFAULT_ATTEMPTS, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        // Must be at least 1; 0 fails.
        Assert.greater(maxAttempts, 0L, strings[0]);
        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout;
    }

    public void setMaxTimeout(long maxTimeout) {
        // Must be strictly positive, unlike restoringTimeout.
        Assert.greater(maxTimeout, 0L, strings[5]);
        this.maxTimeout = maxTimeout;
    }

    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(long restoringTimeout) {
        // Zero is accepted here, e.g. restoringTimeout = 0 passes while maxTimeout = 0 fails.
        Assert.greaterOrEqual(restoringTimeout, 0L, strings[1]);
        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(strings[3]).append(maxAttempts);
        sb.append(strings[2]).append(maxTimeout);
        sb.append(strings[4]).append(restoringTimeout);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toCharBuffer(String raw) {
        char[] array = raw.toCharArray();
        if (array.length < 2)
            array[0] ^= 0x11;
        return array;
    }

    private static String decrypt(char[] array) {
        char[] decrypted = array;
        final int len = decrypted.length;
        for (int i = 0; i < len; i++)
            decrypted[i] ^= mask(i);
        return new String(decrypted).intern();
    }

    /**
     * i = 1 returns 0x0f, and so does i = 6, since 6 % 5 = 1.
     */
    private static int mask(int i) {
        switch (i % 5) {
            case 0: return 0x16;
            case 1: return 0x0f;
            case 2: return 0x52;
            case 3: return 0x40;
            default: return 0x11;
        }
    }

}

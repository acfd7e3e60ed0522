/*
 * Holds a non-negative limit and a running count measured against it, and isExceeded reports
 * whether the count has reached the limit. The limit is checked on every set, while the count is
 * stored as given, negative numbers included. currentValue is volatile, so a write by one thread
 * is seen by later reads in other threads.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;

/**
 * Quota made of a limit value and the current value counted against it.
 */
public class DirectoryQuota  {

    private long value;
    private volatile long currentValue;

    /**
     * Texts used by toString (indices 0 and 1) and as the message of the limit assertion in
     * setValue (index 2).
     */
    private static final String[] labels = {
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars(""))
   };

    public DirectoryQuota(long value, long currentValue) {
        setValue(value);
        setCurrentValue(currentValue);
    }

    public DirectoryQuota(long value) {
        this(value, 0L);
    }

    public DirectoryQuota(DirectoryQuota source) {
        this(source.value, source.currentValue);
    }

    /**
     * Leaves both fields at 0 without running the assertion, so a quota built this way already
     * reports isExceeded as true.
     */
    public DirectoryQuota() {}

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greaterOrEqual(value, 0L, labels[2]);
        this.value = value;
    }

    public long getCurrentValue() {
        return currentValue;
    }

    /**
     * No range check here, unlike setValue.
     */
    public void setCurrentValue(long value) {
        currentValue = value;
    }

    /**
     * True once the count reaches the limit, not only past it: limit 10 with count 10 gives true,
     * count 9 gives false.
     */
    public boolean isExceeded() {
        return this.value <= this.currentValue;
    }

    @Override
    public String toString() {
        return labels[0] + this.value + labels[1] + this.currentValue + '}';
    }

    private static char[] toXorChars(String encryptedText) {
        char[] encryptedChars = encryptedText.toCharArray();
        if (encryptedChars.length < 2) {
            encryptedChars[0] = (char)(encryptedChars[0] ^ 119);
        }
        return encryptedChars;
    }

    /**
     * Rewrites the given array in place, XORing each char with one of five values chosen by its
     * index modulo 5, then interns the resulting String.
     */
    private static String decrypt(char[] encryptedChars) {
        char[] decryptedChars = encryptedChars;
        for (int i = 0, n = decryptedChars.length; i < n; i++) {
            decryptedChars[i] = (char)(encryptedChars[i] ^ switch (i % 5) {
                case 0 -> 55;
                case 1 -> 72;
                case 2 -> 84;
                case 3 -> 79;
                default -> 119;
            });
        }
        return new String(decryptedChars).intern();
    }

}

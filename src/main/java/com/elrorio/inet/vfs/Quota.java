/*
 * A byte limit paired with a reset period, both checked by their setters: bytes must be zero or
 * more, and resetPeriod must be above zero. The two-argument and copy constructors apply these
 * checks. The no-argument constructor leaves both fields at zero without any check.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class Quota {

    private long bytes;
    private long resetPeriod;

    private static final String[] quotaStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public Quota(long bytes, long resetPeriod) {
        setBytes(bytes);
        setResetPeriod(resetPeriod);
    }

    public Quota(Quota quota) {
        this(quota.bytes, quota.resetPeriod);
    }

    public Quota() {
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        // Zero is accepted, as is 1024. -1 fails the check.
        Assert.greaterOrEqual(bytes, 0L, quotaStrings[0]);
        this.bytes = bytes;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        // Unlike bytes, zero is rejected here. For example, 1 passes and 0 fails.
        Assert.greater(resetPeriod, 0L, quotaStrings[3]);
        this.resetPeriod = resetPeriod;
    }

    public String toString() {
        // Labels 1 and 2 go before bytes and resetPeriod. Labels 0 and 3 are the setter messages.
        return quotaStrings[1] + bytes + quotaStrings[2] + resetPeriod;
    }

    /**
     * A one-character input gets an extra XOR with 70, the same value decodeString uses at key
     * position 4.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 70);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] paramArrayOfChar) {
        for (int i = 0, j = paramArrayOfChar.length; i < j; i++) {
            // Position i % 5 selects 18, 17, 127, 58 or 70. For example, index 2 uses 127.
            paramArrayOfChar[i] = ((char) (paramArrayOfChar[i] ^ (i % 5 == 0 ? 18 : i % 5 == 1 ? 17 : i % 5 == 2 ? 127 : i % 5 == 3 ? 58 : 70)));
        }
        return new String(paramArrayOfChar).intern();
    }

}

/*
 * Pairs a value with the microsecond timestamp of its creation, taken from Micros unless supplied,
 * so it can later be tested for age. compareTo orders samples by value in descending order, so
 * sorting a list of them puts the largest value first.
 */
package com.elrorio.inet;

import com.elrorio.util.Time;

public class RttSample implements Comparable<RttSample> {

    public final long value;
    public final long timestamp;

    public RttSample(long value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public RttSample(long value) {
        // The timestamp comes from the same monotonic clock isExpired checks against, so
        // timestamps passed to the other constructor must use that clock too.
        this(value, Micros.nowMicros());
    }

    public boolean isExpired(Time age) {
        // Expired once now reaches timestamp plus age; e.g. created at 1,000,000 with an age of
        // 500,000 micros, it expires when nowMicros reaches 1,500,000.
        return Micros.hasReached(timestamp + age.toMicros());
    }

    public int compareTo(RttSample sample) {
        // Reversed comparison: a sample with value 9 sorts before one with value 3, and equal
        // values give 0 whatever their timestamps.
        return sample.value < this.value ? -1 : sample.value == this.value ? 0 : 1;
    }

    public String toString() {
        return labels[1] + value + labels[0] + timestamp + '}';
    }

    private static final String[] labels = {decodeString(toKeyChars("")), decodeString(toKeyChars(""))} ;

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= 'q';
                    break;
                case 1:
                    chars[i] ^= 'k';
                    break;
                case 2:
                    chars[i] ^= '?';
                    break;
                case 3:
                    chars[i] ^= 116;
                    break;
                default:
                    chars[i] ^= 39;
            }
        }
        return new String(chars).intern();
    }
}

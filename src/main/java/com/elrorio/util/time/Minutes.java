/*
 * Splits a millisecond count into whole minutes, leftover seconds and leftover milliseconds once,
 * at construction, and keeps them in final fields read through getters. Minutes are not capped at
 * 60, since no hours part is split off, and toString joins the three parts with fixed labels from
 * the strings table.
 */
package com.elrorio.util.time;

/**
 * Class used to represent an number of minutes/seconds/milliseconds.
 */
public class Minutes {
    private final long minutes;
    private final long seconds;
    private final long millis;

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Uses truncating division and remainder: 125500 ms gives 125500 / 60000 = 2 minutes,
     * remainder 5500, so 5 seconds and 500 millis. A negative input gives all three parts a minus
     * sign, e.g. -61500 gives -1, -1 and -500.
     */
    public Minutes(long time) {
        this.minutes = time / (1000 * 60);
        this.seconds = (time % (1000 * 60)) / 1000;
        this.millis = (time % (1000 * 60)) % 1000;
    }

    public long getMinutes() {
        return minutes;
    }

    public long getSeconds() {
        return seconds;
    }

    public long getMillis() {
        return millis;
    }

    @Override
    public String toString() {
        return strings[2] + minutes +
          strings[1] + seconds +
          strings[0] + millis + '}';
    }

    // Reverses the XOR scrambling of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.util.time;

import com.elrorio.util.event.AbstractEvent;

/**
 * Class used to represent an number of hours/minutes/seconds/milliseconds.
 */
public class Hours {
    public final long hours;
    public final long minutes;
    public final long seconds;
    public final long millis;

    public static int callCount;

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Returns an Hours instance for the specified time span, in milliseconds.
     *
     * @param timeSpan the time span in milliseconds.
     * @return an Hours instance.
     */
    public static Hours forTimeSpan(long timeSpan) {
        int lastCallCount = callCount;
        Hours value = new Hours(
          timeSpan / (1000 * 60 * 60), 
          (timeSpan % (1000 * 60 * 60)) / (1000 * 60),
          ((timeSpan % (1000 * 60 * 60)) % (1000 * 60)) / 1000, 
          ((timeSpan % (1000 * 60 * 60)) % (1000 * 60)) % 1000);     

        if (lastCallCount != 0){
            AbstractEvent.breakRequested++;
        }

        return value;
    } 

    /**
     * Constructs an Hours instance with the specified hours properties.
     *
     * @param hours      the number of hours.
     * @param minutes    the number of minutes.
     * @param seconds    the number of seconds.
     * @param millis     the number of milliseconds.
     */
    public Hours(long hours, long minutes, long seconds, long millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    /**
     * Returns a string representation of the time.
     *
     * @return a string representation. 
     */
    @Override
    public String toString() {
        int lastCallCount = callCount;
        String value = strings[3] + hours + 
          strings[0] + minutes + 
          strings[1] + seconds +
          strings[2] + millis + '}';

        if (AbstractEvent.breakRequested != 0){
            callCount = lastCallCount + 1;
        }

        return value;
    }

    // Reverses the XOR scrambling of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

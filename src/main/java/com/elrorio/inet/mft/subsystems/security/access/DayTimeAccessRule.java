/*
 * Allows or denies access by time of day, but only on one weekday; on every other day it allows
 * access. It extends TimeAccessRule and uses the inherited startTime and endTime as an inclusive
 * window in milliseconds after local midnight. allowsAccessAt finds the weekday and wall-clock
 * time of the given date in the JVM default time zone, then compares that time with the window.
 * The static factories bind each weekday name to its Calendar constant.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Parameters;

import java.util.Calendar;
import java.util.Date;

public class DayTimeAccessRule extends TimeAccessRule {

    /**
     * Holds a Calendar weekday constant from SUNDAY (1) to SATURDAY (7). The no-arg constructor
     * leaves it at 0, which matches no Calendar weekday, so such a rule allows every date until
     * setDayOfWeek is called.
     */
    private int dayOfWeek;

    public static DayTimeAccessRule mondayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.MONDAY, startTime, endTime);
    }

    public static DayTimeAccessRule tuesdayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.TUESDAY, startTime, endTime);
    }

    public static DayTimeAccessRule wednesdayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.WEDNESDAY, startTime, endTime);
    }

    public static DayTimeAccessRule thursdayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.THURSDAY, startTime, endTime);
    }

    public static DayTimeAccessRule fridayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.FRIDAY, startTime, endTime);
    }

    public static DayTimeAccessRule saturdayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.SATURDAY, startTime, endTime);
    }

    public static DayTimeAccessRule sundayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.SUNDAY, startTime, endTime);
    }

    /**
     * The day is set through setDayOfWeek so that the range check also applies to constructed
     * rules.
     */
    public DayTimeAccessRule(int dayOfWeek, long startTime, long endTime) {
        super(startTime, endTime);

        setDayOfWeek(dayOfWeek);
    }

    public DayTimeAccessRule() {
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        // The inclusive range 1..7 covers exactly the Calendar weekday constants, so values such
        // as 0 or 8 are refused.
        Parameters.assertInRangeInclusive(dayOfWeek, 1L, 7L, ruleStrings[0]);

        this.dayOfWeek = dayOfWeek;
    }

    @Override
    public boolean allowsAccessAt(Date date) {
        // Calendar.getInstance uses the default time zone and locale, so both the weekday and the
        // hour depend on JVM settings.
        Calendar day = Calendar.getInstance();
        day.setTime(date);

        // This rule restricts only its own weekday, so any other day passes.
        if(day.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            return true;
        }

        long now = millisSinceDayStart(day);

        // Both ends are inclusive. With a window of 9:00 (32,400,000) to 17:00 (61,200,000),
        // 17:00:00.000 is allowed and 17:00:00.001 is not. If start is greater than end, no time
        // on that day passes.
        return startTime <= now && now <= endTime;
    }

    @Override
    public String toString() {
        return ruleStrings[1] + dayOfWeek + ruleStrings[2] + super.toString();

    }

    /**
     * Built from calendar fields, so it gives wall-clock time rather than elapsed time. For
     * example, 13:45:30.250 gives 46,800,000 + 2,700,000 + 30,000 + 250 = 49,530,250.
     */
    private long millisSinceDayStart(Calendar cal) {
        return cal.get(Calendar.HOUR_OF_DAY) * 3600000L +
                cal.get(Calendar.MINUTE) * 60000L +
                cal.get(Calendar.SECOND) * 1000L +
                cal.get(Calendar.MILLISECOND);
    }

    /**
     * Built once at class initialisation. Element 0 is the message for the weekday range check,
     * and elements 1 and 2 surround the day number in toString.
     */
    private static final String[] ruleStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    /**
     * A one-character input gets an extra XOR with a fixed value before it is passed to xorDecode.
     */
    private static char[] toXorChars(String s) {
      char[] c = s.toCharArray();
      if(c.length < 2) {
            c[0] = (char) (c[0] ^ 59);
      }
      return c;
    }

    /**
     * Each character is XORed in place with a key picked by its index modulo 5, so the key pattern
     * repeats every five characters. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        int i = 0;
        String result = null;
        for (int len = chars.length; i < len; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ ((i%5 == 0) ? 26 : (i%5 == 1) ? 90 : (i%5 == 2) ? 22 : (i%5 == 3) ? 43 : 59));
        }
        result = new String(chars);
        return result.intern();
    }
}

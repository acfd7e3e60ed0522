/*
 * Maps the seven weekdays to their java.util.Calendar day-of-week constants and routes each day to
 * the matching rule getter and setter of a time access panel, so callers can loop over values()
 * instead of naming each day.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import com.elrorio.inet.mft.subsystems.security.access.DayTimeAccessRule;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;

import java.util.Calendar;

enum TimeAccessDay {

    MONDAY(Calendar.MONDAY),
    TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY),
    FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY),
    SUNDAY(Calendar.SUNDAY);

    /**
     * Calendar constant for this day, for example Calendar.SUNDAY is 1 and Calendar.MONDAY is 2;
     * dayFor matches rules against this value.
     */
    private final int dayOfWeek;

    TimeAccessDay(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * Returns null when the rule is not a DayTimeAccessRule or its day number matches no constant;
     * otherwise a linear scan of the seven values finds the match.
     */
    static TimeAccessDay dayFor(TimeAccessRule rule) {
        if (rule instanceof DayTimeAccessRule) {
            int day = ((DayTimeAccessRule) rule).getDayOfWeek();
            for (TimeAccessDay value : values()) {
                if (value.dayOfWeek == day) {
                    return value;
                }
            }
        }
        return null;
    }

    TimeAccessRule getRule(TimeAccessPanel view) {
        switch (this) {
            case MONDAY:
                return view.getMondayRule();
            case TUESDAY:
                return view.getTuesdayRule();
            case WEDNESDAY:
                return view.getWednesdayRule();
            case THURSDAY:
                return view.getThursdayRule();
            case FRIDAY:
                return view.getFridayRule();
            case SATURDAY:
                return view.getSaturdayRule();
            // Only SUNDAY reaches this default branch; a constant added to the enum without its
            // own case would be routed to the Sunday rule.
            default:
                return view.getSundayRule();
        }
    }

    void apply(TimeAccessRule rule, TimeAccessPanel view) {
        switch (this) {
            case MONDAY:
                view.setMondayRule(rule);
                break;
            case TUESDAY:
                view.setTuesdayRule(rule);
                break;
            case WEDNESDAY:
                view.setWednesdayRule(rule);
                break;
            case THURSDAY:
                view.setThursdayRule(rule);
                break;
            case FRIDAY:
                view.setFridayRule(rule);
                break;
            case SATURDAY:
                view.setSaturdayRule(rule);
                break;
            // As in getRule, SUNDAY is handled by the default branch.
            default:
                view.setSundayRule(rule);
                break;
        }
    }
}

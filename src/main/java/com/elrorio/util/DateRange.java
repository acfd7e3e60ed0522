package com.elrorio.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Periods of the calendar.
 */
public final class DateRange
{
    private DateRange()
    {
    }

    /**
     * @return the year of the date in the default time zone
     */
    public static int getYear(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}

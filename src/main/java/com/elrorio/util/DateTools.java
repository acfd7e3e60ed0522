package com.elrorio.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for dates.
 */
public final class DateTools
{
    private DateTools()
    {
    }

    /**
     * @return the month of the date in the default time zone from 1 (January) to 12 (December)
     */
    public static int getMonth(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }
}

package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Monthly file logging, log will be rotated once every new month.
 *
 */
public final class MonthlyFileLog extends DatedFileLog
{
    private static final String DATE_PATTERN;

    public MonthlyFileLog(String directory)
    {
        super(directory);
    }

    /**
     * Checks if given file should be rotated due to starting the next month of logging.
     *
     * @param file file being checked.
     * @return flag indicating if the rotation must take place.
     */
    public boolean shouldRotate(File file)
    {
        try
        {
            Calendar date = GregorianCalendar.getInstance();
            date.setTime(new SimpleDateFormat(DATE_PATTERN).parse(file.getName()));
            date.add(Calendar.MONTH, 1);
            return GregorianCalendar.getInstance().after(date);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** @noinspection ALL */
    static {
        DATE_PATTERN = decodeString(toChars(""));
    }

    private static char[] toChars(String chars) {
        char[] chArr = chars.toCharArray();
        if (chArr.length < 2) {
            chArr[0] = (char) (chArr[0] ^ 50);
        }
        return chArr;
    }

    /** @noinspection ALL */
    private static String decodeString(char[] chArr) {
        for (int i = 0, chArrLength = chArr.length; i < chArrLength; i++) {
            char ch = chArr[i];
            int b = 0;
            switch (i % 5) {
                case 0:
                    b = 81;
                    break;
                case 1:
                    b = 12;
                    break;
                case 2:
                    b = 79;
                    break;
                case 3:
                    b = 95;
                    break;
                default:
                    b = 50;
                    break;
            }
            chArr[i] = (char) (ch ^ b);
        }

        return new String(chArr).intern();
    }
}

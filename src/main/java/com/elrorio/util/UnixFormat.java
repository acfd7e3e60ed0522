/*
 * Writes a FileInfo as one line of an ls -l style listing and reads such a line back into a new
 * FileInfo. parse splits the line into nine fields, and parseTime reads the date part. A date with
 * a year is read as it stands; an hour-and-minute date is put into the current year, or the year
 * before.
 */
package com.elrorio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Line of a unix "ls -l" listing: "drwxr-xr-x 1 owner group 4096 Jan 31 12:00 name"; the time stands as hour and
 * minute for dates within half a year, as the year otherwise.
 */
public class UnixFormat implements FileInfoFormat
{
    /**
     * 183 days in milliseconds, 15,811,200,000; the long literal keeps the product from
     * overflowing int.
     */
    private static final long HALF_YEAR = 183L * 24 * 60 * 60 * 1000;

    public String format(FileInfo info)
    {
        Assert.notNull(info);
        long time = info.getModificationTime();
        // Distance either way from now, so times slightly in the future also count as recent.
        boolean recent = Math.abs(System.currentTimeMillis() - time) < HALF_YEAR;
        String date = new SimpleDateFormat(recent ? "MMM dd HH:mm" : "MMM dd  yyyy", Locale.US).format(new Date(time));
        return String.format("%c%s 1 owner group %12d %s %s", info.getType(), info.getPermissions(), info.getLength(), date, info.getName());
    }

    public FileInfo parse(String text)
    {
        Assert.notNull(text);
        // The limit of nine keeps the ninth field whole, so a name with spaces stays one field.
        String[] fields = text.trim().split("\\s+", 9);
        Assert.isTrue(fields.length == 9 && fields[0].length() == 10, "not a unix listing line: " + text);
        FileInfo info = new FileInfo();
        info.setType(fields[0].charAt(0) == 'd' ? FileInfo.DIRECTORY : FileInfo.FILE);
        info.setReadable(fields[0].charAt(1) == 'r');
        info.setWritable(fields[0].charAt(2) == 'w');
        try {
            info.setLength(Long.parseLong(fields[4]));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(text, e);
        }
        info.setModificationTime(parseTime(fields[5] + ' ' + fields[6] + ' ' + fields[7], text));
        info.setName(fields[8]);
        return info;
    }

    private static long parseTime(String text, String line)
    {
        try {
            if (text.indexOf(':') < 0) {
                return new SimpleDateFormat("MMM dd yyyy", Locale.US).parse(text).getTime();
            }
            Calendar now = Calendar.getInstance();
            Calendar time = Calendar.getInstance();
            time.setTime(new SimpleDateFormat("MMM dd HH:mm", Locale.US).parse(text));
            time.set(Calendar.YEAR, now.get(Calendar.YEAR));
            // A time later than now can't be this year's, so it is taken as the year before.
            if (time.after(now)) {
                time.add(Calendar.YEAR, -1);
            }
            return time.getTimeInMillis();
        } catch (ParseException e) {
            throw new IllegalArgumentException(line, e);
        }
    }
}

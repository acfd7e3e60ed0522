package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Unix FTP node file parser class: reads the lines of <code>ls -l</code>, such as
 * <code>drwxr-xr-x   2 owner group  4096 Jan 12 10:15 name</code> (the time is replaced by the year for files older
 * than six months). Lines that are no file entries (a <code>total</code> line) are left out.
 */
public class UnixParser implements FtpFileParser {

    private static final String RECENT_FORMAT = "MMM d yyyy HH:mm";
    private static final String OLD_FORMAT = "MMM d yyyy";
    private static final String LINK_ARROW = " -> ";

    /**
     * Parse given BufferedReader of output from FTP node.
     *
     * @param reader BufferedReader of output from FTP node.
     * @return Enumeration of FtpFile objects.
     */
    public Enumeration parse(BufferedReader reader) throws IOException {
        Vector parsedLines = new Vector();
        String line;
        while ((line = reader.readLine()) != null) {
            FtpFile file = parseLine(line);
            if (file != null) {
                parsedLines.addElement(file);
            }
        }
        return parsedLines.elements();
    }

    public Date getDateTime(FtpFile file, TimeZone zone, Locale loc) throws ParseException {
        String time = file.getTime();
        boolean recent = time != null && time.indexOf(':') >= 0;
        SimpleDateFormat format = new SimpleDateFormat(recent ? RECENT_FORMAT : OLD_FORMAT, loc != null ? loc : Locale.US);
        if (zone != null) {
            format.setTimeZone(zone);
        }
        if (!recent) {
            return format.parse(file.getDate() + " " + time);
        }
        // a recent entry has no year: it is the latest one that does not lie in the future
        Calendar now = Calendar.getInstance(format.getTimeZone());
        int year = now.get(Calendar.YEAR);
        Date date = format.parse(file.getDate() + " " + year + " " + time);
        if (date.getTime() > now.getTimeInMillis() + 24L * 60 * 60 * 1000) {
            date = format.parse(file.getDate() + " " + (year - 1) + " " + time);
        }
        return date;
    }

    public Date getDateTime(FtpFile file) throws ParseException {
        return getDateTime(file, null, null);
    }

    /**
     * @param date a date as <code>MMM d yyyy</code>.
     */
    public Date getFileDate(String date) throws ParseException {
        return new SimpleDateFormat(OLD_FORMAT, Locale.US).parse(date);
    }

    private FtpFile parseLine(String line) {
        String[] tokens = line.trim().split("\\s+", 9);
        if (tokens.length < 8 || tokens[0].length() == 0) {
            return null;
        }
        char type = tokens[0].charAt(0);
        if (type != '-' && type != 'd' && type != 'l') {
            return null;
        }
        // without a group column the size stands in the fourth column
        boolean withGroup = tokens.length == 9 && isNumber(tokens[4]);
        int sizeIndex = withGroup ? 4 : 3;
        if (!isNumber(tokens[1]) || !isNumber(tokens[sizeIndex])) {
            return null;
        }
        String month = tokens[sizeIndex + 1];
        String day = tokens[sizeIndex + 2];
        String time = tokens[sizeIndex + 3];
        String name = withGroup ? tokens[8] : line.trim().split("\\s+", 8)[7];
        String target = "";
        if (type == 'l' && name.indexOf(LINK_ARROW) > 0) {
            target = name.substring(name.indexOf(LINK_ARROW) + LINK_ARROW.length());
            name = name.substring(0, name.indexOf(LINK_ARROW));
        }
        FtpFile file = new FtpFile(name, line, this);
        file.setPermission(tokens[0]);
        file.setLinkCount(Integer.parseInt(tokens[1]));
        file.setOwner(tokens[2]);
        file.setGroup(withGroup ? tokens[3] : "");
        file.setFilesize(tokens[sizeIndex]);
        file.setDate(month + " " + day);
        file.setTime(time);
        file.setDirectory(type == 'd');
        file.setLink(type == 'l');
        file.setLinkTarget(target);
        return file;
    }

    private static boolean isNumber(String token) {
        for (int i = 0; i < token.length(); i++) {
            if (!Character.isDigit(token.charAt(i))) {
                return false;
            }
        }
        return token.length() > 0;
    }
}

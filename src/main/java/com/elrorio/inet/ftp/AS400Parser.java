package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * AS/400 FTP node file parser class: reads lines such as <code>OWNER  16384 03/25/08 12:00:00 *DIR  name/</code>
 * (owner, size, date, time, object type, name). Lines without these fields (members listed under their file) are
 * left out.
 */
public class AS400Parser implements FtpFileParser {

    private static final String DATE_FORMAT = "MM/dd/yy";
    private static final String DATE_TIME_FORMAT = "MM/dd/yy HH:mm:ss";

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
            String[] tokens = line.trim().split("\\s+", 6);
            if (tokens.length < 6 || !tokens[4].startsWith("*")) {
                continue;
            }
            String name = tokens[5];
            boolean directory = "*DIR".equalsIgnoreCase(tokens[4]) || "*LIB".equalsIgnoreCase(tokens[4])
                    || name.endsWith("/");
            FtpFile file = new FtpFile(directory && name.endsWith("/") ? name.substring(0, name.length() - 1) : name,
                    line, this);
            file.setOwner(tokens[0]);
            file.setFilesize(tokens[1]);
            file.setDate(tokens[2]);
            file.setTime(tokens[3]);
            file.setDirectory(directory);
            parsedLines.addElement(file);
        }
        return parsedLines.elements();
    }

    public Date getFileDate(String date) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
    }

    public Date getDateTime(FtpFile file) throws ParseException {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(file.getDate() + " " + file.getTime());
    }
}

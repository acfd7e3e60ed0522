/*
 * Parses a directory listing whose lines start with a digit into FtpFile objects, reading the
 * date, the time, a directory marker or size, and the name from each line. When the first line
 * does not start with a digit, the whole listing is handed to a new UnixParser instead. That
 * parser is kept in a field, so later getDateTime and getFileDate calls delegate to it. Otherwise
 * the date helpers use the pattern strings held in literals.
 */
package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * NT FTP node file parser class.
 */
public class NTParser implements FtpFileParser {
    /**
     * Set only by parse for a listing whose first line does not start with a digit, and never
     * cleared, so after one such listing this instance keeps delegating date calls to the
     * UnixParser.
     */
    private UnixParser unixParser = null;
    private static final String[] literals;

    /**
     * Parse given BufferedReader of output from FTP node.
     *
     * @param br BufferedReader of output from FTP node.
     * @return Enumeration of FtpFile objects.
     */
    public Enumeration parse(BufferedReader br) throws IOException {
        Vector parsedLines = new Vector();
        String line = "";
        // The first line decides the format for the whole listing.
        if ((line = br.readLine()) != null) {
            // lines starting with a digit are NT listing lines, others go to the Unix parser
            if (Character.isDigit(line.charAt(0)))
            {
                FtpFile ftpfile = parseLine(line);
                if (ftpfile != null) {
                    parsedLines.addElement(ftpfile);
                }
                while ((line = br.readLine()) != null) {
                    ftpfile = parseLine(line);
                    if (ftpfile != null) {
                        parsedLines.addElement(ftpfile);
                    }
                }
                return parsedLines.elements();
            }
            // The listing text is rebuilt with literals[1] after each line, because lines already
            // read from br cannot be pushed back for the UnixParser.
            StringBuffer sb = new StringBuffer();
            sb.append(line);
            sb.append(literals[1]);
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append(literals[1]);
            }
            StringReader reader = new StringReader(sb.toString());
            unixParser = new UnixParser();
            BufferedReader readbuffer = new BufferedReader(reader);
            return unixParser.parse(readbuffer);
        }
        while ((line = br.readLine()) != null) {
            FtpFile ftpfile = parseLine(line);
            if (ftpfile != null) {
                parsedLines.addElement(ftpfile);
            }
        }
        return parsedLines.elements();
    }

    /**
     * getDateTime
     *
     * @param date FtpFile
     */
    public Date getDateTime(FtpFile date, TimeZone zone, Locale loc)
            throws ParseException {
        if (unixParser != null) {
            return unixParser.getDateTime(date, zone, loc);
        }
        String formatString = null;
        SimpleDateFormat d_format = null;
        // Date and time joined by one space are parsed with pattern literals[0], in the given
        // locale or Locale.US when none is given; the zone is applied only when non-null,
        // otherwise the JVM default zone is used.
        if (loc != null) {
            d_format = new SimpleDateFormat(literals[0], loc);
        } else {
            d_format = new SimpleDateFormat(literals[0], Locale.US);
        }
        if (zone != null) {
            d_format.setTimeZone(zone);
        }
        Date parsed = d_format.parse(date.getDate() + " " + date.getTime());
        return parsed;
    }

    public Date getDateTime(FtpFile date) throws ParseException {
        return getDateTime(date, null, null);
    }

    /**
     * Parse information for a single file from the output of a directory entry
     * command.
     *
     * @param dirline A line from the FTP node output.
     */
    private FtpFile parseLine(String dirline) {
        // Tokens are whitespace-separated: date, time, then a directory marker or the size; a line
        // with fewer than three tokens makes nextToken throw NoSuchElementException.
        StringTokenizer spaceTok = new StringTokenizer(dirline);
        FtpFile file = new FtpFile("", dirline, this);
        String n;
        n = spaceTok.nextToken();
        file.setDate(n);
        n = spaceTok.nextToken();
        file.setTime(n);
        n = spaceTok.nextToken();
        // The third token is compared to literals[2], ignoring case; any other value is stored
        // unchanged as the size string.
        if (n.equalsIgnoreCase(literals[2])) {
            file.setDirectory(true);
        } else {
            file.setFilesize(n);
        }
        // The name is cut from the raw line rather than taken from the tokens, so spaces inside it
        // survive.
        n = extractName(dirline);
        file.setFilename(n);
        return file;
    }

    /**
     * Extracts the file name from a directory entry line.
     */
    private String extractName(String filename) {
        StringTokenizer st = null;
        return filename.substring(findNameOffset(filename));
    }

    /**
     * Finds the offset to the filename from a directory entry line.
     */
    private int findNameOffset(String filename) {
        int i = 0;
        StringTokenizer st = null;
        int j = 0;
        String tmp;
        // With returnDelims set to true, each space arrives as its own token, so j counts every
        // character before the fourth word. For "d1  t1  123 my file": d1 gives 2, two spaces 4,
        // t1 6, two spaces 8, 123 11, one space 12, and "my" is the fourth word, so the offset is
        // 12 and the name is "my file".
        st = new StringTokenizer(filename, " ", true);
        while (st.hasMoreElements()) {
            tmp = st.nextToken();
            if (!tmp.equals(" ")) {
                i++;
                if (i == 4) {
                    break;
                }
                j += tmp.length();
            } else {
                j++;
            }
        }
        // If the line has fewer than four words, j ends at the line length and the name becomes
        // empty.
        return j;
    }

    /**
     * Retrieve date time for the file given.
     *
     * @return Date value of the given FtpFile.
     */
    public Date getFileDate(String date) throws ParseException {
        if (unixParser != null) {
            return unixParser.getFileDate(date);
        }
        SimpleDateFormat format, fallbackFormat;
        Date parsed;
        // Tries literals[4] first and falls back to literals[3]; if the second parse also fails,
        // its ParseException propagates to the caller.
        format = new SimpleDateFormat(literals[4]);
        try {
            parsed = format.parse(date);
        } catch (ParseException ex) {
            fallbackFormat = new SimpleDateFormat(literals[3]);
            parsed = fallbackFormat.parse(date);
        }
        return parsed;
    }

    static {
        // Index 0 is the date-time pattern, 1 the text appended after each line when rebuilding, 2
        // the directory marker, and 3 and 4 the getFileDate patterns.
        literals = new String[]{
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars(""))};
    }

    private static char[] xorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            // A short array gets its first char XORed with the default key before xorToString
            // runs.
            result[0] ^= 80;
        }
        return result;
    }

    private static String xorToString(char[] chars) {
        // Each char is XORed in place with one of five keys chosen by its index modulo 5, and the
        // result is interned.
        for (int i = 0, k, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    k = '>';
                    break;
                case 1:
                    k = 48;
                    break;
                case 2:
                    k = 66;
                    break;
                case 3:
                    k = 2;
                    break;
                default:
                    k = 80;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}

/*
 * Parses an MVS dataset listing into FtpFile objects. parse discards the first line, turns each
 * remaining line into an MvsFileRecord by splitting it on fieldSeparator, and converts each record
 * into an FtpFile that has this parser set on it. Any failure while reading or splitting is
 * rethrown as an IOException through IOTools, so one malformed line fails the whole listing.
 * getFileDate tries the configured date patterns in order and returns null when none fits.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.IOTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * IBM MVS OS file parser.
 */
public class MvsParser implements FtpFileParser {

    /**
     * getFileDate tries these patterns in array order; String.split treats fieldSeparator as a
     * regular expression.
     */
    private static final String[] dateFormats;
    private static final String fieldSeparator;

    public Enumeration parse(BufferedReader in) throws IOException {
        try {
            // Only one header line is dropped; every line after it must be a data record.
            skipHeader(in);
            List records = readRecords(in);
            Vector ftpFiles = toFtpFiles(records);
            return ftpFiles.elements();
        } catch (Exception e) {
            // Because Exception is caught, an ArrayIndexOutOfBoundsException from a short line is
            // also reported as an IOException.
            throw IOTools.ioException(e);
        }
    }

    /**
     * Retrieve file date using given String.
     */
    public Date getFileDate(String date) throws ParseException {
        for (int i = 0; i < dateFormats.length; i++) {
            try {
                // The first pattern whose parse succeeds wins; SimpleDateFormat can accept a value
                // that matches only its leading part, so the array order decides ambiguous dates.
                return parseDateWithFormat(date, dateFormats[i]);
            } catch (Exception e) {
                // try the next format
            }
        }
        // Returns null rather than throwing when no pattern matches.
        return null;
    }

    /**
     * Retrieve date time for the file given.
     */
    public Date getDateTime(FtpFile file) throws ParseException {
        String date = file.getDate();
        // Uses the date string stored on the file.
        return getFileDate(date);
    }

    private void skipHeader(BufferedReader in) throws IOException {
        in.readLine();
    }

    private List readRecords(BufferedReader in) throws IOException {
        List mvsFileRecords = new LinkedList();
        // Produces one record per line until the end of the stream; blank lines are not skipped
        // and also go to parseRecord.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            mvsFileRecords.add(parseRecord(line));
        }
        return mvsFileRecords;
    }

    private MvsFileRecord parseRecord(String line) {
        // Fields are taken by position, from index 0 for volume to index 9 for dsname, so each
        // line must split into at least ten fields; extra fields are ignored. String.split drops
        // trailing empty strings, so empty trailing values also shorten the array.
        String[] fields = line.split(fieldSeparator);
        return new MvsFileRecord(
                line,
                fields[0],
                fields[1],
                fields[2],
                fields[3],
                fields[4],
                fields[5],
                fields[6],
                fields[7],
                fields[8],
                fields[9]
        );
    }

    private Vector toFtpFiles(List records) {
        Vector ftpFiles = new Vector();
        for (Iterator iterator = records.iterator(); iterator.hasNext();) {
            MvsFileRecord mvsFileRecord = (MvsFileRecord) iterator.next();
            FtpFile ftpFile = mvsFileRecord.asFile();
            // Sets this parser on each file, so every file carries the parser that produced it.
            ftpFile.setFtpFileParser(this);
            ftpFiles.add(ftpFile);
        }
        return ftpFiles;
    }

    private Date parseDateWithFormat(String date, String format) throws Exception {
        return new SimpleDateFormat(format).parse(date);
    }

    /**
     * One listing line split into its ten named columns, kept alongside the raw line; all fields
     * are final strings.
     */
    public static class MvsFileRecord {
        public final String line;
        public final String volume;
        public final String unit;
        public final String referred;
        public final String ext;
        public final String used;
        public final String recfm;
        public final String lrecl;
        public final String blksize;
        public final String dsorg;
        public final String dsname;

        private static final String[] labels;

        public MvsFileRecord(
                String line, String volume, String unit, String referred,
                String ext, String used, String recfm, String lrecl, String blksize, String dsorg, String dsname)
        {
            this.line = line;
            this.volume = volume;
            this.unit = unit;
            this.referred = referred;
            this.ext = ext;
            this.used = used;
            this.recfm = recfm;
            this.lrecl = lrecl;
            this.blksize = blksize;
            this.dsorg = dsorg;
            this.dsname = dsname;
        }

        public FtpFile asFile() {
            // Only dsname, the parsed block size and the raw line carry record data; the remaining
            // arguments are fixed empty strings, false flags and zero.
            return new FtpFile(dsname, parseBlockSize(), "", "", "", "", "", false, false, "", 0, line);
        }

        @Override
        public String toString() {
            // Labels are used by index, out of array order; each value is followed by a single
            // quote and the text closes with '}'.
            return labels[1] + volume+'\'' +
                    labels[6] + unit+'\'' +
                    labels[3] + referred+'\'' +
                    labels[9] + ext+'\'' +
                    labels[7] + used+'\'' +
                    labels[8] + recfm+'\'' +
                    labels[0] + lrecl+'\'' +
                    labels[2] + blksize+'\'' +
                    labels[4] + dsorg+'\'' +
                    labels[5] + dsname+'\'' +
                    '}';
        }

        private long parseBlockSize() {
            try {
                // "6144" gives 6144, while an empty or non-numeric field gives 0 instead of
                // failing the record.
                return Long.parseLong(blksize);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static {
            // Ten labels, one per column, each built through the nested xorChars and xorToString
            // pair.
            labels = new String[] {
                    xorToString(xorChars("")),
                    xorToString(xorChars("")),
                    xorToString(xorChars("")),
                    xorToString(xorChars("")),
                    xorToString(xorChars("")),
                    xorToString(xorChars("")),
                    xorToString(xorChars("")),
                    xorToString(xorChars("")),
                    xorToString(xorChars("")),
                    xorToString(xorChars("")) };
        }

        private static char[] xorChars(String str) {
            char[] result = str.toCharArray();
            if (result.length < 2) {
                // Arrays shorter than two chars get their first char XORed with the same value as
                // the default branch below.
                result[0] ^= 77;
            }
            return result;
        }

        private static String xorToString(char[] chars) {
            // Same scheme as the outer class, with its own five key values chosen by index modulo
            // 5; chars are changed in place.
            for (int i = 0, k, n = chars.length; i < n; i++) {
                switch (i % 5) {
                    case 0:
                        k = '*';
                        break;
                    case 1:
                        k = 89;
                        break;
                    case 2:
                        k = 26;
                        break;
                    case 3:
                        k = 50;
                        break;
                    default:
                        k = 77;
                        break;
                }
                chars[i] ^= k;
            }
            return new String(chars).intern();
        }
    }

    static {
        // The separator and both date patterns are built once, when the class loads.
        fieldSeparator = xorToString(xorChars(""));
        dateFormats = new String[] { xorToString(xorChars("")), xorToString(xorChars("")) };
    }

    private static char[] xorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            // A short array gets its first char XORed here before xorToString runs.
            result[0] ^= 63;
        }
        return result;
    }

    private static String xorToString(char[] chars) {
        // Each char is XORed in place with a key picked by its index modulo 5, and the result is
        // interned.
        for (int i = 0, k, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    k = 4;
                    break;
                case 1:
                    k = 71;
                    break;
                case 2:
                    k = 103;
                    break;
                case 3:
                    k = 29;
                    break;
                default:
                    k = 63;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
}

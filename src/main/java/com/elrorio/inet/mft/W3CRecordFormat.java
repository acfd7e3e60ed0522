/*
 * Writes and reads access log records as space-separated text lines: a header block, then one line
 * per record. Each record holds the date, client and server addresses and ports, user, request,
 * messages, status and byte counts. format and parse mirror each other over the same thirteen
 * split fields, with the date taking two because its text contains the separator. Absent values
 * are written as EMPTY_VALUE and skipped on parse, so those record fields stay unset. restore
 * skips blank and comment lines before parsing, and returns null when readSequence reports -1.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats/parses log records using W3C format.
 */
public class W3CRecordFormat implements RecordFormat
{
    /**
     * These three are final but assigned in the static block, so they are not compile-time
     * constants.
     */
    public static final String FIELDS;
    public static final String DATE_FORMAT_PATTERN;
    public static final String VERSION;
    /**
     * SEPARATOR and SEPARATOR_CHAR must stay the same character, since format writes the char and
     * parse splits on the string.
     */
    public static final String SEPARATOR = " ";
    public static final char SEPARATOR_CHAR = ' ';
    public static final String EMPTY_VALUE = "";
    public static final String COMMENT = "";

    /**
     * Stores header to the given output stream.
     */
    public void storeHeader(OutputStream out) throws IOException
    {
        StringBuilder fields = new StringBuilder();
        // Order is version, date and field list, each followed by the slot-1 string, then one more
        // slot-1 string. Slot 1 also ends each record line in format.
        fields.append(strings[4]).append(VERSION);
        fields.append(strings[1]);
        // Date.toString gives the JVM's default text form in the local time zone, not
        // DATE_FORMAT_PATTERN.
        fields.append(strings[3]).append(new Date());
        fields.append(strings[1]);
        fields.append(strings[2]).append(FIELDS);
        fields.append(strings[1]);
        fields.append(strings[1]);
        // Bytes use the charset named in slot 0, which every read and write in this class shares.
        out.write(fields.toString().getBytes(strings[0]));
    }

    /**
     * Restores header from the given input stream.
     */
    public String restoreHeader(InputStream in) throws IOException
    {
        Buffer buffer = new Buffer(100);

        // Four readSequence calls append into one buffer, and the result is all four sequences as
        // one string.
        IOTools.readSequence(in, buffer, EOL_BYTES, true);
        IOTools.readSequence(in, buffer, EOL_BYTES, true);
        IOTools.readSequence(in, buffer, EOL_BYTES, true);
        IOTools.readSequence(in, buffer, EOL_BYTES, true);

        return new String(buffer.toByteArray(), strings[0]);
    }

    /**
     * Formats given log record and stores it to the given output stream.
     */
    public void store(LogRecord record, OutputStream out) throws IOException
    {
        out.write(format(record).getBytes(strings[0]));
    }

    /**
     * Formats given log record into string.
     */
    public String format(LogRecord record)
    {
        StringBuilder fields = new StringBuilder();
        // A fresh SimpleDateFormat is built per call, because that class is not thread-safe and no
        // shared instance is kept.
        fields.append(new SimpleDateFormat(DATE_FORMAT_PATTERN).format(record.getDate()));
        fields.append(SEPARATOR_CHAR);
        fields.append(format(record.getClientIP()));
        fields.append(SEPARATOR_CHAR);
        // Port and byte fields are numbers, so they skip format(String). The *Set flags tell an
        // absent value from zero.
        fields.append(record.clientPortSet() ? Integer.toString(record.getClientPort()) : EMPTY_VALUE);
        fields.append(SEPARATOR_CHAR);
        fields.append(format(record.getServerIP()));
        fields.append(SEPARATOR_CHAR);
        fields.append(record.serverPortSet() ? Integer.toString(record.getServerPort()) : EMPTY_VALUE);
        fields.append(SEPARATOR_CHAR);
        fields.append(format(record.getUsername()));
        fields.append(SEPARATOR_CHAR);
        fields.append(format(record.getClientRequest()));
        fields.append(SEPARATOR_CHAR);
        fields.append(format(record.getClientMessage()));
        fields.append(SEPARATOR_CHAR);
        fields.append(format(record.getServerStatus()));
        fields.append(SEPARATOR_CHAR);
        fields.append(format(record.getServerMessage()));
        fields.append(SEPARATOR_CHAR);
        fields.append(record.inboundBytesSet() ? Long.toString(record.getInboundBytes()) : EMPTY_VALUE);
        fields.append(SEPARATOR_CHAR);
        fields.append(record.outboundBytesSet() ? Long.toString(record.getOutboundBytes()) : EMPTY_VALUE);
        fields.append(strings[1]);
        return fields.toString();
    }

    /**
     * Reads, parses and returns next log record from the given input stream.
     */
    public LogRecord restore(InputStream in) throws IOException
    {
        Buffer buffer = new Buffer(100);
        String line;
        do
        {
            // Loops past blank lines and lines starting with COMMENT, then parses the first
            // remaining line.
            if(IOTools.readSequence(in, buffer, EOL_BYTES, false) == -1)
            {
                return null;
            }
            line = new String(buffer.toByteArray(), strings[0]);
        }
        while(line.length() == 0 || line.startsWith(COMMENT));
        return parse(line);
    }

    /**
     * Parses the given string and returns new log record.
     */
    public LogRecord parse(String line) throws ParseException
    {
        String[] fields = StringTools.splitQuoted(line, SEPARATOR,
                                                  '"', '"', false);
        LogRecord record = new LogRecord();
        // Any failure inside is rethrown as ParseException. That includes a line with fewer than
        // thirteen fields, a bad number or a date not matching the pattern.
        try
        {
            // The date spans fields 0 and 1, so they are rejoined with SEPARATOR before parsing
            // against the same pattern format used.
            record.setDate(new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(fields[0] + SEPARATOR + fields[1]));
            if(!isEmpty(fields[2]))
            {
                record.setClientIP(fields[2]);
            }
            if(!isEmpty(fields[3]))
            {
                record.setClientPort(Integer.parseInt(fields[3]));
            }
            if(!isEmpty(fields[4]))
            {
                record.setServerIP(fields[4]);
            }
            if(!isEmpty(fields[5]))
            {
                record.setServerPort(Integer.parseInt(fields[5]));
            }
            if(!isEmpty(fields[6]))
            {
                record.setUsername(fields[6]);
            }
            if(!isEmpty(fields[7]))
            {
                record.setClientRequest(fields[7]);
            }
            if(!isEmpty(fields[8]))
            {
                record.setClientMessage(fields[8]);
            }
            if(!isEmpty(fields[9]))
            {
                record.setServerStatus(fields[9]);
            }
            if(!isEmpty(fields[10]))
            {
                record.setServerMessage(fields[10]);
            }
            if(!isEmpty(fields[11]))
            {
                record.setInboundBytes(Long.parseLong(fields[11]));
            }
            if(!isEmpty(fields[12]))
            {
                record.setOutboundBytes(Long.parseLong(fields[12]));
            }
        }
        catch(Exception e)
        {
            throw new ParseException(e);
        }
        return record;
    }

    private String format(String value)
    {
        // Null and empty input both become EMPTY_VALUE, which parse reads back as unset.
        if(value == null || value.length() == 0)
        {
            return EMPTY_VALUE;
        }
        else
        {
            // The slot-1 string, CR and LF are all turned into spaces, so one value cannot break a
            // record across lines.
            String result = value.
                    replaceAll("", "").
                    replaceAll(strings[1], SEPARATOR).
                    replaceAll("\r", SEPARATOR).
                    replaceAll("\n", SEPARATOR);

            // Values containing a space after replacement are wrapped before returning; others
            // pass through unchanged.
            return result.indexOf(SEPARATOR_CHAR) == -1 ? result : "" + result + "";
        }
    }

    private boolean isEmpty(String value)
    {
        // Matches EMPTY_VALUE exactly, so a field of only other characters counts as present.
        return value.equals(EMPTY_VALUE);
    }

    static
    {
        // Runs at class load, so the three public constants and the five-slot table are set before
        // any static field here is read.
        String[] s = new String[5];
        FIELDS = xorDecode(toXorChars(""));
        DATE_FORMAT_PATTERN = xorDecode(toXorChars(""));
        VERSION = xorDecode(toXorChars(""));
        s[0] = xorDecode(toXorChars(""));
        s[1] = xorDecode(toXorChars(""));
        s[2] = xorDecode(toXorChars(""));
        s[3] = xorDecode(toXorChars(""));
        s[4] = xorDecode(toXorChars(""));
        strings = s;
    }

    // Prepares an encoded string for decoding; single characters get an extra XOR.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // '^' here matches xorDecode's keys at positions 3 and 4.
            chars[0] ^= '^';
        }
        return chars;
    }

    // Decodes the string table with a repeating five-character XOR key.
    private static String xorDecode(char[] data)
    {
        int length = data.length;
        char key;
        for (int i = 0; length > i; i++)
        {
            switch (i % 5)
            {
            case 0:
                key = 'w';
                break;
            case 1:
                key = '\006';
                break;
            case 2:
                key = 'b';
                break;
            case 3:
                key = '^';
                break;
            default:
                key = '^';
                break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    private static final String[] strings;
}

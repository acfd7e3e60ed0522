/*
 * Encodes a LogRecord as one text line of space-separated fields and parses such lines back. write
 * fills lineFormat with the formatted date and eleven fields, then encodes the result in charset.
 * read skips lines that isValidLine rejects, splits the line on spaces while honouring double
 * quotes, and fills a new record. Optional values that are unset are written as empty fields, and
 * empty fields are left unset when read back.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public class W3CRecordCodec
    implements DataCodec<LogRecord> {

    /**
     * CR LF; readRawLine reads up to this byte pair.
     */
    private final byte[] lineDelimiter = new byte[] {13, 10};
    private static final String lineFormat;
    private static final String datePattern;
    private static final String separator = " ";
    private static final char SPACE = 32;
    private static final String emptyPrefix = "";
    private static final String emptySuffix = "";
    private static final String charset;
    private static final String strings[];

    /**
     * A new SimpleDateFormat is made for each call because SimpleDateFormat is not thread-safe.
     * Unset ports and byte counts become empty fields.
     */
    public void write(final LogRecord record, final OutputStream out)
        throws IOException {
        final SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
        out.write(String.format(lineFormat, formatter.format(record.getDate()), escapeField(record.getClientIP()), record.clientPortSet() ? Integer.toString(record.getClientPort()) : "", escapeField(record.getServerIP()), record.serverPortSet() ? Integer.toString(record.getServerPort()) : "", escapeField(record.getUsername()), escapeField(record.getClientRequest()), escapeField(record.getClientMessage()), escapeField(record.getServerStatus()), escapeField(record.getServerMessage()), record.inboundBytesSet() ? Long.toString(record.getInboundBytes()) : "", record.outboundBytesSet() ? Long.toString(record.getOutboundBytes()) : "").getBytes(charset));
    }

    /**
     * Any failure, such as a bad date, a bad number or too few fields, is turned into an
     * IOException by IOTools.ioException.
     */
    public LogRecord read(final InputStream in)
        throws IOException {
        try {
            final String line = readLine(in);
            return parseRecord(line);
        } catch(Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    /**
     * Returns an empty field for strings that StringTools.isValidString rejects. CR and LF become
     * spaces so a value cannot split the line. A result that contains a space, such as "a\nb"
     * becoming "a b", is wrapped with strings[1] so splitQuoted keeps it as one field.
     */
    private String escapeField(final String s) {
        if (!StringTools.isValidString(s))
            return "";
        String str = s.replaceAll("", "");
        str = str.replaceAll(strings[2], " ");
        str = str.replaceAll("\r", " ");
        str = str.replaceAll("\n", " ");
        if (str.indexOf(32) == -1)
            return str;
        else
            return String.format(strings[1], str);
    }

    /**
     * Keeps reading past blank and rejected lines; at end of input, readRawLine's EOFException
     * leaves this loop.
     */
    private String readLine(final InputStream in)
        throws IOException {
        String line;
        do
            line = readRawLine(in).trim();
        while (!isValidLine(line));
        return line;
    }

    /**
     * Needs at least 13 fields. Fields 0 and 1 are joined with strings[0] and parsed with
     * datePattern. Then come client IP and port, server IP and port, username, client request,
     * client message, server status, server message, and inbound and outbound bytes.
     */
    private LogRecord parseRecord(final String line)
        throws Exception {
        final String fields[] = StringTools.splitQuoted(line, " ", '"', '"', false);
        final LogRecord record = new LogRecord();
        final SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
        record.setDate(formatter.parse(String.format(strings[0], fields[0], fields[1])));
        if (!isEmptyField(fields[2]))
            record.setClientIP(fields[2]);
        if (!isEmptyField(fields[3]))
            record.setClientPort(java.lang.Integer.parseInt(fields[3]));
        if (!isEmptyField(fields[4]))
            record.setServerIP(fields[4]);
        if (!isEmptyField(fields[5]))
            record.setServerPort(java.lang.Integer.parseInt(fields[5]));
        if (!isEmptyField(fields[6]))
            record.setUsername(fields[6]);
        if (!isEmptyField(fields[7]))
            record.setClientRequest(fields[7]);
        if (!isEmptyField(fields[8]))
            record.setClientMessage(fields[8]);
        if (!isEmptyField(fields[9]))
            record.setServerStatus(fields[9]);
        if (!isEmptyField(fields[10]))
            record.setServerMessage(fields[10]);
        if (!isEmptyField(fields[11]))
            record.setInboundBytes(java.lang.Long.parseLong(fields[11]));
        if (!isEmptyField(fields[12]))
            record.setOutboundBytes(java.lang.Long.parseLong(fields[12]));
        return record;
    }

    /**
     * Reads up to the CR LF delimiter and signals end of input with EOFException when
     * IOTools.readSequence returns null.
     */
    private String readRawLine(final InputStream in)
        throws IOException {
        final byte line[] = IOTools.readSequence(in, lineDelimiter, false);
        if (line == null)
            throw new EOFException();
        else
            return new String(line, charset);
    }

    private boolean isValidLine(final String s) {
        return s.length() > 0 && !s.startsWith("");
    }

    /**
     * An empty field means the value was unset when written.
     */
    private boolean isEmptyField(final String field) {
        return field.equals("");
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '$';
        return chars;
    }

    // XORs each char with a five-value rotating key
    private static String decodeString(final char encoded[]) {
        for (int i = 0, length = encoded.length; length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 36;
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }

    static  {
        // lineFormat, datePattern and charset are assigned before the strings table and are used
        // by every read and write.
        final String values[] = new String[3];
        lineFormat = decodeString(decodeChars(""));
        datePattern = decodeString(decodeChars(""));
        charset = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        strings = values;
    }
}

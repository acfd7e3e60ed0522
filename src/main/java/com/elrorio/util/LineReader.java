package com.elrorio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads lines (ended by LF or CR LF) from a byte stream one byte at a time, so that the stream can be read on
 * after a line without losing bytes. Bytes are taken as ISO-8859-1 characters.
 */
public class LineReader
{
    private final InputStream input;

    public LineReader(InputStream input)
    {
        Assert.notNull(input);
        this.input = input;
    }

    /**
     * @return the next line without its end, or null at the end of the stream
     */
    public String readLine() throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = input.read()) != -1) {
            if (b == '\n') {
                return toText(line);
            }
            line.write(b);
        }
        return line.size() > 0 ? toText(line) : null;
    }

    private static String toText(ByteArrayOutputStream line) throws IOException
    {
        String text = line.toString("ISO-8859-1");
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}

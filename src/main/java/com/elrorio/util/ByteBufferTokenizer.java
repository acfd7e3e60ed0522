package com.elrorio.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a byte buffer at a delimiter, like StringTokenizer; tokens between adjacent delimiters are returned empty,
 * and a delimiter at the very end gives no empty last token.
 */
public class ByteBufferTokenizer implements Enumeration<Object>
{
    private final ByteBuffer buffer;
    private final byte[] delimiter;
    private final boolean sequence;
    private final boolean returnDelimiters;
    private int position;
    private boolean delimiterNext;

    public ByteBufferTokenizer(ByteBuffer buffer, byte[] delimiter, boolean sequence)
    {
        this(buffer, delimiter, sequence, false);
    }

    /**
     * @param sequence whether the delimiter is the whole byte sequence (else each of its bytes delimits)
     * @param returnDelimiters whether the delimiters are returned as tokens too
     */
    public ByteBufferTokenizer(ByteBuffer buffer, byte[] delimiter, boolean sequence, boolean returnDelimiters)
    {
        Assert.notNull(buffer);
        Assert.notNull(delimiter);
        Assert.greater(delimiter.length, 0L, "empty delimiter");
        this.buffer = buffer;
        this.delimiter = delimiter.clone();
        this.sequence = sequence;
        this.returnDelimiters = returnDelimiters;
    }

    public boolean hasMoreElements()
    {
        return position < buffer.length() || delimiterNext;
    }

    public Object nextElement()
    {
        return nextToken();
    }

    public ByteBuffer nextToken()
    {
        if (!hasMoreElements()) throw new NoSuchElementException();
        if (delimiterNext) {
            delimiterNext = false;
            int length = delimiterLength(position);
            ByteBuffer token = buffer.getBuffer(position, position + length);
            position += length;
            return token;
        }
        int end = findDelimiter(position);
        ByteBuffer token = buffer.getBuffer(position, end < 0 ? buffer.length() : end);
        if (end < 0) {
            position = buffer.length();
        } else if (returnDelimiters) {
            position = end;
            delimiterNext = true;
        } else {
            position = end + delimiterLength(end);
        }
        return token;
    }

    private int delimiterLength(int index)
    {
        return sequence ? delimiter.length : 1;
    }

    private int findDelimiter(int from)
    {
        if (sequence) {
            return buffer.indexOf(delimiter, from);
        }
        byte[] data = buffer.toByteArray();
        for (int i = from; i < data.length; i++) {
            for (byte d : delimiter) {
                if (data[i] == d) return i;
            }
        }
        return -1;
    }
}

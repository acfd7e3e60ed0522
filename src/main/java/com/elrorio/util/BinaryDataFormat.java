package com.elrorio.util;

/**
 * Text form of binary data.
 */
public interface BinaryDataFormat
{
    String format(byte[] data);

    String format(byte[] data, int off, int len);

    /**
     * @throws IllegalArgumentException where the text is not in the format
     */
    byte[] parse(String text);
}

/*
 * Turns bytes into lower case hexadecimal text and back, with two digits for each byte and an
 * optional separator string between bytes. The static helpers each build a new instance and call
 * its format or parse.
 */
package com.elrorio.util;

/**
 * Hexadecimal text form of binary data: two lower case digits a byte, with an optional separator between bytes.
 */
public class HexFormat implements BinaryDataFormat
{
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private final String separator;

    public HexFormat()
    {
        this("");
    }

    public HexFormat(String separator)
    {
        Assert.notNull(separator);
        this.separator = separator;
    }

    public static String formatData(byte[] data)
    {
        return new HexFormat().format(data);
    }

    public static String formatData(byte[] data, int off, int len)
    {
        return new HexFormat().format(data, off, len);
    }

    public static String formatData(byte[] data, String separator)
    {
        return new HexFormat(separator).format(data);
    }

    public static byte[] parseData(String text, String separator)
    {
        return new HexFormat(separator).parse(text);
    }

    public String format(byte[] data)
    {
        Assert.notNull(data);
        return format(data, 0, data.length);
    }

    public String format(byte[] data, int off, int len)
    {
        Assert.isValidArray(data, off, len);
        // The buffer is sized for two digits plus one separator per byte, which is one separator
        // more than the result needs.
        StringBuilder result = new StringBuilder(len * (2 + separator.length()));
        for (int i = off; i < off + len; i++) {
            if (i > off) result.append(separator);
            // The mask drops the sign bits that the shift keeps. For example, byte 0xAB is -85,
            // which shifts to 0xFFFFFFFA, masks to 10 and gives 'a'.
            result.append(DIGITS[(data[i] >> 4) & 0xF]).append(DIGITS[data[i] & 0xF]);
        }
        return result.toString();
    }

    public byte[] parse(String text)
    {
        Assert.notNull(text);
        // Separators are removed anywhere in the text before the digits are paired. With ":", the
        // text "ab:0f" becomes "ab0f" and parses to the bytes 0xab and 0x0f.
        String digits = separator.length() > 0 ? text.replace(separator, "") : text;
        Assert.isTrue(digits.length() % 2 == 0, "odd number of hexadecimal digits");
        byte[] result = new byte[digits.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a character that is not a hexadecimal digit, and it
            // accepts upper case digits too.
            Assert.isTrue(high >= 0 && low >= 0, "not a hexadecimal digit");
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    public String toString()
    {
        return "HexFormat[" + separator + ']';
    }
}

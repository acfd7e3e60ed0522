/*
 * Converts bytes to Base64 text with CRLF line breaks and parses such text back to bytes. Encoding
 * packs each group of three bytes into a 24-bit value and emits four characters from alphabet,
 * using alphabet entry 64 where the group is short. Decoding looks each character up in codes,
 * skips anything that maps to -1 (line breaks, padding, whitespace), and sizes its output from the
 * count of valid characters. The static formatData and parseData methods do the work; the instance
 * methods implement BinaryDataFormat by delegating to them.
 */
package com.elrorio.util;

import java.util.Arrays;

@SuppressObfuscation
public class Base64Format implements BinaryDataFormat {

    /**
     * Index i holds the output character for the 6-bit value i, and index 64 is the character
     * written into positions with no input byte.
     */
    private static char[] alphabet = decodeString(toXorChars("")).toCharArray();

    /**
     * Reverse lookup for characters 0 to 255, following the standard Base64 table: A–Z give 0–25,
     * a–z give 26–51, 0–9 give 52–61, '+' gives 62 and '/' gives 63. Every other entry is -1,
     * which decode treats as "skip".
     */
    private static byte[] codes = new byte[256];

    static {
        Arrays.fill(codes, (byte) -1);
        for (int i = 65; i <= 90; i++) {
            codes[i] = (byte) (i - 65);
        }

        for (int i = 97; i <= 122; i++) {
            codes[i] = (byte) (26 + i - 97);
        }

        for (int i = 48; i <= 57; i++) {
            codes[i] = (byte) (52 + i - 48);
        }

        codes[43] = 62;
        codes[47] = 63;
    }

    /**
     * Six slots are reserved per three input bytes, which covers four characters plus a CRLF per
     * group; the array is trimmed to index at the end. Example with the two bytes 0x4D, 0x61: val
     * becomes 0x4D6100, which splits into the 6-bit values 19, 22, 4 and 0, so the output is
     * alphabet[19], alphabet[22], alphabet[4], alphabet[64].
     */
    private static char[] encode(byte[] data, int maxLineLength) {
        Assert.greater(maxLineLength, 0L, messages[0]);

        char[] out = new char[((data.length + 2) / 3) * 6];

        int lineLength = 0;
        int index = 0;
        for (int i = 0; i < data.length; i += 3) {
            boolean check2 = false;
            boolean check3 = false;
            int val = ((data[i] & 0xFF) << 8);
            if (i + 1 < data.length) {
                val |= (data[i + 1] & 0xFF);
                check2 = true;
            }
            val <<= 8;
            if (i + 2 < data.length) {
                val |= (data[i + 2] & 0xFF);
                check3 = true;
            }

            // Characters are filled from last to first, shifting val right 6 bits each time; a
            // missing second or third byte selects entry 64 instead of data bits.
            out[index + 3] = alphabet[check3 ? (val & 0x3F) : 64];
            val >>= 6;
            out[index + 2] = alphabet[check2 ? (val & 0x3F) : 64];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index] = alphabet[val & 0x3F];

            lineLength += 4;
            // lineLength grows by 4, so a break happens only when maxLineLength is a multiple of
            // 4. With 72, it comes after every 18 groups. The two extra index increments make the
            // next group start after the CRLF.
            if (lineLength == maxLineLength) {
                out[index + 4] = '\r';
                index++;
                out[index + 4] = '\n';
                index++;
                lineLength = 0;
            }
            index += 4;
        }
        char[] charData = new char[index];
        System.arraycopy(out, 0, charData, 0, index);
        return charData;
    }

    /**
     * The first pass counts characters that are valid Base64 digits; the test of > 255 stops
     * out-of-range chars from indexing codes.
     */
    private static byte[] decode(char[] data) {
        int tempLen = data.length;
        for (int ix = 0; ix < data.length; ix++) {
            if (data[ix] > 255 || codes[data[ix]] < 0) {
                --tempLen;
            }
        }

        // Each four valid characters give 3 bytes, and a remainder of 3 or 2 adds 2 or 1 more. For
        // example, 7 valid characters give 3 + 2 = 5 bytes; a remainder of 1 adds nothing.
        int len = (tempLen / 4) * 3;
        if ((tempLen % 4) == 3) {
            len += 2;
        }
        if ((tempLen % 4) == 2) {
            len += 1;
        }

        byte[] out = new byte[len];

        int shift = 0;
        int accum = 0;
        int index = 0;
        // accum collects 6 bits per character, and a byte is emitted once 8 or more bits are
        // pending. Older bits shift past the top of the int and are lost, which is harmless
        // because only the low shift + 8 bits are read.
        for (int ix = 0; ix < data.length; ix++) {
            int value = (data[ix] > 255) ? -1 : codes[data[ix]];

            if (value >= 0) {
                accum <<= 6;
                shift += 6;
                accum |= value;
                if (shift >= 8) {
                    shift -= 8;
                    out[index++] = (byte) ((accum >> shift) & 0xff);
                }
            }
        }

        // A mismatch between the counted length and the bytes actually produced is reported as a
        // RuntimeException.
        if (index != out.length) {
            throw new RuntimeException(messages[2] + index + messages[1] + out.length + "");
        }

        return out;
    }

    /**
     * Uses 72-character lines.
     */
    public static String formatData(byte[] data) {
        return new String(encode(data, 72));
    }

    public static String formatData(byte[] data, int off, int len) {
        Assert.isValidArray(data, off, len);

        byte[] theData = new byte[len];

        // we need to copy the data since the encoder will encode from position zero
        System.arraycopy(data, off, theData, 0, theData.length);

        return new String(encode(theData, 72));
    }

    /**
     * Null input is rejected; every character outside the Base64 table is ignored rather than
     * treated as an error.
     */
    public static byte[] parseData(String data) {
        Assert.notNull(data);

        return decode(data.toCharArray());
    }

    /**
     * The instance methods only forward to the static ones, so both entry points behave the same.
     */
    public String format(byte[] data) {
        return formatData(data);
    }

    public String format(byte[] data, int off, int len) {
        return formatData(data, off, len);
    }

    public byte[] parse(String text) {
        return parseData(text);
    }

    // decoding of the obfuscated string constants
    private static char[] toXorChars(String input) {
        final char xor = 0x7f;
        char[] result = input.toCharArray();
        if (result.length < 2)
            result[0] ^= xor;
        return result;
    }

    private static String decodeString(final char[] enc) {
        final int len = enc.length;
        final char[] dec = enc;
        for (int i = 0; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    dec[i] ^= 0x4e;
                    break;
                case 1:
                    dec[i] ^= 0x2f;
                    break;
                case 2:
                    dec[i] ^= 0x78;
                    break;
                case 3:
                    dec[i] ^= 0x1;
                    break;
                default:
                    dec[i] ^= 0x7f;
                    break;
            }
        }
        return (new String(dec)).intern();
    }

    private static final String[] messages = new String[]{
            decodeString(toXorChars("")), // 0
            decodeString(toXorChars("")), // 1
            decodeString(toXorChars(""))  // 2
    };

}

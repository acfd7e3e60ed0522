/*
 * Encodes bytes in uuencode groups of up to 45 bytes, each a length character followed by four
 * characters per three bytes, with no line breaks. decode strips CR and LF, then reads lengths and
 * groups until a zero length or the end.
 */
package com.elrorio.inet.util;

import java.io.ByteArrayOutputStream;

/**
 * Uuencoding of the body data: 45 bytes a line, each line led by its length character.
 * The caller breaks the encoded characters into lines where it likes.
 */
public class Uuencode implements Codec {

    /**
     * Adds 32 to map 0..63 onto printable characters, using '`' for zero instead of space.
     */
    private static char encodeSixBits(int value) {
        return value == 0 ? '`' : (char) (value + ' ');
    }

    public char[] encode(byte[] data) {
        StringBuffer out = new StringBuffer(data.length * 4 / 3 + data.length / 45 + 2);
        for (int start = 0; start < data.length; start += 45) {
            int length = Math.min(45, data.length - start);
            // The length character counts data bytes, so 45 gives 'M'. A last group of 4 bytes
            // gives '$' and two groups, with the missing bytes encoded as zero.
            out.append(encodeSixBits(length));
            for (int i = start; i < start + length; i += 3) {
                int b0 = data[i] & 0xff;
                int b1 = i + 1 < start + length ? data[i + 1] & 0xff : 0;
                int b2 = i + 2 < start + length ? data[i + 2] & 0xff : 0;
                out.append(encodeSixBits(b0 >> 2));
                out.append(encodeSixBits(((b0 << 4) | (b1 >> 4)) & 0x3f));
                out.append(encodeSixBits(((b1 << 2) | (b2 >> 6)) & 0x3f));
                out.append(encodeSixBits(b2 & 0x3f));
            }
        }
        return out.toString().toCharArray();
    }

    /**
     * Decodes the lines; line breaks may stand anywhere, as the caller breaks the encoded characters freely.
     */
    public byte[] decode(char[] data) {
        StringBuffer chars = new StringBuffer(data.length);
        for (int k = 0; k < data.length; k++) {
            if (data[k] != '\r' && data[k] != '\n') {
                chars.append(data[k]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        int i = 0;
        while (i < chars.length()) {
            // Subtracting 32 and masking to six bits maps '`' (96) to 0 as well as space, so
            // either ends decoding.
            int length = (chars.charAt(i++) - ' ') & 0x3f;
            if (length == 0) {
                break;
            }
            // Groups are read until length bytes are written, so padding bytes of the last group
            // are dropped; characters missing at the end count as zero.
            for (int written = 0; written < length; i += 4) {
                int[] c = new int[4];
                for (int k = 0; k < 4; k++) {
                    c[k] = i + k < chars.length() ? (chars.charAt(i + k) - ' ') & 0x3f : 0;
                }
                int[] bytes = {(c[0] << 2) | (c[1] >> 4), ((c[1] << 4) | (c[2] >> 2)) & 0xff, ((c[2] << 6) | c[3]) & 0xff};
                for (int k = 0; k < 3 && written < length; k++, written++) {
                    out.write(bytes[k] & 0xff);
                }
            }
        }
        return out.toByteArray();
    }
}

package com.elrorio.inet.util;

import java.io.ByteArrayOutputStream;

/**
 * Uuencoding of the body data: 45 bytes a line, each line led by its length character.
 * The caller breaks the encoded characters into lines.
 */
public class Uuencode implements Codec {

    private static char encodeSixBits(int value) {
        return value == 0 ? '`' : (char) (value + ' ');
    }

    public char[] encode(byte[] data) {
        StringBuffer out = new StringBuffer(data.length * 4 / 3 + data.length / 45 + 2);
        for (int start = 0; start < data.length; start += 45) {
            int length = Math.min(45, data.length - start);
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

    public byte[] decode(char[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        int i = 0;
        while (i < data.length) {
            while (i < data.length && (data[i] == '\r' || data[i] == '\n')) {
                i++;
            }
            if (i >= data.length) {
                break;
            }
            int length = (data[i++] - ' ') & 0x3f;
            int written = 0;
            while (written < length && i + 3 < data.length + 1) {
                int c0 = (data[i] - ' ') & 0x3f;
                int c1 = i + 1 < data.length ? (data[i + 1] - ' ') & 0x3f : 0;
                int c2 = i + 2 < data.length ? (data[i + 2] - ' ') & 0x3f : 0;
                int c3 = i + 3 < data.length ? (data[i + 3] - ' ') & 0x3f : 0;
                int[] bytes = {(c0 << 2) | (c1 >> 4), ((c1 << 4) | (c2 >> 2)) & 0xff, ((c2 << 6) | c3) & 0xff};
                for (int k = 0; k < 3 && written < length; k++, written++) {
                    out.write(bytes[k] & 0xff);
                }
                i += 4;
            }
            while (i < data.length && data[i] != '\r' && data[i] != '\n') {
                i++;
            }
        }
        return out.toByteArray();
    }
}

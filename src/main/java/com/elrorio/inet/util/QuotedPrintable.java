/*
 * Encodes bytes as quoted-printable and decodes them back. encode keeps CRLF pairs as hard breaks
 * and counts the column to place soft breaks. decode undoes =XX escapes and soft breaks and copies
 * all other characters.
 */
package com.elrorio.inet.util;

import java.io.ByteArrayOutputStream;

/**
 * Quoted-printable encoding (RFC 2045): printable ASCII stays, other bytes become <code>=XX</code>,
 * lines are broken with soft line breaks (<code>=</code> at the line end).
 */
public class QuotedPrintable implements Codec {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final int LINE_LENGTH = 76;

    public char[] encode(byte[] data) {
        StringBuffer out = new StringBuffer(data.length * 3 / 2);
        int column = 0;
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            // A CRLF pair is copied as a hard break and restarts the column count.
            if (b == '\r' && i + 1 < data.length && data[i + 1] == '\n') {
                out.append("\r\n");
                i++;
                column = 0;
                continue;
            }
            // A space or tab is escaped when it would end a line, before a CR or at the end of the
            // data; a trailing space becomes =20.
            boolean lineEnd = i + 1 >= data.length || data[i + 1] == '\r';
            String token;
            if ((b >= 33 && b <= 126 && b != '=') || ((b == ' ' || b == '\t') && !lineEnd)) {
                token = String.valueOf((char) b);
            } else {
                token = new String(new char[]{'=', HEX[b >> 4], HEX[b & 0x0f]});
            }
            // Tokens are never split. A break comes when the token would pass column 75, leaving
            // room for the '=': at column 74, "=3D" moves to a new line.
            if (column + token.length() > LINE_LENGTH - 1) {
                out.append("=\r\n");
                column = 0;
            }
            out.append(token);
            column += token.length();
        }
        return out.toString().toCharArray();
    }

    public byte[] decode(char[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        for (int i = 0; i < data.length; i++) {
            char c = data[i];
            if (c != '=') {
                // Each char is written as its low 8 bits.
                out.write(c);
                continue;
            }
            // An '=' before CR or LF is a soft break and is dropped together with the CRLF or lone
            // line end after it.
            if (i + 1 < data.length && (data[i + 1] == '\r' || data[i + 1] == '\n')) {
                i++;
                if (data[i] == '\r' && i + 1 < data.length && data[i + 1] == '\n') {
                    i++;
                }
                continue;
            }
            // Hex digits may be either case, and an '=' not followed by two hex digits is copied
            // literally.
            if (i + 2 < data.length) {
                int high = Character.digit(data[i + 1], 16);
                int low = Character.digit(data[i + 2], 16);
                if (high >= 0 && low >= 0) {
                    out.write((high << 4) | low);
                    i += 2;
                    continue;
                }
            }
            out.write(c);
        }
        return out.toByteArray();
    }
}

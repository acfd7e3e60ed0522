/*
 * Checks that quoted-printable and uuencode encodings produce known output and decode back to the
 * original bytes. It also covers soft line breaks in long quoted-printable lines, uuencode input
 * sizes around the 45-byte line boundary, and line breaks inserted into uuencoded text before
 * decoding.
 */
package com.elrorio.inet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class TransferEncodingTest {

    @Test
    public void quotedPrintableEscapesAndRestores() {
        // ISO-8859-1 makes é the single byte 0xE9. In the encoding, '=' becomes =3D and é becomes
        // =E9, CRLF stays a hard line break, and the trailing space becomes =20 because whitespace
        // at a line end must be escaped.
        byte[] data = "a=b caf\u00e9\r\nline two ".getBytes(StandardCharsets.ISO_8859_1);
        String encoded = new String(new QuotedPrintable().encode(data));
        assertEquals("a=3Db caf=E9\r\nline two=20", encoded);
        assertArrayEquals(data, new QuotedPrintable().decode(encoded.toCharArray()));
    }

    @Test
    public void quotedPrintableBreaksLongLinesSoftly() {
        StringBuilder line = new StringBuilder();
        // 200 characters is far over the 76-character limit of a quoted-printable line, so the
        // encoder has to insert soft breaks.
        for (int i = 0; i < 200; i++) {
            line.append((char) ('a' + i % 26));
        }
        String encoded = new String(new QuotedPrintable().encode(line.toString().getBytes()));
        for (String part : encoded.split("\r\n")) {
            // The limit of 76 includes the '=' that marks a soft break.
            assertTrue(part.length() <= 76);
        }
        // Decoding must drop each soft break ("=" before CRLF) and rejoin the line with no stray
        // characters.
        assertEquals(line.toString(), new String(new QuotedPrintable().decode(encoded.toCharArray())));
    }

    @Test
    public void uuencodeKnownValueAndRoundTrip() {
        assertEquals("#0V%T", new String(new Uuencode().encode("Cat".getBytes())));
        // 45 is the byte count of a full standard uuencode line, so 44, 45 and 46 test the
        // boundary, 0 tests empty input and 100 spans several lines.
        for (int length : new int[]{0, 1, 2, 44, 45, 46, 100}) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = (byte) (i * 37);
            }
            char[] encoded = new Uuencode().encode(data);
            assertArrayEquals(data, new Uuencode().decode(encoded));
            StringBuilder broken = new StringBuilder();
            for (int i = 0; i < encoded.length; i++) {
                // A '\n' after every 64 characters lands at places unrelated to the encoder's own
                // lines, so the decoder must skip line breaks wherever they appear.
                if (i % 64 == 0 && i > 0) {
                    broken.append('\n');
                }
                broken.append(encoded[i]);
            }
            assertArrayEquals(data, new Uuencode().decode(broken.toString().toCharArray()));
        }
    }
}

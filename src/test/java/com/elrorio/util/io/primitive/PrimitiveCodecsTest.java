/*
 * Writes one value of each codec into a single stream and reads them back in the same order, so
 * each reader must consume exactly the bytes its writer produced. The other tests feed hand-made
 * bytes to check that bad lengths are refused and that lines are split at a given terminator.
 */
package com.elrorio.util.io.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The binary fields the key stores, the management messages and the AFTP messages are made of.
 */
public class PrimitiveCodecsTest {

    @Test
    public void writesAndReadsBackBigEndianFields() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntCodec.writeBigEndianValue(0x01020304, out);
        LongCodec.writeBigEndianValue(-2L, out);
        IntStringCodec.writeBigEndianValue("grüße", "UTF-8", out);
        ShortStringCodec.writeBigEndianValue("alias", "UTF-8", out);
        // Writes two bytes from offset 1, so 8 and 7 are read back.
        IntByteArrayCodec.writeBigEndianValue(new byte[] {9, 8, 7, 6}, 1, 2, out);
        BooleanCodec.writeValue(true, out);
        byte[] data = out.toByteArray();
        // Big-endian puts the high byte first: 0x01020304 becomes 1, 2, 3, 4.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, java.util.Arrays.copyOf(data, 4));

        ByteArrayInputStream in = new ByteArrayInputStream(data);
        assertEquals(0x01020304, IntCodec.readBigEndianValue(in));
        assertEquals(-2L, LongCodec.readBigEndianValue(in));
        assertEquals("grüße", IntStringCodec.readBigEndianValue("UTF-8", in));
        assertEquals("alias", ShortStringCodec.readBigEndianValue("UTF-8", in));
        assertArrayEquals(new byte[] {8, 7}, IntByteArrayCodec.readBigEndianValue(in));
        assertTrue(BooleanCodec.readValue(in));
        // Every written byte has been consumed, so one more byte read must hit the end of the
        // stream.
        try {
            ByteCodec.readValue(in);
            fail("read past the end");
        } catch (EOFException expected) {
        }
    }

    @Test
    public void refusesTruncatedAndNegativeLengths() throws IOException {
        try {
            // The big-endian length says 5, but only two bytes follow.
            IntByteArrayCodec.readBigEndianValue(new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 1, 2}));
            fail("read a truncated array");
        } catch (EOFException expected) {
        }
        try {
            // Four bytes of 0xFF form the int -1; any IOException is accepted.
            IntByteArrayCodec.readBigEndianValue(new ByteArrayInputStream(new byte[] {-1, -1, -1, -1}));
            fail("read a negative length");
        } catch (IOException expected) {
        }
    }

    @Test
    public void readsLinesUpToTheTerminator() throws IOException {
        // Two terminators in a row give an empty line, the last line needs no terminator, and null
        // marks the end of the stream.
        ByteArrayInputStream in = new ByteArrayInputStream("a;b\r\n\r\nlast".getBytes(StandardCharsets.UTF_8));
        assertEquals("a;b", LineCodec.readValue("\r\n", in));
        assertEquals("", LineCodec.readValue("\r\n", in));
        assertEquals("last", LineCodec.readValue("\r\n", in));
        assertNull(LineCodec.readValue("\r\n", in));
    }
}

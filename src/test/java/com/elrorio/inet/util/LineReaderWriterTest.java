/*
 * Reads text split on one terminator and writes it back with another, the way a text-mode transfer
 * converts line ends. After each readLine, hasDelimiter tells whether that line ended with the
 * terminator or with the end of input. The copy loop uses that flag to decide whether the writer
 * appends its own terminator.
 */
package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

/** the text mode of the SFTP client converts line terminators through these */
public class LineReaderWriterTest {

    @Test
    public void convertsTerminators() throws Exception {
        LineReader reader = new LineReader(new ByteArrayInputStream("one\r\ntwo\r\nthree".getBytes()), "\r\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LineWriter writer = new LineWriter(out, "\n");
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // "three" ends the input without "\r\n", so it is written with write rather than
            // writeLine. That keeps a trailing "\n" out of the expected output.
            if (reader.hasDelimiter()) {
                writer.writeLine(line);
            } else {
                writer.write(line);
            }
        }
        // out is read only after safeClose, so anything the writer buffers must reach out by then.
        writer.safeClose();
        assertEquals("one\ntwo\nthree", out.toString());
    }

    @Test
    public void partialTerminatorStaysInTheLine() throws Exception {
        // A lone "\r" is only half of the two-character delimiter, so it stays inside the line
        // text.
        LineReader reader = new LineReader(new ByteArrayInputStream("a\rb\r\n".getBytes()), "\r\n");
        assertEquals("a\rb", reader.readLine());
        assertTrue(reader.hasDelimiter());
        // After the final delimiter nothing remains: readLine returns null and the flag resets to
        // false, rather than still reporting the previous line's delimiter.
        assertNull(reader.readLine());
        assertFalse(reader.hasDelimiter());
    }
}

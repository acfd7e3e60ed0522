/*
 * Checks the data sources of the io package against a temporary folder. Blowfish sources wrap a
 * FileSource so that bytes are enciphered on the way to the file and deciphered on the way back. A
 * cipher that cannot be built must fail before the file is touched. A TaggedPropertiesFile keeps a
 * tag and a display name besides its properties, and a BlockBuffer carries bytes from a writing
 * thread to a reading one. The read helper drains any source into one array.
 */
package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import com.elrorio.util.TaggedProperties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files of the server: enciphered configuration files, the language files of the web pages, and the pipe that
 * carries AFTP streams between threads.
 */
public class SourcesTest {

    /**
     * JUnit gives each test a fresh folder and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sixteen key bytes and an eight-byte vector; eight bytes is the Blowfish block size.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "12345678".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void enciphersWhatIsWrittenAndDeciphersWhatIsRead() throws IOException {
        File file = new File(folder.getRoot(), "admin.xml");
        byte[] plain = "<java>administrator settings</java>".getBytes(StandardCharsets.UTF_8);
        DataSource source = EncipheredSource.createBlowfishSource(new FileSource(file), KEY, IV);
        OutputStream out = source.getOutputStream();
        out.write(plain);
        out.close();
        // ISO-8859-1 maps each byte to one character, so this searches the raw file bytes for the
        // plain text.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("administrator"));
        assertArrayEquals(plain, read(source));

        // Blowfish accepts keys of many lengths, so the eleven-byte key still makes a cipher;
        // reading with it must either yield other bytes or fail.
        DataSource otherKey = EncipheredSource.createBlowfishSource(new FileSource(file), "another key".getBytes(StandardCharsets.US_ASCII), IV);
        try {
            assertFalse(Arrays.equals(plain, read(otherKey)));
        } catch (IOException expected) {
            // a wrong key may also break the padding
        }
    }

    @Test
    public void leavesTheFileAloneWhenTheCipherCannotBeMade() throws IOException {
        File file = new File(folder.getRoot(), "admin.xml");
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        try {
            // Four bytes are shorter than the eight-byte block, so getOutputStream must throw, and
            // the check below requires that this happen before the file is truncated.
            EncipheredSource.createBlowfishSource(new FileSource(file), KEY, new byte[4]).getOutputStream();
            fail("made a cipher with a short initialization vector");
        } catch (IOException expected) {
        }
        assertEquals("old", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void keepsTagAndNameOfPropertiesFiles() throws IOException {
        TaggedPropertiesFile file = new TaggedPropertiesFile(new FileSource(new File(folder.getRoot(), "de.properties")));
        TaggedProperties german = new TaggedProperties("de", "Deutsch");
        german.setProperty("login.title", "Anmeldung für Gäste");
        file.write(german);
        TaggedProperties read = file.read();
        assertEquals("de", read.getTag());
        assertEquals("Deutsch", read.getDisplayName());
        assertEquals("Anmeldung für Gäste", read.getProperty("login.title"));
        // A single entry shows that tag and display name come back through their getters, not as
        // properties; the umlauts check the text encoding.
        assertEquals(1, read.size());
    }

    @Test
    public void pipesBlocksBetweenThreadsUntilTheOutputCloses() throws Exception {
        final BlockBuffer buffer = new BlockBuffer();
        Thread writer = new Thread(new Runnable() {
            public void run() {
                try {
                    OutputStream out = new BlockBuffer.BufferOutputStream(buffer);
                    for (int i = 0; i < 100; i++) {
                        // Each of the 100 writes is two bytes equal to i, so the byte at position
                        // count must equal count / 2: bytes 0 and 1 are 0, bytes 198 and 199 are
                        // 99.
                        out.write(new byte[] {(byte) i, (byte) i});
                    }
                    out.close();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        writer.start();
        InputStream in = new BlockBuffer.BufferInputStream(buffer);
        int count = 0;
        int b;
        // The loop ends only when read returns -1, which the test expects once the writer has
        // closed its stream; the join then waits for the writer thread.
        while ((b = in.read()) != -1) {
            assertEquals(count / 2, b);
            count++;
        }
        writer.join();
        assertEquals(200, count);

        BlockBuffer closed = new BlockBuffer();
        // Closing the reading side first leaves a later write with no reader; the write must throw
        // and leave nothing in the buffer.
        new BlockBuffer.BufferInputStream(closed).close();
        try {
            new BlockBuffer.BufferOutputStream(closed).write(1);
            fail("wrote to a pipe whose reader is gone");
        } catch (IOException expected) {
        }
        assertTrue(closed.available() == 0);
    }

    /**
     * Reads in blocks of 256 until end of stream and closes the stream even when a read fails.
     */
    private static byte[] read(DataSource source) throws IOException {
        InputStream in = source.getInputStream();
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] block = new byte[256];
            int count;
            while ((count = in.read(block)) != -1) {
                bytes.write(block, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}

/*
 * Drives FileOperation, the SFTP server's state for one open file, against a server context proxy
 * whose single file lives in a byte array, and DirectoryOperation, which hands out a listing in
 * batches. Writes land at their given offsets, and closing records the upload with its byte count.
 * Reads may start at any offset, and closing records the number of bytes delivered. A close that
 * fails when a write jumps to a new offset must fail that write, and the upload is then reported
 * as a failure.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.TransportAddress;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * An open file of the SFTP server: the handle behind SSH_FXP_WRITE and SSH_FXP_READ (the messages themselves cannot
 * initialise here: their string tables are empty).
 */
public class FileOperationTest {

    /** A one-file server context: downloads and uploads go to one byte array. */
    private static class OneFile implements InvocationHandler {
        /**
         * Grown with zeros when a write reaches past its end.
         */
        byte[] content = new byte[0];
        /**
         * When set, every upload stream throws from close.
         */
        boolean failClose;
        /**
         * One entry per record or report call: the method name and its third argument, which in
         * these tests is a byte count.
         */
        final List<String> recorded = new ArrayList<String>();

        /**
         * Dispatches by method name, and both open methods take their start offset from the third
         * argument; any other unexpected call throws, so the test fails on it.
         */
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (name.equals("openDownload")) {
                long start = (Long) args[2];
                // Reads the array from start to its end; at start 11 of an 11-byte array this
                // gives an empty stream.
                return new ByteArrayInputStream(content, (int) start, content.length - (int) start);
            }
            if (name.equals("openUpload")) {
                final int start = (int) (long) (Long) args[2];
                return new OutputStream() {
                    public void write(int b) {
                        write(new byte[] {(byte) b}, 0, 1);
                    }

                    public void write(byte[] data, int offset, int length) {
                        // Each write continues after this stream's earlier writes, counted from
                        // the offset it was opened at: a stream opened at 6 that has taken five
                        // bytes puts the next byte at 11.
                        int position = start + written;
                        // Enlarging with Arrays.copyOf pads with zeros, so a write at 10 into a
                        // 5-byte file leaves bytes 5 to 9 at zero.
                        if (content.length < position + length) {
                            content = Arrays.copyOf(content, position + length);
                        }
                        System.arraycopy(data, offset, content, position, length);
                        written += length;
                    }

                    public void close() throws IOException {
                        if (failClose) {
                            throw new IOException("disk full");
                        }
                    }

                    // Starts at zero for each stream that openUpload hands out.
                    int written;
                };
            }
            if (name.startsWith("record") || name.startsWith("report")) {
                recorded.add(name + " " + args[2]);
                return null;
            }
            throw new UnsupportedOperationException(name);
        }
    }

    /**
     * Kept as a field so the tests can set failClose and inspect content and recorded through the
     * proxy.
     */
    private final OneFile oneFile = new OneFile();
    private final ServerContext fileSystem = (ServerContext) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {ServerContext.class}, oneFile);
    /**
     * The file answers only getPath, with /file, and gives null for everything else.
     */
    private final VirtualFile file = (VirtualFile) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {VirtualFile.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return method.getName().equals("getPath") ? "/file" : null;
                }
            });
    private final OperationContext context =
            new OperationContext(new TransportAddress("127.0.0.1", 22), new TransportAddress("127.0.0.1", 50000));

    @Test
    public void writesAtTheirOffsetsThenReadsBackToTheEnd() throws Exception {
        FileOperation upload = new FileOperation(fileSystem, context, file);
        upload.openForWriting(0L);
        upload.writeData(0L, "hello ".getBytes("US-ASCII"));
        // Offset 6 is where the six bytes of hello and the space end, so together the two writes
        // make the 11 bytes of hello world.
        upload.writeData(6L, "world".getBytes("US-ASCII"));
        upload.close();
        assertEquals("hello world", new String(oneFile.content, "US-ASCII"));
        // The upload is recorded once, with 6 + 5 = 11 bytes.
        assertEquals(Arrays.asList("recordUpload 11"), oneFile.recorded);

        FileOperation download = new FileOperation(fileSystem, context, file);
        // This read asks for more than remains and gets the five bytes from offset 6 to the end.
        assertArrayEquals("world".getBytes("US-ASCII"), download.readData(6L, 100));
        assertArrayEquals("hello".getBytes("US-ASCII"), download.readData(0L, 5));
        // Offset 11 equals the file length, so nothing is left and null marks the end of the file.
        assertNull("end of file", download.readData(11L, 100));
        download.close();
        // The download is recorded after the upload entry with the bytes delivered, 5 + 5 + 0 =
        // 10.
        assertEquals("recordDownload 10", oneFile.recorded.get(1));
    }

    @Test
    public void aFailedCloseBeforeAJumpFailsTheWriteAndIsNotRecordedAsUpload() throws Exception {
        FileOperation upload = new FileOperation(fileSystem, context, file);
        // The write succeeds without a prior openForWriting and puts five bytes into the upload.
        upload.writeData(0L, "hello".getBytes("US-ASCII"));
        oneFile.failClose = true;
        try {
            // Offset 10 does not follow the five bytes written so far; the stream's failing close
            // must surface here as an IOException.
            upload.writeData(10L, "world".getBytes("US-ASCII"));
            fail("the lost data must fail the write");
        } catch (IOException expected) {
        }
        oneFile.failClose = false;
        upload.close();
        // Only the failure is reported, with the five bytes written before the jump, and no
        // recordUpload entry appears.
        assertEquals(Arrays.asList("reportUploadFailureQuiet 5"), oneFile.recorded);
    }

    @Test
    public void aDirectoryIsListedInBatchesThenEnds() {
        List<com.elrorio.util.FileInfo> entries = new ArrayList<com.elrorio.util.FileInfo>();
        // One entry more than a batch, so the listing gives a full batch and then a batch of one.
        for (int i = 0; i < DirectoryOperation.BATCH_SIZE + 1; i++) {
            entries.add(new com.elrorio.util.FileInfo());
        }
        DirectoryOperation listing = new DirectoryOperation("/", entries);
        assertEquals(DirectoryOperation.BATCH_SIZE, listing.nextEntries().length);
        assertEquals(1, listing.nextEntries().length);
        // Once every entry has been handed out, the next call gives null, not an empty array.
        assertNull(listing.nextEntries());
    }
}

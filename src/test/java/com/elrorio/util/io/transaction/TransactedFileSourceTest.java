/*
 * Checks TransactedFileSource over a commons-transaction FileResourceManager with a store folder
 * and a work folder. The first test shows that written bytes reach the store only when the output
 * stream closes, after which the source can be read. The second wraps the manager's write streams
 * so that a flag makes writes fail. It checks that a failed write leaves the stored file as it
 * was. Each test starts the manager before use and stops it in finally.
 */
package com.elrorio.util.io.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server writes its configuration files in transactions: a file changes only when its writing completes.
 */
public class TransactedFileSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void commitsWhatIsWrittenWhenTheStreamCloses() throws Exception {
        File store = folder.newFolder("store");
        // With false, resource paths are not URL-encoded.
        FileResourceManager manager = new FileResourceManager(store.getPath(), folder.newFolder("work").getPath(),
                false, new JDKLogger("transactions"));
        manager.start();
        try {
            TransactedFileSource source = new TransactedFileSource("server.xml", manager);
            // Nothing is stored yet, so reading is not allowed.
            assertFalse(source.readAllowed());
            OutputStream out = source.getOutputStream();
            out.write("first".getBytes(StandardCharsets.UTF_8));
            // While the stream is open, the bytes are held by the transaction and are not in the
            // store.
            assertFalse(new File(store, "server.xml").exists());
            out.close();
            assertTrue(source.readAllowed());
            assertEquals("first", new String(Files.readAllBytes(new File(store, "server.xml").toPath()), StandardCharsets.UTF_8));

            InputStream in = source.getInputStream();
            byte[] data = new byte[16];
            // One read into 16 bytes is enough for the five stored bytes.
            int count = in.read(data);
            in.close();
            assertEquals("first", new String(data, 0, count, StandardCharsets.UTF_8));
        } finally {
            manager.stop(FileResourceManager.SHUTDOWN_MODE_NORMAL);
        }
    }

    @Test
    public void keepsTheOldContentWhenAWriteFails() throws Exception {
        File store = folder.newFolder("store");
        // A one-element array, because the anonymous class can only capture a final variable but
        // must see the flag change.
        final boolean[] full = {false};
        FileResourceManager manager = new FileResourceManager(store.getPath(), folder.newFolder("work").getPath(),
                false, new JDKLogger("transactions")) {
            public OutputStream writeResource(Object tx, Object path, boolean existing) throws ResourceManagerException {
                return new FilterOutputStream(super.writeResource(tx, path, existing)) {
                    // FilterOutputStream.write(byte[]) passes through this method, so every array
                    // write below can be made to fail.
                    public void write(byte[] b, int off, int len) throws IOException {
                        if (full[0]) {
                            throw new IOException("disk full");
                        }
                        out.write(b, off, len);
                    }
                };
            }
        };
        manager.start();
        try {
            TransactedFileSource source = new TransactedFileSource("server.xml", manager);
            OutputStream out = source.getOutputStream();
            out.write("first".getBytes(StandardCharsets.UTF_8));
            out.close();
            out = source.getOutputStream();
            try {
                out.write("sec".getBytes(StandardCharsets.UTF_8));
                // "sec" goes through; only the next write fails.
                full[0] = true;
                out.write("ond".getBytes(StandardCharsets.UTF_8));
                fail("wrote to a full disk");
            } catch (IOException expected) {
                full[0] = false;
                // The stream must still take this write and close without throwing, yet the check
                // below requires the old "first" to remain, so the failed transaction is not
                // committed.
                out.write("!".getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            assertEquals("first", new String(Files.readAllBytes(new File(store, "server.xml").toPath()), StandardCharsets.UTF_8));
        } finally {
            manager.stop(FileResourceManager.SHUTDOWN_MODE_NORMAL);
        }
    }
}

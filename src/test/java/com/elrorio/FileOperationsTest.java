/*
 * Checks PermissionInfoEditor's copy, move and delete operations and IntOperand's gzip round trip
 * on files in a JUnit temporary folder. Each test builds its own tree, so none depends on
 * another's state.
 */
package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The copy, move, delete and gzip actions of the workflows work through these.
 */
public class FileOperationsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates the parent directories first so nested names such as sub/b.txt work, then writes the
     * content as UTF-8.
     */
    private File file(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void copiesAndMovesDirectoriesAndFiles() throws IOException {
        File source = folder.newFolder("in");
        file(source, "a.txt", "a");
        file(source, "sub/b.txt", "b");
        File target = folder.newFolder("out");
        PermissionInfoEditor editor = new PermissionInfoEditor();

        // With true the source directory itself lands under the target (out/in/sub/b.txt); with
        // false only its contents do (out/sub/b.txt).
        editor.copyDirectory(source, target, true);
        assertTrue(new File(target, "in/sub/b.txt").isFile());
        editor.copyDirectory(source, target, false);
        assertTrue(new File(target, "sub/b.txt").isFile());

        File moved = folder.newFolder("moved");
        // Moves a file and a whole directory; afterwards the source holds no entries at all.
        editor.move(new File[] {new File(source, "a.txt"), new File(source, "sub")}, moved);
        assertEquals("a", new String(Files.readAllBytes(new File(moved, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(moved, "sub/b.txt").isFile());
        assertEquals(0, source.list().length);
    }

    @Test
    public void deletesOnlyOldFilesWithTheAgeFilter() throws IOException {
        File dir = folder.newFolder("logs");
        File old = file(dir, "old.log", "x");
        // Three days old against a one-day limit, so only this file falls under the age filter.
        old.setLastModified(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
        File fresh = file(dir, "fresh.log", "y");
        // One-element array so the anonymous listener can count deletions.
        final int[] deleted = {0};
        PermissionInfoEditor editor = new PermissionInfoEditor();
        editor.addListener(new FileEventListener() {
            public void fileDeleted(MessageEvent msg) {
                deleted[0]++;
            }

            public void fileCopied(FileCopiedEvent msg) {
            }

            public void fileRenamed(FileRenamedEvent msg) {
            }
        });
        editor.setAgeFilterEnabled(true);
        editor.setMaxAgeDays(1);
        // deleteContents keeps the directory itself, and with the filter on only old.log is
        // removed, firing one event.
        editor.deleteContents(dir);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertEquals(1, deleted[0]);

        editor.setAgeFilterEnabled(false);
        // Without the filter, delete removes fresh.log and then the directory, each firing an
        // event, so the count goes from 1 to 3.
        editor.delete(dir);
        assertFalse(dir.exists());
        assertEquals(3, deleted[0]);
    }

    @Test
    public void compressesAndDecompressesWithGzip() throws IOException {
        // 10000 equal bytes compress well, so the .gz file is reliably smaller than the input.
        byte[] content = new byte[10000];
        java.util.Arrays.fill(content, (byte) 'z');
        File source = new File(folder.getRoot(), "data.bin");
        Files.write(source.toPath(), content);
        File packed = new IntOperand().compress(source);
        assertEquals("data.bin.gz", packed.getName());
        assertTrue(packed.length() < content.length);
        File outDir = folder.newFolder("unpacked");
        // Decompression drops the .gz suffix and writes the result into the given directory.
        File unpacked = new IntOperand().decompress(packed, outDir);
        assertEquals(new File(outDir, "data.bin"), unpacked);
        assertArrayEquals(content, Files.readAllBytes(unpacked.toPath()));
    }
}

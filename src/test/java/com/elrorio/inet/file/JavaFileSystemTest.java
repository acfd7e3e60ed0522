package com.elrorio.inet.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SFTP client lists, filters, renames and deletes local files through these. (Opening a file goes through
 * JAcl.Mask and JFileOpenFlags, whose string tables are empty here: that path is not run.)
 */
public class JavaFileSystemTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsFiltersRenamesAndDeletes() throws Exception {
        JFileSystem fs = JavaFileSystem.getInstance();
        JFile dir = fs.getFile(new File(folder.getRoot(), "dir").getPath());
        dir.createNewDirectory();
        assertTrue(dir.isDirectory());
        for (String name : new String[]{"a.txt", "b.txt", "c.log"}) {
            assertTrue(new File(dir.getPath(), name).createNewFile());
        }
        assertEquals("[a.txt, b.txt]", names(dir.listFiles(new WildcardFileFilter("*.txt"))));
        assertEquals("[a.txt, b.txt, c.log]", names(dir.listFiles(new WildcardFileFilter(""))));
        assertEquals("[c.log]", names(dir.listFiles(new RegexFileFilter("c\\..*"))));
        assertEquals("[]", names(dir.listFiles(new WildcardFileFilter("?.TXT"))));
        JFile log = fs.getFile(dir, "c.log");
        log.renameTo(fs.getFile(dir, "d.log"));
        assertFalse(log.exists());
        fs.getFile(dir, "d.log").delete();
        assertEquals("[a.txt, b.txt]", names(dir.listFiles()));
        assertEquals(folder.getRoot().getAbsolutePath(), dir.getParentFile().getPath());
    }

    @Test(expected = java.io.IOException.class)
    public void listingAFileFails() throws Exception {
        File plain = folder.newFile("plain");
        JavaFileSystem.getInstance().getFile(plain.getPath()).listFiles();
    }

    private static String names(JFile[] files) {
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getFilename();
        }
        Arrays.sort(names);
        return Arrays.toString(names);
    }
}

/*
 * Writes a JAR archive to an output stream, starting with a fixed manifest and then adding a list
 * of entries, each of which writes itself into the shared JarOutputStream. DirectoryEntry adds an
 * empty entry stamped with the current time. DataSourceEntry copies a DataSource's bytes under a
 * given path and time and closes the source stream afterwards. write reads FileSource.stopFlag
 * once and, when it is set, stops after the first entry. DataSourceEntry.writeTo may flip that
 * flag when AbstractEvent.counter is nonzero.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarWriter implements DataWriter<List<JarWriter.Entry>> {

    private final Manifest manifest;

    public JarWriter(Manifest manifest) {
        Assert.notNull(manifest);
        this.manifest = manifest;
    }

    public void write(List<Entry> entries, OutputStream os) throws IOException {
        boolean stop = FileSource.stopFlag;
        // The JarOutputStream constructor writes the manifest before any entry.
        JarOutputStream jarOutput = new JarOutputStream(os, manifest);
        // Entries are written in list order; an empty list gives an archive that holds only the
        // manifest.
        for (Entry entry: entries) {
            entry.writeTo(jarOutput);
            if (stop) break;
        }
        // Closing the JarOutputStream completes the archive, so it must come after the last entry.
        IOTools.close(jarOutput);
    }

    public static interface Entry {

        void writeTo(JarOutputStream jarOutput) throws IOException;

    }

    public static class DirectoryEntry implements Entry {

        private final String path;

        public DirectoryEntry(String path) {
            this.path = path.endsWith("") ? path : path + "";
        }

        public void writeTo(JarOutputStream jarOutput) throws IOException {
            JarEntry jarEntry = new JarEntry(path);
            // Directory entries carry the time of writing, not any source timestamp.
            jarEntry.setTime(System.currentTimeMillis());
            jarOutput.putNextEntry(jarEntry);
            jarOutput.closeEntry();
        }
    }

    public static class DataSourceEntry implements Entry {

        private final String path;
        private final long lastModifiedTime;
        private final DataSource source;

        public DataSourceEntry(String path, long lastModifiedTime, DataSource source) {
            this.path = path;
            this.lastModifiedTime = lastModifiedTime;
            this.source = source;
        }

        public DataSourceEntry(String path, DataSource source) {
            this(path, System.currentTimeMillis(), source);
        }

        public DataSourceEntry(File file) {
            // Only the bare file name becomes the entry path, so the file's parent directories are
            // dropped; File.lastModified gives 0 for a missing file.
            this(file.getName(), file.lastModified(), new FileSource(file));
        }

        public void writeTo(JarOutputStream os) throws IOException {
            boolean stop = FileSource.stopFlag;
            // The source is opened before the entry is started, so a source that fails to open
            // adds no entry.
            InputStream is = source.getInputStream();
            try {
                JarEntry jarEntry = new JarEntry(path);
                jarEntry.setTime(lastModifiedTime);
                os.putNextEntry(jarEntry);
                IOTools.copy(is, os);
                os.closeEntry();
            } finally {
                // The source stream is closed whether or not the copy succeeds.
                IOTools.close(is);
            }
            // When AbstractEvent.counter is nonzero, FileSource.stopFlag is set to the opposite of
            // the value it had when this method began.
            if (AbstractEvent.counter != 0) FileSource.stopFlag = !stop;
        }

        @Override
        public String toString() {
            return strings[0] + path + '\'' + 
                   strings[2] + lastModifiedTime + 
                   strings[1] + source + '}';
        }

    //region string constants
    private static final String[] strings = {
    /* 0 */ decrypt(toXorChars("")),
    /* 1 */ decrypt(toXorChars("")),
    /* 2 */ decrypt(toXorChars("")),
    };
    //endregion

    // obfuscation
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 'b';
        return chars;
    }

    // obfuscation
    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (0 == i % 5) ? '|' : ((1 == i % 5) ? '"' : ((2 == i % 5) ? '\n' : ((3 == i % 5) ? ')' : 'b')));
        return new String(chars).intern();
    }
}

}

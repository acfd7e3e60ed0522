/*
 * Checks that RecordDirectoryFile keeps each record in its own file under a folder, named by a key
 * function, and that a write replaces the whole set. TextCodec stores each String record with
 * writeUTF and reads it back with readUTF.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.DataCodec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The file data store of the event trigger service keeps one file a record: a record left out of a write is
 * removed from the folder, the others read back.
 */
public class RecordDirectoryFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writeKeepsOneFileARecordAndDropsTheRemovedOnes() throws Exception {
        File directory = new File(folder.getRoot(), "accounts");
        // The file name is the text before the first colon: "alice:1" goes to the file "alice". A
        // record without a colon would make substring fail.
        RecordDirectoryFile<String> file = new RecordDirectoryFile<String>(directory, new TextCodec(),
                new UnaryFunction<String, String>() {
                    public String evaluate(String record) {
                        return record.substring(0, record.indexOf(':'));
                    }
                }, String.class);

        // Before the first write the folder does not exist yet, and reading is not allowed.
        assertFalse(file.readAllowed());
        file.write(new String[]{"alice:1", "bob:2"});
        assertTrue(new File(directory, "alice").isFile());

        // This write leaves out alice, so alice's file has to disappear and bob's file is
        // rewritten with "bob:3".
        file.write(new String[]{"bob:3"});

        assertFalse(new File(directory, "alice").exists());
        // Only what the last write stored comes back.
        assertArrayEquals(new String[]{"bob:3"}, file.read());
    }

    /**
     * writeUTF stores a length prefix, so readUTF reads back exactly one record per stream.
     */
    private static class TextCodec implements DataCodec<String> {

        public void write(String data, OutputStream stream) throws IOException {
            new DataOutputStream(stream).writeUTF(data);
        }

        public String read(InputStream stream) throws IOException {
            return new DataInputStream(stream).readUTF();
        }
    }
}

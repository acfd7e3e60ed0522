/*
 * Maps an array of records onto the regular files of one folder through a codec. Read decodes
 * every regular file into a record. Write stores each record under the name its key function
 * gives, then deletes the regular files whose names no record produced, so after a write the
 * folder holds exactly the written records. Subfolders are never read or deleted. Two records with
 * the same key end as one file holding the later record.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a set of records in a folder, one file a record named by the record's key.
 */
public class RecordDirectoryFile<T> implements DataFile<T[]> {

    private final File directory;
    private final DataCodec<T> codec;
    private final UnaryFunction<T, String> key;
    private final Class<T> type;

    public RecordDirectoryFile(File directory, DataCodec<T> codec, UnaryFunction<T, String> key, Class<T> type) {
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(type);
        this.type = type;
    }

    public boolean readAllowed() {
        return directory.isDirectory();
    }

    public boolean writeAllowed() {
        // A missing folder counts as writable because write creates it; an existing plain file
        // does not.
        return directory.isDirectory() || !directory.exists();
    }

    public T[] read() throws IOException {
        List<T> records = new ArrayList<T>();
        File[] files = directory.listFiles();
        // listFiles gives null when the folder is absent or unreadable, which yields an empty
        // array.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    records.add(new ComponentFile<T>(new FileSource(file), codec).read());
                }
            }
        }
        // T is erased at run time, so the typed array is built by reflection from type.
        return records.toArray((T[]) Array.newInstance(type, records.size()));
    }

    public void write(T[] records) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException(directory.getPath());
        }
        Set<String> names = new HashSet<String>();
        for (T record : records) {
            String name = key.evaluate(record);
            names.add(name);
            new ComponentFile<T>(new FileSource(new File(directory, name)), codec).write(record);
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !names.contains(file.getName())) {
                    file.delete();
                }
            }
        }
    }
}

package com.elrorio.util.io;

/**
 * Stored object kept in a {@link DataSource}; the same kind of file can be made for another source.
 */
public interface DataSourceFile<T> extends DataFile<T> {

    /**
     * @return a file of the same format that keeps its object in the given source
     */
    DataSourceFile<T> copy(DataSource source);
}

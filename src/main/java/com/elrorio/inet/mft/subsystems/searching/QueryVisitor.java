package com.elrorio.inet.mft.subsystems.searching;

/**
 * A location in the search index (an index, a content file, a metadata file) that a resolver turns into a file.
 */
public interface QueryVisitor<V> {

    Object accept(V visitor) throws Exception;
}

package com.elrorio.inet.mft.subsystems.searching;

import org.apache.lucene.store.Directory;

/**
 * Opens and deletes the Lucene directory of an index.
 */
public interface DirectoryVisitor {

    Directory getDirectory(QueryVisitor index) throws DirectoryException;

    void deleteDirectory(QueryVisitor index) throws DirectoryException;
}

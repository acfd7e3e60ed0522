/*
 * Declares the operations on a search index: adding files with or without tag terms, clearing,
 * querying, and reading terms, counts and membership. Every method takes a QueryVisitor first, the
 * same argument type IndexLocation.getDirectory and deleteDirectory accept, and every method
 * signals failure as a SearchException.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SearchIndex {

    void addAll(
        final QueryVisitor visitor,
        final Collection<VirtualFile> newFiles)
    throws SearchException;

    /**
     * Takes the caller's set of tags along with the file, unlike add.
     */
    void addWithTerms(
        final QueryVisitor visitor,
        final VirtualFile file,
        final Set<String> tags)
    throws SearchException;

    void add(
        final QueryVisitor visitor,
        final VirtualFile file)
    throws SearchException;

    void clear(final QueryVisitor visitor) throws SearchException;

    /**
     * The result is a collection of strings rather than files.
     */
    Collection<String> search(
        final QueryVisitor visitor,
        final Query query)
    throws SearchException;

    List<String> getTerms(
        final QueryVisitor visitor,
        final VirtualFile file)
    throws SearchException;

    Map<String,Integer> getCounts(final QueryVisitor visitor)
    throws SearchException;

    boolean contains(
        final QueryVisitor visitor,
        final VirtualFile file)
    throws SearchException;

    /**
     * Takes an account name and a path as plain strings rather than a VirtualFile.
     */
    boolean matches(
        final QueryVisitor visitor,
        final String account,
        final String path)
    throws SearchException;
}

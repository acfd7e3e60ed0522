/*
 * Closing helpers for the Lucene objects that each index operation opens. Every method accepts
 * null and swallows IOException, so a finally block can call several of them in a row and one
 * failed close never stops the others. Callers close the writer, searcher, reader or term
 * enumeration before the Directory it was opened on.
 */
package com.elrorio.inet.mft.subsystems.searching;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

/**
 * Closes the Lucene resources of an index operation, whatever happened before.
 */
class IndexResources {

    /**
     * When close fails, the write lock may stay held on the directory and would block every later
     * writer on it, so the lock is forcibly released. A failure of that recovery is ignored too.
     */
    static void closeWriter(IndexWriter writer, Directory directory) {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            try {
                if (directory != null && IndexWriter.isLocked(directory)) {
                    IndexWriter.unlock(directory);
                }
            } catch (IOException ignored) {
            }
        }
    }

    static void closeSearcher(IndexSearcher searcher) {
        try {
            if (searcher != null) {
                searcher.close();
            }
        } catch (IOException ignored) {
        }
    }

    static void closeReader(IndexReader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException ignored) {
        }
    }

    static void closeTermEnum(TermEnum terms) {
        try {
            if (terms != null) {
                terms.close();
            }
        } catch (IOException ignored) {
        }
    }

    static void closeDirectory(Directory directory) {
        try {
            if (directory != null) {
                directory.close();
            }
        } catch (IOException ignored) {
        }
    }

    private IndexResources() {
    }
}

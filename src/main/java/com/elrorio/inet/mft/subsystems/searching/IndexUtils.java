/*
 * Static helpers for probing, closing and unlocking Lucene index resources without throwing. Each
 * close helper ignores null and logs failures at WARNING to a single logger. closeWriter always
 * runs unlockIfLocked afterwards, so the directory's write lock is cleared even when closing the
 * writer fails. canOpen tests a directory by opening a reader and closing it straight away. The
 * private constructor prevents instances.
 */
package com.elrorio.inet.mft.subsystems.searching;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class IndexUtils {

    //////////////////////////////////////////////////////////////////////////////
    // Static members
    //////////////////////////////////////////////////////////////////////////////

    public static boolean canOpen(Directory directory) {
        // Any exception while opening turns into false. On success the reader is closed at once,
        // so the probe holds nothing open.
        try {
            IndexReader reader = IndexReader.open(directory);
            closeReader(reader);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void closeWriter(IndexWriter writer, Directory directory) {
        if (writer == null) {
            return;
        }
        try {
            // Close failures are logged, not thrown, so callers can use this in their own cleanup
            // paths.
            writer.close();
        } catch (Exception e) {
            logWarning(strings[1], e);
        } finally {
            // Runs in finally, so the lock is cleared whether or not close succeeded.
            unlockIfLocked(directory);
        }
    }

    public static void unlockIfLocked(Directory directory) {
        try {
            // Checks the lock first so unlock is called only when a lock exists. A failure in
            // either call is logged and swallowed.
            if (IndexWriter.isLocked(directory)) {
                IndexWriter.unlock(directory);
            }
        } catch (Exception e) {
            logWarning(strings[6], e);
        }

    }

    public static void closeDirectory(Directory directory) {
        if (directory == null) {
            return;
        }
        try {
            // A null directory is skipped above; close errors are logged under their own message.
            directory.close();
        } catch (Exception e) {
            logWarning(strings[2], e);
        }
    }

    public static void closeSearcher(IndexSearcher searcher) {
        if (searcher == null) {
            return;
        }
        try {
            // Searcher close errors are logged and swallowed like the other resources.
            searcher.close();
        } catch (Exception e) {
            logWarning(strings[4], e);
        }
    }

    public static void closeReader(IndexReader reader) {
        if (reader == null) {
            return;
        }
        try {
            // canOpen relies on this helper, so a reader close failure is logged but does not
            // change the probe's result.
            reader.close();
        } catch (Exception e) {
            logWarning(strings[0], e);
        }
    }

    public static void closeTermEnum(TermEnum termEnum) {
        if (termEnum == null) {
            return;
        }
        try {
            // Only IOException is caught here, so a runtime exception from closing the enumeration
            // still reaches the caller, unlike in the other close helpers.
            termEnum.close();
        } catch (IOException e) {
            logWarning(strings[3], e);
        }
    }

    private static void logWarning(String message, Throwable e) {
        // Every warning goes to the same logger; only the message differs per resource.
        Logger.getLogger(strings[5]).log(Level.WARNING, message, e);
    }

    private IndexUtils() {
    }

    private static final String[] strings = {
            /* 0 */ decode(decodeChars("")),
            /* 1 */ decode(decodeChars("")),
            /* 2 */ decode(decodeChars("")),
            /* 3 */ decode(decodeChars("")),
            /* 4 */ decode(decodeChars("")),
            /* 5 */ decode(decodeChars("")),
            /* 6 */ decode(decodeChars(""))
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 19);
        }
        return chars;
    }

    /**
     * Picks an XOR key from the character's position modulo five and writes the result back into
     * the given array before interning it.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char key = 19;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

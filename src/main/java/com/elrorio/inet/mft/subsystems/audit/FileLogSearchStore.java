/*
 * Stores each user's saved log searches and their result records as files under
 * baseDirectory/username/subdirectory. Each search has a search file encoded with searchCodec and
 * a record file holding records encoded with recordCodec; both file names are built from format
 * strings and the search name. Each path built from a username or search name goes through
 * requireInside, which compares canonical paths so neither value can resolve outside its parent
 * directory. The read and write helpers create the search directory on demand. Listing and
 * deleting log IO failures and carry on, while the other operations wrap failures in
 * AuditServiceException.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.W3CRecordFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.WildcardMatcherFactory;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogSearchStore
    implements LogSearchStore {

    private static final String searchFilePattern;
    private static final String searchFileFormat;
    private static final String recordFileFormat;
    private static final FileMatcherFilter searchFileFilter;
    /**
     * Root that holds one directory per username, with subdirectory beneath each of them.
     */
    private final File baseDirectory;
    private final String subdirectory;
    private final DataCodec<LogSearch> searchCodec;
    private final DataCodec<LogRecord> recordCodec;
    private final Logger logger;
    /**
     * Text constants used for the logger name, the log message, the toString pieces and the
     * charset name in readTailText.
     */
    private static final String strings[];

    /**
     * Assert rejects a null value for any of the four arguments.
     */
    public FileLogSearchStore(final File baseDirectory, final String subdirectory, final DataCodec<LogSearch> searchCodec, final DataCodec<LogRecord> recordCodec) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Assert.notNull(subdirectory);
        this.subdirectory = subdirectory;
        Assert.notNull(searchCodec);
        this.searchCodec = searchCodec;
        Assert.notNull(recordCodec);
        this.recordCodec = recordCodec;
        logger = Logger.getLogger(strings[2]);
    }

    /**
     * Returns an empty list when the username resolves outside baseDirectory, when the directory
     * is missing, or when listFiles returns null on an IO error; the order of the list is whatever
     * listFiles returns.
     */
    public List<LogSearch> listSearches(final String username) {
        final boolean flag = AuditServiceException.abortFlag;
        final List searches = CollectionTools.newLinkedList();
        final File searchDirectory;
        try {
            searchDirectory = searchDirectoryOf(username);
        } catch(IOException ex) {
            logError(ex);
            return searches;
        }
        if (!searchDirectory.exists())
            return searches;
        final java.io.File files[] = searchDirectory.listFiles(searchFileFilter);
        if (files == null)
            return searches;
        final File candidates[] = files;
        final int count = candidates.length;
        int index = 0;
        while (index < count) {
            final File file = candidates[index];
            // loadInto logs and skips a search file that cannot be decoded, so one bad file does
            // not fail the whole listing.
            loadInto(new ComponentFile<LogSearch>(new FileSource(file), searchCodec), searches);
            index++;
            if (flag)
                break;
        }
        return searches;
    }

    /**
     * The AuditAccessException thrown inside the try is also caught below and handed to
     * AuditServiceException.wrap, like any other failure.
     */
    public LogSearch getSearch(final String username, final String name)
        throws AuditAccessException, AuditServiceException {
        try {
            final DataFile<LogSearch> file = getSearchFile(username, name);
            if (file.readAllowed())
                return file.read();
            else
                throw new AuditAccessException();
        } catch(Exception ex) {
            throw AuditServiceException.wrap(ex);
        }
    }

    /**
     * The limit is the smaller of the caller's maxRecords and the search's own maxResultRecords:
     * with 100 and 20, the last 20 records are re-encoded as text.
     */
    public String reportStatus(final String username, final LogSearch logSearch, final int maxRecords)
        throws AuditServiceException {
        try {
            return readTailText(getRecordSource(username, logSearch.getName()), Math.min(maxRecords, logSearch.getMaxResultRecords()));
        } catch(Exception ex) {
            throw new AuditServiceException(ex);
        }
    }

    /**
     * Only the path is validated here and the directory is created if needed; LogFilesResponse
     * reads the record file with the W3C format.
     */
    public RecordIterator openRecords(final String username, final LogSearch logSearch)
        throws AuditServiceException {
        try {
            final File file = getRecordFile(username, logSearch.getName());
            return new LogFilesResponse(new W3CRecordFormat(), file);
        } catch(Exception ex) {
            throw new AuditServiceException(ex);
        }
    }

    /**
     * Writes to the file named after logSearch.getName(), replacing any earlier search of that
     * name.
     */
    public void saveSearch(final String username, final LogSearch logSearch)
        throws AuditServiceException {
        try {
            final DataFile<LogSearch> file = getSearchFile(username, logSearch.getName());
            file.write(logSearch);
        } catch(Exception ex) {
            throw new AuditServiceException(ex);
        }
    }

    /**
     * Both paths are validated before either delete runs, so a name that resolves outside the
     * directory deletes neither file.
     */
    public void deleteSearch(final String username, final String name) {
        final boolean flag = AuditServiceException.abortFlag;
        final File searchFile;
        final File recordFile;
        try {
            final File searchDirectory = searchDirectoryOf(username);
            searchFile = requireInside(searchDirectory, new File(searchDirectory, String.format(searchFileFormat, name)));
            recordFile = requireInside(searchDirectory, new File(searchDirectory, String.format(recordFileFormat, name)));
        } catch(IOException ex) {
            logError(ex);
            return;
        }
        FileTools.delete(searchFile, false);
        FileTools.delete(recordFile, false);
        if (flag)
            AbstractEvent.breakRequested++;
    }

    public LogWriter openWriter(final String username, final String name)
        throws AuditServiceException {
        try {
            final DataSource source = getRecordSource(username, name);
            // The writer encodes records with recordCodec onto the record file's output stream.
            return new LogRecordWriter(source.getOutputStream(), recordCodec);
        } catch(Exception ex) {
            throw new AuditServiceException(ex);
        }
    }

    @Override
    public String toString() {
        return strings[3] + baseDirectory + strings[5] + subdirectory + '\'' + strings[4] + searchCodec + strings[6] + recordCodec + '}';
    }

    private void loadInto(final DataFile<LogSearch> file, final List<LogSearch> searches) {
        try {
            searches.add(file.read());
        } catch(Exception ex) {
            logError(ex);
        }
    }

    /**
     * Performs no path check; it is reached only through searchDirectoryOf, which checks the
     * username first.
     */
    private File getSearchDirectory(final String username) {
        final File userDirectory = new File(baseDirectory, username);
        return new File(userDirectory, subdirectory);
    }

    /**
     * Checks that baseDirectory/username stays inside baseDirectory, so a username such as ".."
     * throws IOException before any directory is returned.
     */
    private File searchDirectoryOf(final String username)
        throws IOException {
        requireInside(baseDirectory, new File(baseDirectory, username));
        return getSearchDirectory(username);
    }

    /**
     * Canonical paths resolve "." and ".." (and symlinks). The trailing separator stops a sibling
     * such as /data/logs2 from passing as inside /data/logs. It also rejects the directory itself,
     * whose canonical path has no trailing separator.
     */
    private static File requireInside(final File directory, final File file)
        throws IOException {
        String base = directory.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        if (!file.getCanonicalPath().startsWith(base))
            throw new IOException("Invalid path: " + file);
        return file;
    }

    /**
     * Validation happens before ensureDirectory, so a rejected name never creates a directory.
     */
    private DataFile<LogSearch> getSearchFile(final String username, final String name)
        throws Exception {
        final File directory = searchDirectoryOf(username);
        final File file = requireInside(directory, new File(directory, String.format(searchFileFormat, name)));
        ensureDirectory(directory);
        return new ComponentFile<LogSearch>(new FileSource(file), searchCodec);
    }

    private void ensureDirectory(final File directory)
        throws Exception {
        if (!directory.isDirectory())
            FileTools.createDirectory(directory);
    }

    private DataSource getRecordSource(final String username, final String name)
        throws Exception {
        final File recordFile = getRecordFile(username, name);
        return new FileSource(recordFile);
    }

    /**
     * Follows the same order as getSearchFile: check the path, then create the directory, then
     * return a file that may not exist yet.
     */
    private File getRecordFile(final String username, final String name)
        throws Exception {
        final File directory = searchDirectoryOf(username);
        final File file = requireInside(directory, new File(directory, String.format(recordFileFormat, name)));
        ensureDirectory(directory);
        return file;
    }

    /**
     * Re-encodes the retained records into an in-memory buffer and decodes it with the charset
     * name held in strings[0].
     */
    private String readTailText(final DataSource source, final int limit)
        throws IOException {
        final boolean flag = AuditServiceException.abortFlag;
        final List records = readTailRecords(source, limit);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (final LogRecord record : (List<LogRecord>) records) {
            recordCodec.write(record, out);
            if (flag)
                break;
        }
        return out.toString(strings[0]);
    }

    /**
     * Reads the whole record file but keeps a sliding window of the newest records. With limit 3
     * and 5 records, records 3 to 5 remain. With limit 0, every added record is removed at once
     * and the list ends empty.
     */
    private List<LogRecord> readTailRecords(final DataSource source, final int limit)
        throws IOException {
        final boolean flag = AuditServiceException.abortFlag;
        final InputStream in = source.getInputStream();
        final List records = new LinkedList();
        try {
            LogRecord record;
            while ((record = readRecord(in)) != null) {
                records.add(record);
                if (records.size() > limit) {
                    records.remove(0);
                    if (flag)
                        break;
                }
            }
        } finally {
            // Closes the stream even when decoding a record fails partway through.
            IOTools.close(in);
        }
        return records;
    }

    /**
     * Turns EOFException into null so the loop in readTailRecords ends normally; other
     * IOExceptions propagate.
     */
    private LogRecord readRecord(final InputStream in)
        throws IOException {
        try {
            return recordCodec.read(in);
        } catch(EOFException exc) {
            return null;
        }
    }

    private void logError(final Exception ex) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[1], ex);
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'm';
        return chars;
    }

    // XORs each char with a five-value rotating key
    private static String decodeString(final char encoded[]) {
        for (int i = 0, length = encoded.length; length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 109;
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }

    static  {
        // searchFilePattern is assigned before searchFileFilter is built from it, so the filter
        // must stay last.
        final String values[] = new String[7];
        searchFilePattern = decodeString(decodeChars(""));
        recordFileFormat = decodeString(decodeChars(""));
        searchFileFormat = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        values[4] = decodeString(decodeChars(""));
        values[5] = decodeString(decodeChars(""));
        values[6] = decodeString(decodeChars(""));
        strings = values;
        searchFileFilter = new FileMatcherFilter(new WildcardMatcherFactory.WildcardMatcher(searchFilePattern));
    }
}

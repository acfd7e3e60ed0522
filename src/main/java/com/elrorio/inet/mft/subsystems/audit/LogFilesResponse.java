/*
 * Reads the records of an ordered array of log files as one sequence and reports progress by
 * bytes. next opens files lazily through openNext, which closes the previous stream, advances
 * fileIndex and consumes the file's header. When restore yields null, the next file is tried.
 * Progress adds the lengths of fully passed files to the current channel position. close releases
 * only the current stream.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.ParseException;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Iterates over the records of a set of log files.
 *
 */
public class LogFilesResponse implements RecordIterator
{

    private final RecordFormat format;
    private final File[] files;
    private final Logger logger;

    /**
     * Points at the next file to open, not at the file being read.
     */
    private int fileIndex;
    /**
     * Measured once at construction. A file that grows afterwards can push the completed count
     * above it, which is why progress clamps at 100.
     */
    private long totalLength;
    private long completedBytes;
    private FileChannel channel;
    private InputStream input;
    private static final String[] strings;


    /**
     * Constructs new response with specified format and list of files.
     *
     * @param format record format.
     * @param files  log files.
     */
    public LogFilesResponse(RecordFormat format, File... files)
    {
        Assert.notNull(format);
        this.format = format;
        Assert.notNull(files);
        this.files = files;
        fileIndex = 0;
        totalLength = computeTotalLength();
        logger = Logger.getLogger(strings[1]);
    }

    /**
     * Retrieves next available log record from the log files set.
     *
     * @return <code>LogRecord</code>.
     * @throws IOException    if log record cannot be read.
     * @throws ParseException if log file is corrupted and record cannot be parsed.
     */
    public synchronized LogRecord next() throws IOException, ParseException
    {
        if (input == null)
        {
            openNext();
        }
        // Still null only when no file could be opened, for example with an empty array; next then
        // returns null.
        if (input == null)
        {
            return null;
        }
        LogRecord record = format.restore(input);
        // A null from restore marks the end of the current file. Files are opened one after
        // another until a record appears or the array runs out, and then null is returned.
        while ((record == null) && (fileIndex < files.length))
        {
            openNext();
            record = format.restore(input);
        }
        return record;
    }

    /**
     * Checks the progress of completing this response in percents.
     *
     * @return percents of bytes already read.
     */
    public synchronized int getCompletenessPercents()
    {
        if (totalLength == 0)
        {
            return 0;
        }
        try
        {
            // The channel position counts bytes already pulled into the buffer, so it can run
            // ahead of the parsed records. For example, with a total of 1000 bytes, 400 completed
            // and position 100, the result is 50.
            long completed = completedBytes + ((channel != null) ? channel.position() : 0);
            return completed > totalLength ? 100 : (int) ((completed * 100) / totalLength);
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    /**
     * Cleans up resources related to the response.
     */
    public void close()
    {
        IOTools.close(input);
    }

    private long computeTotalLength()
    {
        long result = 0;
        for (int i = 0; i < files.length; i++)
        {
            result += files[i].length();
        }
        return result;
    }

    private void openNext() throws IOException
    {
        if (fileIndex >= files.length)
        {
            return;
        }
        if (input != null)
        {
            IOTools.close(input);
        }
        File file = files[fileIndex];
        logOpening(file);
        FileInputStream stream = new FileInputStream(file);
        channel = stream.getChannel();
        input = new BufferedInputStream(stream);
        // The previous file's length is re-read at the moment of switching. With files of 300 and
        // 700 bytes, opening the second adds 300.
        completedBytes += (fileIndex > 0) ? files[fileIndex - 1].length() : 0L;
        fileIndex++;
        // The header is read after fileIndex has advanced, so if reading it fails, the index
        // already points past this file.
        format.restoreHeader(input);
    }

    private void logOpening(File file)
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, strings[0] + file);
        }
    }

    /** @noinspection ALL */
    static {
        strings = new String[]{
                decodeString(toChars("")),
                decodeString(toChars(""))};
    }

    private static char[] toChars(String chars) {
        char[] chArr = chars.toCharArray();
        if (chArr.length < 2) {
            chArr[0] = (char) (chArr[0] ^ 118);
        }
        return chArr;
    }

    /** @noinspection ALL */
    private static String decodeString(char[] chArr) {
        for (int i = 0, chArrLength = chArr.length; i < chArrLength; i++) {
            char ch = chArr[i];
            int b = 0;
            switch (i % 5) {
                case 0:
                    b = 24;
                    break;
                case 1:
                    b = 6;
                    break;
                case 2:
                    b = 16;
                    break;
                case 3:
                    b = 11;
                    break;
                default:
                    b = 118;
                    break;
            }
            chArr[i] = (char) (ch ^ b);
        }

        return new String(chArr).intern();
    }
}

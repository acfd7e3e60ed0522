/*
 * Writes log records to a dated file, switches to a new dated file whenever the rotation policy
 * asks, and keeps recent records in an in-memory buffer. Start works out the current file, creates
 * its directory and opens it for append, writing the format header if the file is empty. It then
 * attaches both as a log listener and as the handler for record-range requests, and stop undoes
 * this. publish and readTail are synchronized and may rotate, replacing the shared logFile and
 * output. A range request lists archive files beside the current file, parses each one, and keeps
 * those whose time span overlaps the requested dates.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.RecordRangeRequest;
import com.elrorio.inet.mft.RecordRangeRequestHandler;
import com.elrorio.inet.mft.W3CRecordFormat;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RotatingFileLogService extends AbstractLogService implements RecordRangeRequestHandler {

    /**
     * The same encoding is used to write lines and to decode the tail read back.
     */
    private static final String charset = decodeString(xorToChars(""));

    private final RecordFormat recordFormat;
    private final LogFileRotationPolicy rotationPolicy;
    private final LogRecordBuffer recordBuffer;
    private final Logger logger;

    /**
     * Replaced on every rotation, so it names whichever dated file is current.
     */
    private File logFile;
    private OutputStream output;

    public RotatingFileLogService(RecordFormat recordFormat, LogFileRotationPolicy rotationPolicy, LogRecordBuffer recordBuffer, boolean verbose) {
        Assert.notNull(recordFormat);
        this.recordFormat = recordFormat;
        Assert.notNull(rotationPolicy);
        this.rotationPolicy = rotationPolicy;
        Assert.notNull(recordBuffer);
        this.recordBuffer = recordBuffer;
        logger = Logger.getLogger(s[11]);
        setVerbose(verbose);
        logConfig();
    }

    /**
     * Matching archives are read back with a new W3CRecordFormat, not with the configured format.
     * Any failure is wrapped in a RequestException tied to the request.
     */
    public void handleRequest(RecordRangeRequest request, EventContext context) throws Request.RequestException {
        try {
            File[] files = findArchives(request.getStartDate(), request.getEndDate());
            request.setIterator(new LogFilesResponse(new W3CRecordFormat(), files));
        } catch(Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Rotates first if due, so the tail comes from the current file. The last lines are found by
     * splitting on the format's end-of-line bytes. Because publish flushes after each line, every
     * published line is already on disk.
     */
    public synchronized String readTail(int lines) throws Exception {
        if(rotationPolicy.shouldRotate(logFile)) rotate();
        return new String(FileTools.getTail(logFile.getAbsolutePath(), lines, RecordFormat.EOL_BYTES), charset);
    }

    public void trimBuffer(int size) {
        recordBuffer.setMaxSize(size);
    }

    /**
     * Served only from the in-memory buffer, not from the files.
     */
    public List<LogRecord> getRecordsSince(long timeMs) {
        return recordBuffer.getRecordsSince(timeMs);
    }

    @Override
    public String toString() {
        return s[6] + recordFormat +
                s[5] + rotationPolicy +
                s[4] + logFile +
                s[8] + output +
                s[7] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        // The parent directory is created before the file is opened, so a fresh log location works
        // on first start.
        logFile = rotationPolicy.createDatedFile();
        FileTools.createDirectory(logFile.getParentFile());
        openOutput();
        attach();
        logStarted();
    }

    @Override
    protected void actualStop() {
        detach();
        IOTools.close(output);
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    protected void attach() {
        // Attach registers the log listener first and then the range-request handler, and detach
        // removes them in reverse order.
        super.attach();
        context.attach(this, RecordRangeRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, RecordRangeRequest.class);
        super.detach();
    }

    @Override
    protected synchronized void publish(LogRecord record, boolean fireEvent) {
        // The record is buffered before the file write, so it stays in memory even if writing
        // fails. The rotation check comes after the write, so the line that crosses the limit
        // stays in the old file. On any failure the output is closed and a warning with the line
        // is logged.
        recordBuffer.add(record);
        String line = recordFormat.format(record);
        try {
            output.write(StringTools.encode(line, charset));
            output.flush();
            if(fireEvent) {
                raiseLogUpdatedEvent(record);
            }
            if(rotationPolicy.shouldRotate(logFile)) {
                rotate();
            }
        } catch(Throwable e) {
            IOTools.close(output);
            logPublishFailure(line, e);
        }
    }

    private void openOutput() throws IOException {
        // Opened in append mode. The header is written only when the file is empty, so reopening
        // an existing dated file continues it without a second header.
        output = new BufferedOutputStream(new FileOutputStream(logFile, true));
        if(logFile.length() == 0) {
            recordFormat.storeHeader(output);
            output.flush();
        }
    }

    /**
     * After closing the stream, the policy supplies the file for the current time. If that file
     * already exists, it is moved aside to a unique archive name; when rename fails it is copied
     * and then deleted, and if that delete fails the copy is removed so the data is not kept
     * twice. A new output is then opened and a LogRotatedEvent carries the old and new paths.
     */
    private void rotate() throws IOException {
        IOTools.close(output);
        String oldPath = logFile.getAbsolutePath();
        logFile = rotationPolicy.createDatedFile();
        if(logFile.exists()) {
            File archive = createArchiveFile();
            if(!logFile.renameTo(archive)) {
                IOTools.copy(logFile, archive);
                if(!logFile.delete()) archive.delete();
            }
        }
        openOutput();
        new LogRotatedEvent(context, oldPath, logFile.getAbsolutePath()).fire();
    }

    private File createArchiveFile() throws IOException {
        // createTempFile reserves a unique name in the same directory, using the log file name as
        // suffix. The file is deleted at once so that only the name is used and renameTo finds no
        // existing target.
        File archive = File.createTempFile(s[3], logFile.getName(), logFile.getParentFile());
        archive.delete();
        return archive;
    }

    private File[] findArchives(Date startDate, Date endDate) {
        String[] filenames = logFile.getParentFile().list(new ArchiveFilenameFilter());
        List<ArchiveFile> archives = CollectionTools.newLinkedList();
        // Files that fail to parse as archives are skipped silently.
        for(String name : filenames) {
            try {
                archives.add(new ArchiveFile(new File(logFile.getParent(), name), recordFormat));
            } catch(Throwable ignored) {
            }
        }
        // Keeps archives that overlap the requested range: each must end on or after the start
        // date and begin on or before the end date, and a null date skips that test. For a request
        // of 10:00 to 12:00, an archive covering 08:00 to 09:00 is dropped and one covering 11:00
        // to 13:00 is kept.
        return toFiles(filterEndingAfter(endDate, filterStartingBefore(startDate, archives)));
    }

    private List<ArchiveFile> filterEndingAfter(Date date, List<ArchiveFile> archives) {
        if(date == null) return archives;
        List<ArchiveFile> result = CollectionTools.newLinkedList();
        for(ArchiveFile archive : archives) {
            if(archive.startsOnOrBefore(date)) result.add(archive);
        }
        return result;
    }

    private List<ArchiveFile> filterStartingBefore(Date date, List<ArchiveFile> archives) {
        if(date == null) return archives;
        List<ArchiveFile> result = CollectionTools.newLinkedList();
        for(ArchiveFile archive : archives) {
            if(archive.endsOnOrAfter(date)) result.add(archive);
        }
        return result;
    }

    /**
     * Keeps the list order, which follows the directory listing.
     */
    private File[] toFiles(List<ArchiveFile> files) {
        File[] array = new File[files.size()];
        int i = 0;
        for(ArchiveFile archive : files) {
            array[i++] = archive.getFile();
        }
        return array;
    }

    private void logConfig() {
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, s[1]);
        }
    }

    private void logStarted() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(s[9], context.getName()));
        }
    }

    private void logStopped() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(s[2], context.getName()));
        }
    }

    private void logDisposed() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, s[10]);
        }
    }

    private void logPublishFailure(String message, Throwable e) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, s[0] + message, e);
        }
    }

    // First step of the string constant decoding: single characters get an extra XOR
    private static char[] xorToChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Second step of the string constant decoding: XOR with a five-entry key cycle
    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] s = new String[] {
        /* 00 */ decodeString(xorToChars("")),
        /* 01 */ decodeString(xorToChars("")),
        /* 02 */ decodeString(xorToChars("")),
        /* 03 */ decodeString(xorToChars("")),
        /* 04 */ decodeString(xorToChars("")),
        /* 05 */ decodeString(xorToChars("")),
        /* 06 */ decodeString(xorToChars("")),
        /* 07 */ decodeString(xorToChars("")),
        /* 08 */ decodeString(xorToChars("")),
        /* 09 */ decodeString(xorToChars("")),
        /* 10 */ decodeString(xorToChars("")),
        /* 11 */ decodeString(xorToChars(""))
    };

}

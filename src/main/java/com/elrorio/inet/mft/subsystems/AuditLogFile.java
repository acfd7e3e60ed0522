/*
 * Appends audit records to one file and reads them back, using a single W3C record format shared
 * by every instance. The constructor opens an append stream that stays open for the object's life
 * and writes the format header only into an empty file. Each call to write serializes one record
 * through that stream and flushes it. The iterator reads the file on disk independently of the
 * stream, and delete closes the stream before removing the file.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.W3CRecordFormat;
import com.elrorio.inet.mft.subsystems.audit.LogFilesResponse;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Util class to enable storing, retrieving and deleting audit records.
 */
public class AuditLogFile {
    /**
     * Static and shared, so the writer and every iterator built from any instance use the same
     * layout.
     */
    private static final RecordFormat format = new W3CRecordFormat();

    private final File file;

    /**
     * Opened in append mode by the constructor and released only by close or delete.
     */
    private final OutputStream stream;

    private static final String encodedString = decodeString(encodeChars(""));

    /**
     * Creates instance of AuditLogFile
     *
     * @param file File to write into
     */
    public AuditLogFile(File file) throws Exception {
        int state = SubsystemFlags.state;
        Assert.notNull(file);
        this.file = file;
        // Append mode (second argument true) keeps the records already in the file.
        stream = new FileOutputStream(this.file, true);
        // The length is read after the stream is opened, and opening creates a missing file, so a
        // brand-new log has length 0 and gets the header while a reopened log does not get it a
        // second time.
        if (this.file.length() == 0) {
            format.storeHeader(stream);
        }
        if (state != 0) {
            AbstractEvent.breakRequested++;
        }
    }

    /**
     * Returns file
     */
    public File getFile() {
        return file;
    }

    /**
     * Writes record into file
     *
     * @param record record to write
     */
    public void write(LogRecord record) throws IOException {
        format.store(record, stream);
        // Flushing after each record makes it reach the file before write returns, so an iterator
        // created afterwards can read it.
        stream.flush();
    }

    /**
     * Returns iterator over records
     */
    public RecordIterator iterator() {
        // A new reader is built on every call and uses the file path rather than the open write
        // stream.
        return new LogFilesResponse(format, file);
    }

    /**
     * Deletes file
     */
    public void delete() throws PermissionException {
        // The stream is closed first because an open handle can block deletion on some platforms.
        close();
        // File.delete reports failure by returning false rather than throwing, so the failure is
        // turned into a PermissionException that carries the absolute path.
        if (!file.delete()) {
            throw new PermissionException(String.format(encodedString, file.getAbsolutePath()));
        }
    }

    /**
     * Closes stream
     */
    public void close() {
        IOTools.close(stream);
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 35;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five values picked by index modulo 5, so indexes 0,
     * 5 and 10 share a value, then interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            int v1;
            switch (i % 5) {
                case 0:
                    v1 = 28;
                    break;
                case 1:
                    v1 = 18;
                    break;
                case 2:
                    v1 = 5;
                    break;
                case 3:
                    v1 = 36;
                    break;
                default:
                    v1 = 35;
                    break;
            }
            chars[i] = (char) (aChar ^ v1);
        }
        return new String(chars).intern();
    }
}

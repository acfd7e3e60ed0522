/*
 * Adapts an OutputStream and a DataWriter of LogRecord to the LogWriter interface. Each write
 * hands the record and the stream to the DataWriter, and close closes the stream through IOTools.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

public class LogRecordWriter implements LogWriter {

    private final OutputStream stream;
    private final DataWriter<LogRecord> writer;

    public LogRecordWriter(OutputStream stream, DataWriter<LogRecord> writer) {
        // Both collaborators are checked at construction, so write and close can use them without
        // null tests.
        Assert.notNull(stream);
        this.stream = stream;

        Assert.notNull(writer);
        this.writer = writer;
    }

    public void write(LogRecord record) throws IOException {
        writer.write(record, stream);
    }

    /**
     * Only the stream is closed here; the DataWriter is left untouched.
     */
    public void close() {
        IOTools.close(stream);
    }
}

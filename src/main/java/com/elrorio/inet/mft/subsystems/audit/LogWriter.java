/*
 * Sink for log records: write takes one record at a time and may throw IOException, and close
 * releases the target.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;

import java.io.IOException;

public interface LogWriter {

    void write(LogRecord logRecord) throws IOException;

    void close();
}

package com.elrorio.inet.mft;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads audit log records as lines of a log file, after a header.
 */
public interface RecordFormat {

    /**
     * The end of a line of a log file.
     */
    byte[] EOL_BYTES = {'\n'};

    void storeHeader(OutputStream out) throws IOException;

    String restoreHeader(InputStream in) throws IOException;

    void store(LogRecord record, OutputStream out) throws IOException;

    String format(LogRecord record);

    LogRecord restore(InputStream in) throws IOException;

    LogRecord parse(String line) throws ParseException;
}

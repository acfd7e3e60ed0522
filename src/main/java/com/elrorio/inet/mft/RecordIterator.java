package com.elrorio.inet.mft;

import java.io.IOException;

/**
 * Reads audit log records one by one.
 */
public interface RecordIterator {

    /**
     * @return the next record, or null after the last one
     */
    LogRecord next() throws IOException, ParseException;

    /**
     * @return how much of the records has been read, in percents
     */
    int getCompletenessPercents();

    void close();
}

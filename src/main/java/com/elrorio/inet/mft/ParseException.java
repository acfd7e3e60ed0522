package com.elrorio.inet.mft;

import java.io.IOException;

/**
 * A line of an audit log file could not be parsed into a record.
 */
public class ParseException extends IOException {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}

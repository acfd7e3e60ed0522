package com.elrorio.inet;

import java.io.IOException;

/**
 * A stream filter could not be set up.
 */
public class FilterException extends IOException {

    public FilterException(String message, Throwable cause) {
        super(message, cause);
    }
}

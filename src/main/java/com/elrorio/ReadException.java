package com.elrorio;

import java.io.IOException;

/**
 * Thrown when stored data cannot be read back (it is malformed).
 */
public class ReadException extends IOException {

    public ReadException(String message) {
        super(message);
    }

    public ReadException(Throwable cause) {
        super(cause);
    }
}

package com.elrorio;

import java.io.IOException;

/**
 * Thrown when the signature of stored data does not match the data.
 */
public class VerificationException extends IOException {

    public VerificationException(String message) {
        super(message);
    }

    public VerificationException(String message, Throwable cause) {
        super(message, cause);
    }
}

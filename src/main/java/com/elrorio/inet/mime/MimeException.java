package com.elrorio.inet.mime;

/**
 * Signals a MIME message or header that cannot be built or parsed.
 */
public class MimeException extends Exception {

    public MimeException(String message) {
        super(message);
    }

    public MimeException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.elrorio.inet.sftp;

import java.io.IOException;

/**
 * Thrown when an SFTP operation fails; the exception that caused it, if any, is kept.
 */
public class SftpException extends IOException {

    private final Exception exception;

    public SftpException(String message) {
        this(message, null);
    }

    public SftpException(String message, Exception exception) {
        super(message, exception);
        this.exception = exception;
    }

    /**
     * @return the exception that caused this one, or {@code null}
     */
    public Exception getException() {
        return exception;
    }
}

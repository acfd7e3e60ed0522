package com.elrorio.inet.ftp;

public class HandlingException extends Exception {

    public HandlingException() {
    }

    public HandlingException(String message) {
        super(message);
    }

    public HandlingException(Throwable cause) {
        super(cause);
    }

    public HandlingException(String message, Throwable cause) {
        super(message, cause);
    }
}

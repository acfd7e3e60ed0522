package com.elrorio.util.regex;

/**
 * Thrown when a matcher cannot be made of a pattern.
 */
public class CreationException extends Exception {

    public CreationException() {
    }

    public CreationException(String message) {
        super(message);
    }

    public CreationException(String message, Throwable cause) {
        super(message, cause);
    }

    public CreationException(Throwable cause) {
        super(cause);
    }
}

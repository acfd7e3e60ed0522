/*
 * Checked exception for processing failures, built from a message, a cause, or both together.
 */
package com.elrorio;

/**
 * Failure of a {@link Processor}.
 */
public class ProcessException2 extends Exception {

    public ProcessException2(String message) {
        super(message);
    }

    public ProcessException2(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessException2(Throwable cause) {
        super(cause);
    }
}

/*
 * Checked exception reporting a failed synchronizing transfer.
 */
package com.elrorio;

/**
 * Failure of a synchronizing transfer.
 */
public class TransferException extends Exception {

    public TransferException(String message) {
        super(message);
    }

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransferException(Throwable cause) {
        // Uses the cause's message as its own, or null when the cause is null.
        super(cause != null ? cause.getMessage() : null, cause);
    }
}

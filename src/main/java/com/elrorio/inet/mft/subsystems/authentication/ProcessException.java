package com.elrorio.inet.mft.subsystems.authentication;

/**
 * Thrown when a placeholder of a statement cannot be filled in from the current row.
 */
public class ProcessException extends Exception {

    public ProcessException(Throwable cause) {
        super(cause);
    }
}

/*
 * Checked exception that only wraps a cause and has no message-only constructor.
 */
package com.elrorio.inet.mft.subsystems.searching;

public class ExtractionException extends Exception {

    public ExtractionException(Throwable cause) {
        super(cause);
    }
}

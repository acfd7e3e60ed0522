/*
 * Checked exception with the four standard Exception constructors and no fields or behaviour of
 * its own.
 */
package com.elrorio.inet.mft.subsystems;

public class ServiceOperationException extends Exception {

    public ServiceOperationException() {
    }

    public ServiceOperationException(String message) {
        super(message);
    }

    public ServiceOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceOperationException(Throwable cause) {
        super(cause);
    }
}

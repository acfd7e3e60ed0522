/*
 * Checked exception for subsystem failures, whose four constructors pass message and cause
 * straight to Exception.
 */
package com.elrorio.inet.mft.subsystems;

public class SubsystemException extends Exception {

    public static int counter;

    public SubsystemException() {
    }

    public SubsystemException(String message) {
        super(message);
    }

    public SubsystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemException(Throwable cause) {
        super(cause);
    }
}

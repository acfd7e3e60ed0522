package com.elrorio.inet.mft.subsystems;

/**
 * A self-registration could not be processed.
 */
public class SubsystemBase extends Exception {

    public SubsystemBase(String message) {
        super(message);
    }

    public SubsystemBase(Throwable cause) {
        super(cause);
    }
}

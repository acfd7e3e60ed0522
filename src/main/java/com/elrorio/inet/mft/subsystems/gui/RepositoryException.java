/*
 * Checked exception that can be built bare or wrapping another exception as its cause.
 */
package com.elrorio.inet.mft.subsystems.gui;

public class RepositoryException extends Exception {

    public RepositoryException() {
    }

    public RepositoryException(Exception cause) {
        super(cause);
    }
}

/*
 * Checked exception that only wraps a cause and has no message-only constructor.
 */
package com.elrorio.inet.mft.subsystems.searching;

public class DirectoryException extends Exception {

    public DirectoryException(Throwable cause) {
        super(cause);
    }
}

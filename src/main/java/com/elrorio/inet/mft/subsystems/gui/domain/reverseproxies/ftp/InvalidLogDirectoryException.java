/*
 * Checked exception with no message or cause; the constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

class InvalidLogDirectoryException extends Exception {

    private InvalidLogDirectoryException() {
    }

    InvalidLogDirectoryException(Object ignore) {
        this();
    }
}

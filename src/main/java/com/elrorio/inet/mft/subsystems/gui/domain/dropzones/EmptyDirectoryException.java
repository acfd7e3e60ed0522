/*
 * Checked exception carrying no message; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

class EmptyDirectoryException extends Exception {

    private EmptyDirectoryException() {
    }

    EmptyDirectoryException(Object ignore) {
        this();
    }
}

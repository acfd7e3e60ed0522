/*
 * A checked exception with no message. The package-private constructor ignores its Object
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

class MissingDirectoryException extends Exception {

    private MissingDirectoryException() {
    }

    MissingDirectoryException(Object ignore) {
        this();
    }
}

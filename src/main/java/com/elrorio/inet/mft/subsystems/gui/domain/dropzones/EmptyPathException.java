/*
 * Checked exception carrying no message; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

class EmptyPathException extends Exception {

    private EmptyPathException() {
    }

    EmptyPathException(Object ignore) {
        this();
    }
}

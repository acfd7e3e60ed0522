/*
 * Checked exception carrying no message; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

class EmptyNameException extends Exception {

    private EmptyNameException() {
    }

    EmptyNameException(Object ignore) {
        this();
    }
}

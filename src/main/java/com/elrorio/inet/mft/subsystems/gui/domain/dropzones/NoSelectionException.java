/*
 * Checked exception carrying no message; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

class NoSelectionException extends Exception {

    private NoSelectionException() {
    }

    NoSelectionException(Object ignore) {
        this();
    }
}

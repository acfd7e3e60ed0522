/*
 * Checked exception carrying no message; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

class NoAccountException extends Exception {

    private NoAccountException() {
    }

    NoAccountException(Object ignore) {
        this();
    }
}

/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

class ValidationException extends Exception {

    private ValidationException() {
    }

    ValidationException(Object ignore) {
        this();
    }
}

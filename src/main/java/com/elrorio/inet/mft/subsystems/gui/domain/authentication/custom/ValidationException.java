/*
 * Checked exception with no message; its package constructor discards its only argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom;

class ValidationException extends Exception {

    private ValidationException() {
    }

    ValidationException(Object ignore) {
        this();
    }
}

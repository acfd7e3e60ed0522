/*
 * Checked exception carrying no message or cause; its constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

class FieldEightException extends Exception {

    private FieldEightException() {
    }

    FieldEightException(Object ignore) {
        this();
    }
}

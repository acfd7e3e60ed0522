/*
 * Checked exception carrying no message or cause; its constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

class FieldFiveException extends Exception {

    private FieldFiveException() {
    }

    FieldFiveException(Object ignore) {
        this();
    }
}

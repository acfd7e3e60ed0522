/*
 * Checked exception carrying no message or cause; its constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

class FieldSixException extends Exception {

    private FieldSixException() {
    }

    FieldSixException(Object ignore) {
        this();
    }
}

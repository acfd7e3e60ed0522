/*
 * Checked exception carrying no message or cause; its constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

class FieldThreeException extends Exception {

    private FieldThreeException() {
    }

    FieldThreeException(Object ignore) {
        this();
    }
}

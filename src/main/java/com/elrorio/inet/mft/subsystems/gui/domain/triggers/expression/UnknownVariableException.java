package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Checked exception carrying a name as its message, together with a cause.
 */
class UnknownVariableException extends Exception {

    UnknownVariableException(String name, Throwable cause) {
        super(name, cause);
    }
}

package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

/**
 * Checked exception carrying no message or cause; its constructor argument is discarded.
 */
class InvalidNameException extends Exception {

    private InvalidNameException() {
    }

    InvalidNameException(Object ignore) {
        this();
    }
}

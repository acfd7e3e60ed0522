/*
 * Checked exception with no message or cause; any constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

class EmptyNameException extends Exception {

    EmptyNameException() {
    }

    EmptyNameException(Object ignore) {
        this();
    }
}

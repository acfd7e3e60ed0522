/*
 * Checked exception with no message or cause; any constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

class DuplicateNameException extends Exception {

    DuplicateNameException() {
    }

    DuplicateNameException(Object ignore) {
        this();
    }
}

/*
 * Checked exception with no message, thrown when an entered name already exists.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class DuplicateNameException
        extends Exception {

    private DuplicateNameException() {
    }

    DuplicateNameException(ConstructorMarker ignore) {
        this();
    }
}

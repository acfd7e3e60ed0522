/*
 * Checked exception with no message, thrown when a newly entered name is empty.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class EmptyNameException
        extends Exception {

    private EmptyNameException() {
    }

    EmptyNameException(ConstructorMarker ignore) {
        this();
    }
}

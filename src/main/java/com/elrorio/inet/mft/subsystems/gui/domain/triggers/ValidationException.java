/*
 * Checked exception with no message, created only through a package-visible constructor that takes
 * a marker.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class ValidationException
        extends Exception {

    private ValidationException() {
    }

    ValidationException(TriggerPlaceholder ignore) {
        this();
    }
}

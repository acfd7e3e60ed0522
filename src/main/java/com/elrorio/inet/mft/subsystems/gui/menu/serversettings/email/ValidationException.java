package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

/**
 * Checked exception with no message or cause, created only through the ThrowMarker constructor.
 */
class ValidationException extends Exception {

    private ValidationException() {
    }

    ValidationException(ThrowMarker marker) {
        this();
    }

}

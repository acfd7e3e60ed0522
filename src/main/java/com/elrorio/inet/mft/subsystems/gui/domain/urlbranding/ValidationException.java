/*
 * Checked exception with no message; the constructor's argument is never read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

class ValidationException extends Exception {

    private ValidationException() {
    }

    ValidationException(Object ignore) {
        this();
    }
}

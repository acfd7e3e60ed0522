/*
 * Checked exception built through a constructor that ignores its KeyFileSource argument.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class ValidationException extends Exception {
    private ValidationException() {
        super();
    }

    ValidationException(KeyFileSource keyFileSource) {
        this();
    }

}

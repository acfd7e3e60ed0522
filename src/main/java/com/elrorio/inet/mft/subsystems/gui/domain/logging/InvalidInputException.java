/*
 * A checked exception with no message. The package-private constructor ignores its Object
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

class InvalidInputException extends Exception {

    private InvalidInputException() {
    }

    InvalidInputException(Object ignore) {
        this();
    }
}

/*
 * A checked exception with no message. The package-private constructor ignores its argument and
 * calls the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

class EmptyPathException extends Exception {

    private EmptyPathException() {
    }

    EmptyPathException(Object ignore) {
        this();
    }
}

/*
 * A checked exception with no message. The package-private constructor ignores its argument and
 * calls the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

class EmptyAddressException extends Exception {

    private EmptyAddressException() {
    }

    EmptyAddressException(Object ignore) {
        this();
    }
}

/*
 * Checked exception with no message; its package constructor drops its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

class MissingUrlException extends Exception {

    private MissingUrlException() {
    }

    MissingUrlException(Object ignore) {
        this();
    }
}

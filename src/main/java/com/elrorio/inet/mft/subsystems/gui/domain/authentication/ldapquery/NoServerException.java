/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

class NoServerException extends Exception {

    private NoServerException() {
    }

    NoServerException(Object ignore) {
        this();
    }
}

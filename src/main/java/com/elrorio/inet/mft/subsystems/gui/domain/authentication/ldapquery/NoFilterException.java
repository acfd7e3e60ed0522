/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

class NoFilterException extends Exception {

    private NoFilterException() {
    }

    NoFilterException(Object ignore) {
        this();
    }
}

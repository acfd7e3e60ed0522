/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

class NoUserDnException extends Exception {

    private NoUserDnException() {
    }

    NoUserDnException(Object ignore) {
        this();
    }
}

/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

class NoBaseDnException extends Exception {

    private NoBaseDnException() {
    }

    NoBaseDnException(Object ignore) {
        this();
    }
}

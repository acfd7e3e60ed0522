/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

class EmptyHostException extends Exception {

    private EmptyHostException() {
    }

    EmptyHostException(Object ignore) {
        this();
    }
}

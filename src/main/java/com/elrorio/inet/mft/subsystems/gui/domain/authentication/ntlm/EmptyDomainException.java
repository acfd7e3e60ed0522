/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

class EmptyDomainException extends Exception {

    private EmptyDomainException() {
    }

    EmptyDomainException(Object ignore) {
        this();
    }
}

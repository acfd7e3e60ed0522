/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

class SslRequiredException extends Exception {

    private SslRequiredException() {
    }

    SslRequiredException(Object ignore) {
        this();
    }
}

/*
 * Checked exception carrying no message; its package constructor ignores the argument it receives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

class HostRequiredException extends Exception {

    private HostRequiredException() {
    }

    HostRequiredException(Object ignore) {
        this();
    }
}

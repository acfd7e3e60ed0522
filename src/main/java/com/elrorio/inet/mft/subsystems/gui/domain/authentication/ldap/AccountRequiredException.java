/*
 * Checked exception carrying no message; its package constructor ignores the argument it receives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

class AccountRequiredException extends Exception {

    private AccountRequiredException() {
    }

    AccountRequiredException(Object ignore) {
        this();
    }
}

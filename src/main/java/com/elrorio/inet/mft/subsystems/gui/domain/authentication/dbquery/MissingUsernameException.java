/*
 * Checked exception carrying no message; its package constructor drops the argument it receives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

class MissingUsernameException extends Exception {

    private MissingUsernameException() {
    }

    MissingUsernameException(Object ignore) {
        this();
    }
}

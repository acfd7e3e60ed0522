/*
 * Checked exception carrying no message; its package constructor ignores the argument it receives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

class MissingQueryException extends Exception {

    private MissingQueryException() {
    }

    MissingQueryException(Object ignore) {
        this();
    }
}

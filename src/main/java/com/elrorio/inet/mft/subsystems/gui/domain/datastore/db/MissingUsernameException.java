/*
 * Checked exception with no message; its package constructor discards its argument and calls the
 * private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.db;

class MissingUsernameException extends Exception {

    private MissingUsernameException() {
    }

    MissingUsernameException(Object ignore) {
        this();
    }
}

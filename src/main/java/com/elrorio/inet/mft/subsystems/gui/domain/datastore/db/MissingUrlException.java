/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.db;

class MissingUrlException extends Exception {

    private MissingUrlException() {
    }

    MissingUrlException(Object ignore) {
        this();
    }
}

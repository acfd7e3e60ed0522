/*
 * Checked exception with no message; its package constructor discards its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

class EmptyPathException extends Exception {

    private EmptyPathException() {
    }

    EmptyPathException(Object ignore) {
        this();
    }
}

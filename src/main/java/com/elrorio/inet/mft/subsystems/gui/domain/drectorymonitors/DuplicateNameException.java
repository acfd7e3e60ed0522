/*
 * Checked exception with no message; its package constructor discards its argument and calls the
 * private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

class DuplicateNameException extends Exception {

    private DuplicateNameException() {
    }

    DuplicateNameException(Object ignore) {
        this();
    }
}

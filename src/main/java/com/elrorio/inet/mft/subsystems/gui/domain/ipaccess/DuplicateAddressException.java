/*
 * Checked exception carrying no message or cause; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

class DuplicateAddressException extends Exception {

    private DuplicateAddressException() {
    }

    DuplicateAddressException(Object ignore) {
        this();
    }
}

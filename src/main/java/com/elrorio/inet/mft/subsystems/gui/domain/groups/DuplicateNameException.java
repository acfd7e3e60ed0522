/*
 * Checked exception carrying no message; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

class DuplicateNameException extends Exception {

    private DuplicateNameException() {
    }

    DuplicateNameException(Object ignore) {
        this();
    }
}

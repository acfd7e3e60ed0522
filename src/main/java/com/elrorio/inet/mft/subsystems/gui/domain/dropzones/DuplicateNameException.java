/*
 * Checked exception with no message. Its package-visible constructor ignores its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

class DuplicateNameException extends Exception {

    private DuplicateNameException() {
    }

    DuplicateNameException(Object ignore) {
        this();
    }
}

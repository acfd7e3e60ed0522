/*
 * Checked exception carrying no message; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

class EmptyPathException extends Exception {

    private EmptyPathException() {
    }

    EmptyPathException(Object ignore) {
        this();
    }
}

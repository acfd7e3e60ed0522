/*
 * Checked exception carrying no message; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

class EmptyHostException extends Exception {

    private EmptyHostException() {
    }

    EmptyHostException(Object ignore) {
        this();
    }
}

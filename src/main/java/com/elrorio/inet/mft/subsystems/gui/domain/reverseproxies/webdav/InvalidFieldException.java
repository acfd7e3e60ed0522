/*
 * Checked exception with no message or cause; the constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

class InvalidFieldException extends Exception {

    private InvalidFieldException() {
    }

    InvalidFieldException(Object ignore) {
        this();
    }
}

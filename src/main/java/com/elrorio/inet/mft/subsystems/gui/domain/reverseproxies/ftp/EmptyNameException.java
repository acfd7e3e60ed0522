/*
 * Checked exception without message or cause; the constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

class EmptyNameException extends Exception {

    private EmptyNameException() {
    }

    EmptyNameException(Object ignore) {
        this();
    }
}

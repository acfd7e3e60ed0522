/*
 * Checked exception with no message or cause; the constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

class EmptyPasswordException extends Exception {

    private EmptyPasswordException() {
    }

    EmptyPasswordException(Object ignore) {
        this();
    }
}

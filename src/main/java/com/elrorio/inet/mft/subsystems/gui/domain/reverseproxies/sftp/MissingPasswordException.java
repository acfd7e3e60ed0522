/*
 * Checked exception with no message or cause; the constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

class MissingPasswordException extends Exception {

    private MissingPasswordException() {
    }

    MissingPasswordException(Object ignore) {
        this();
    }
}

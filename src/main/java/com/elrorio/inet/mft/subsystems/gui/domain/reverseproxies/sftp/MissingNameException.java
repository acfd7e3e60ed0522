/*
 * Checked exception without message or cause; the constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

class MissingNameException extends Exception {

    private MissingNameException() {
    }

    MissingNameException(Object ignore) {
        this();
    }
}

/*
 * Checked exception with no message or cause, created through the one-argument constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

class MissingHostException extends Exception {

    private MissingHostException() {
    }

    MissingHostException(Object ignore) {
        this();
    }
}

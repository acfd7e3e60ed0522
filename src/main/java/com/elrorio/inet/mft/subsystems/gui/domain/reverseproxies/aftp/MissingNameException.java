/*
 * Checked exception with no message or cause, created through the one-argument constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

class MissingNameException extends Exception {

    private MissingNameException() {
    }

    MissingNameException(Object ignore) {
        this();
    }
}

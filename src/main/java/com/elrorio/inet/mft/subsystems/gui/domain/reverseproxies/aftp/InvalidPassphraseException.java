/*
 * Checked exception with no message or cause; package code creates it through the one-argument
 * constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

class InvalidPassphraseException extends Exception {

    private InvalidPassphraseException() {
    }

    InvalidPassphraseException(Object ignore) {
        this();
    }
}

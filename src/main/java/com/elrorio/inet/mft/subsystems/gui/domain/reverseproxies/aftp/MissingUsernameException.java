/*
 * Checked exception with no message or cause; package code creates it through the one-argument
 * constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

class MissingUsernameException extends Exception {

    private MissingUsernameException() {
    }

    MissingUsernameException(Object ignore) {
        this();
    }
}

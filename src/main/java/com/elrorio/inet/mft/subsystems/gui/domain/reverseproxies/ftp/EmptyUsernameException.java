/*
 * Checked exception with no message or cause; the constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

class EmptyUsernameException extends Exception {

    private EmptyUsernameException() {
    }

    EmptyUsernameException(Object ignore) {
        this();
    }
}

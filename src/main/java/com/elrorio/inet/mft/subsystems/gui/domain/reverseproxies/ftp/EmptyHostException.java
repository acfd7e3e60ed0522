/*
 * Checked exception without message or cause; the constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

class EmptyHostException extends Exception {

    private EmptyHostException() {
    }

    EmptyHostException(Object ignore) {
        this();
    }
}

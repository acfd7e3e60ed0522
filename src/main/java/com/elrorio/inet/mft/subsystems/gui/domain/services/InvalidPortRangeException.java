/*
 * Checked exception without message or cause; the package-visible constructor ignores its
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

class InvalidPortRangeException extends Exception {

    private InvalidPortRangeException() {
    }

    InvalidPortRangeException(Object ignore) {
        this();
    }
}

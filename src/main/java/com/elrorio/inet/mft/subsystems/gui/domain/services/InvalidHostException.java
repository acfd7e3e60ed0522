/*
 * Checked exception without message or cause; its argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

class InvalidHostException extends Exception {

    private InvalidHostException() {
    }

    InvalidHostException(Object ignore) {
        this();
    }
}

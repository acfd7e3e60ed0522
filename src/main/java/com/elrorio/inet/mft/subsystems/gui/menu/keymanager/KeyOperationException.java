/*
 * Checked exception with no message or cause; the marker argument is accepted and ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyOperationException extends Exception {

    private KeyOperationException() {
    }

    KeyOperationException(KeyManagerMarker3 marker) {
        this();
    }

}

/*
 * Checked exception raised by the domain checks when the entered domain is empty.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

class EmptyFieldException extends Exception {

    private EmptyFieldException() {
    }

    EmptyFieldException(ThrowMarker marker) {
        this();
    }

}

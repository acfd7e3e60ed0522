/*
 * Checked exception thrown by validateHost when authentication is enabled but the host field is
 * empty.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

class MissingCredentialsException extends Exception {

    private MissingCredentialsException() {
    }

    MissingCredentialsException(ThrowMarker marker) {
        this();
    }

}

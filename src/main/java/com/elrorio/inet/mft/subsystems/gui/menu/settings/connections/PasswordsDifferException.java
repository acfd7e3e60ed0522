/*
 * Checked exception carrying just the caller's message, handed unchanged to Exception.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

class PasswordsDifferException extends Exception {

    PasswordsDifferException(String message) {
        super(message);
    }
}

/*
 * Checked exception holding only the message its constructor receives.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

class UserRequiredException extends Exception {

    UserRequiredException(String message) {
        super(message);
    }
}

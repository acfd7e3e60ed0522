/*
 * Checked exception carrying a message, local to the manager service package.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice;

class ValidationException extends Exception {

    ValidationException(String message) {
        super(message);
    }
}
